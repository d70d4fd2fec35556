/*
 * Stand-in for the RTMP client library's connection interface (outside code that no registry
 * serves), written from the app's calls.
 */
package com.smaxe.uv.client.rtmp;

import com.smaxe.uv.ObjectEncoding;

import java.util.Map;

public interface INetConnection {

	void addEventListener(IListener listener);

	void connect(String url, Object... args);

	boolean connected();

	void objectEncoding(ObjectEncoding encoding);

	void close();

	/** Connection events. */
	interface IListener {
		/** An error raised while handling the connection asynchronously. */
		void onAsyncError(INetConnection source, String message, Exception e);

		/** An I/O error on the connection. */
		void onIOError(INetConnection source, String message);

		/** A status event; info holds "code", "level" and "description". */
		void onNetStatus(INetConnection source, Map<String, Object> info);
	}

	/** Listener with empty methods, to override the ones needed. */
	class ListenerAdapter implements IListener {
		@Override
		public void onAsyncError(INetConnection source, String message, Exception e) {
		}

		@Override
		public void onIOError(INetConnection source, String message) {
		}

		@Override
		public void onNetStatus(INetConnection source, Map<String, Object> info) {
		}
	}
}
