package com.easemob;

/**
 * Stand-in for the messaging service's client library: receives message events on the main thread.
 */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
