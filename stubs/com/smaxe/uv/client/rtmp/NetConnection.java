/*
 * Stand-in for the RTMP client library's connection (outside code that no registry serves),
 * written from the app's calls. connect() checks the URL and then the licence on a thread of its
 * own, as the library connects asynchronously; the licence check refuses every key (see
 * License), so every connect ends with a "NetConnection.Connect.Failed" status event and the
 * connection never becomes connected.
 */
package com.smaxe.uv.client.rtmp;

import com.smaxe.uv.ObjectEncoding;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetConnection implements INetConnection {

	public static final String CONNECT_SUCCESS = "NetConnection.Connect.Success";
	public static final String CONNECT_FAILED = "NetConnection.Connect.Failed";
	public static final String CONNECT_CLOSED = "NetConnection.Connect.Closed";
	public static final String CONNECT_INVALID_APP = "NetConnection.Connect.InvalidApp";

	private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();
	private volatile boolean connected;

	public NetConnection() {
	}

	@Override
	public void addEventListener(IListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	@Override
	public void connect(final String url, final Object... args) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String problem = checkUrl(url);
				if (problem != null) {
					fireStatus(CONNECT_INVALID_APP, problem);
					return;
				}
				String refused = License.check();
				if (refused != null) {
					connected = false;
					fireStatus(CONNECT_FAILED, refused);
					return;
				}
				// Not reached: a stand-in cannot speak to a media server.
				connected = true;
				fireStatus(CONNECT_SUCCESS, "Connection succeeded");
			}
		}, "NetConnection connect");
		thread.setDaemon(true);
		thread.start();
	}

	/** Returns null for a usable rtmp URL (rtmp://host[:port]/app...), else the problem. */
	static String checkUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return "No URL";
		}
		try {
			URI u = new URI(url.trim());
			String scheme = u.getScheme();
			if (scheme == null || !scheme.toLowerCase().startsWith("rtmp")) {
				return "Not an rtmp URL: " + url;
			}
			if (u.getHost() == null) {
				return "No host in " + url;
			}
			String path = u.getPath();
			if (path == null || path.length() <= 1) {
				return "No application in " + url;
			}
			return null;
		} catch (Exception e) {
			return "Malformed URL: " + url;
		}
	}

	@Override
	public boolean connected() {
		return connected;
	}

	/** The stand-in sends nothing, so the encoding is not kept. */
	@Override
	public void objectEncoding(ObjectEncoding encoding) {
	}

	@Override
	public void close() {
		boolean was = connected;
		connected = false;
		if (was) {
			fireStatus(CONNECT_CLOSED, "Connection closed");
		}
	}

	void fireStatus(String code, String description) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("code", code);
		info.put("level", CONNECT_SUCCESS.equals(code) || CONNECT_CLOSED.equals(code) ? "status" : "error");
		info.put("description", description);
		for (IListener listener : listeners) {
			try {
				listener.onNetStatus(this, info);
			} catch (Exception e) {
				for (IListener l : listeners) {
					l.onAsyncError(this, "Listener failed on " + code, e);
				}
			}
		}
	}
}
