package com.easemob;

/**
 * Stand-in for the messaging service's client library (in-memory, this machine only).
 * Result of an asynchronous call: exactly one of onSuccess/onError fires when the call ends,
 * on the main thread.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
