package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the messaging service's client library: hands contact requests that
 * {@link EMChatService} receives for the signed-in user to the registered listeners.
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

	void dispatchInvited(final String username, final String reason) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				for (EMContactListener l : listeners) {
					l.onContactInvited(username, reason);
				}
			}
		});
	}
}
