package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the messaging service's client library: keeps the contact listeners that the app
 * registers (this service sends no contact requests).
 */
public class EMContactManager {
	private static final EMContactManager sInstance = new EMContactManager();
	private final List<EMContactListener> listeners = new CopyOnWriteArrayList<EMContactListener>();

	public static EMContactManager getInstance() {
		return sInstance;
	}

	public void addContactListener(EMContactListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeContactListener(EMContactListener listener) {
		listeners.remove(listener);
	}
}
