package com.zenvitor.library.util;

import com.easemob.chat.EMMessage;
import com.evdeto.user.info.UserInfo;

/**
 * A user in a chat list: the user's details plus the state of the conversation with them, the
 * number of unread messages and the last message.
 */
public class UserChatInfo extends UserInfo {

	private int unreadMsgCount = 0;
	private EMMessage lastMessage;

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int count) {
		unreadMsgCount = count;
	}

	public EMMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(EMMessage message) {
		lastMessage = message;
	}
}
