package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in for the messaging service's client library: callbacks and events reach
 * the app on the main thread after the call that caused them has returned.
 */
final class MainThread {
	private static Handler sHandler;

	private MainThread() {
	}

	static synchronized void post(Runnable r) {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		sHandler.post(r);
	}
}
