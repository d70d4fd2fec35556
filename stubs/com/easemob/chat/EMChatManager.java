package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the messaging service's client library: the signed-in client. It signs in and out
 * of {@link EMChatService}, keeps the signed-in user's conversations, sends messages and hands
 * received ones to the event listeners. Calls return at once; their EMCallBack fires on the main
 * thread when the call has ended.
 */
public class EMChatManager {
	private static final EMChatManager sInstance = new EMChatManager();

	private volatile String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	/** messages received since the app last came to the foreground */
	private int newMessagesInBackground;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public void login(final String username, String password, final EMCallBack callback) {
		final int code = EMChatService.getInstance().signIn(username, password);
		if (code == 0) {
			currentUser = username;
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					if (callback != null) {
						callback.onSuccess();
					}
					for (EMConnectionListener l : connectionListeners) {
						l.onConnected();
					}
				} else if (callback != null) {
					callback.onError(code, code == EMError.INVALID_PASSWORD_USERNAME ? "invalid password or user name"
							: code == EMError.INVALID_USER_NAME ? "invalid user name" : "invalid password");
				}
			}
		});
	}

	public void logout(final EMCallBack callback) {
		currentUser = null;
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	public void logout() {
		logout(null);
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	/** The signed-in user's id, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The app is in the foreground again: messages received in the background are seen. */
	public synchronized void activityResumed() {
		newMessagesInBackground = 0;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		if (options != null) {
			chatOptions = options;
		}
	}

	/** Makes the signed-in user's conversations ready; they live in the in-memory service. */
	public void loadAllConversations() {
		String user = currentUser;
		if (user != null) {
			EMChatService.getInstance().conversationsOf(user);
		}
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> table = new Hashtable<String, EMConversation>();
		String user = currentUser;
		if (user != null) {
			EMChatService service = EMChatService.getInstance();
			synchronized (service) {
				for (Map.Entry<String, EMConversation> e : service.conversationsOf(user).entrySet()) {
					table.put(e.getKey(), e.getValue());
				}
			}
		}
		return table;
	}

	/** The conversation with a user or in a group (made empty when new); null when signed out. */
	public EMConversation getConversation(String username, boolean isGroup) {
		String user = currentUser;
		if (user == null || username == null) {
			return null;
		}
		return EMChatService.getInstance().conversation(user, username, isGroup);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Sends a message from the signed-in user. It is kept in its conversation whatever happens;
	 * its status becomes SUCCESS or FAIL and the callback says which.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		String user = currentUser;
		final int code;
		if (user == null) {
			code = EMError.NOT_LOGGED_IN;
		} else {
			message.from = user;
			message.direct = EMMessage.Direct.SEND;
			message.status = EMMessage.Status.INPROGRESS;
			getConversation(message.to, message.chatType == EMMessage.ChatType.GroupChat).addMessage(message);
			code = EMChatService.getInstance().deliver(message);
		}
		message.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (code == 0) {
					callback.onProgress(100, null);
					callback.onSuccess();
				} else {
					callback.onError(code, code == EMError.NOT_LOGGED_IN ? "not logged in" : "message not delivered");
				}
			}
		});
	}

	public void registerEventListener(EMEventListener listener) {
		if (listener != null && !eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** A message reached receiver; when that is the signed-in user, the listeners hear of it. */
	void dispatchNewMessage(String receiver, final EMMessage message) {
		if (receiver == null || !receiver.equals(currentUser)) {
			return;
		}
		synchronized (this) {
			newMessagesInBackground++;
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener l : eventListeners) {
					l.onEvent(event);
				}
			}
		});
	}
}
