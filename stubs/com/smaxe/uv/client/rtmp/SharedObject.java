/*
 * Stand-in for the RTMP client library's remote shared object (outside code that no registry
 * serves), written from the app's calls. It keeps its attributes locally; it joins the server's
 * copy only over a connected NetConnection, which the stand-in's licence check never allows, so
 * connect() refuses with an IllegalStateException and setProperty() changes only the local copy.
 */
package com.smaxe.uv.client.rtmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SharedObject implements ISharedObject {

	private final String name;
	private final Map<String, Object> data = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();
	private volatile INetConnection connection;

	public SharedObject(String name, boolean persistent) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Map<String, Object> data() {
		return data;
	}

	@Override
	public void addEventListener(IListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	/** Joins the server's copy of the named object over the connection. */
	public void connect(INetConnection connection, String name) {
		if (connection == null || !connection.connected()) {
			throw new IllegalStateException("Shared object '" + name + "' needs a connected NetConnection");
		}
		this.connection = connection;
		List<Change> changes = new ArrayList<Change>();
		changes.add(new Change(CONNECT, null, null, null));
		fireSync(changes);
	}

	@Override
	public void setProperty(String attribute, Object value) {
		Object old = data.put(attribute, value);
		// Changes are synced back only by a server, which needs a connection.
		if (connection != null && connection.connected()) {
			List<Change> changes = new ArrayList<Change>();
			changes.add(new Change(CHANGE, attribute, old, value));
			fireSync(changes);
		}
	}

	@Override
	public void close() {
		connection = null;
	}

	private void fireSync(List<Change> changes) {
		for (IListener listener : listeners) {
			listener.onSync(this, changes);
		}
	}
}
