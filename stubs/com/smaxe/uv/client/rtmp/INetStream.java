/*
 * Stand-in for the RTMP client library's stream interface (outside code that no registry
 * serves), written from the app's calls.
 */
package com.smaxe.uv.client.rtmp;

import java.util.Map;

public interface INetStream {

	void addEventListener(IListener listener);

	void close();

	/** Stream events. */
	interface IListener {
		/** A status event; info holds "code", "level" and "description". */
		void onNetStatus(INetStream source, Map<String, Object> info);
	}

	/** Listener with empty methods, to override the ones needed. */
	class ListenerAdapter implements IListener {
		@Override
		public void onNetStatus(INetStream source, Map<String, Object> info) {
		}
	}
}
