package com.easemob;

/**
 * Stand-in for the messaging service's client library: connection state of the signed-in client.
 * onDisconnected carries an {@link EMError} code.
 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
