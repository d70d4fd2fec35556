package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the messaging service's client library: the messages exchanged with one user or
 * in one group, as the signed-in user holds them, with the count of those not read yet.
 */
public class EMConversation {
	private final String username;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount;

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	/** The other user's id, or the group id. */
	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadCount;
	}

	/** Marks every message read. */
	public synchronized void resetUnreadMsgCount() {
		for (EMMessage msg : messages) {
			msg.unread = false;
		}
		unreadCount = 0;
	}

	/** Adds a message in time order; an unread received one raises the unread count. */
	public synchronized void addMessage(EMMessage msg) {
		for (EMMessage one : messages) {
			if (one == msg) {
				return;
			}
		}
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > msg.getMsgTime()) {
			i--;
		}
		messages.add(i, msg);
		if (msg.direct == EMMessage.Direct.RECEIVE && msg.unread) {
			unreadCount++;
		}
	}

	public synchronized void clear() {
		messages.clear();
		unreadCount = 0;
	}
}
