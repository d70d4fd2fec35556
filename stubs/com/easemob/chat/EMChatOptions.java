/*
 * Holds four notification flags, each true at first, and a group list that setting null clears and
 * that reads return copied.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the messaging service's client library: how the client notifies new messages, and
 * the groups whose messages raise no notification.
 */
public class EMChatOptions {
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private final List<String> receiveNoNotifyGroups = new ArrayList<String>();

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean enable) {
		this.notificationEnable = enable;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticeBySound(boolean enable) {
		this.noticeBySound = enable;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean enable) {
		this.noticedByVibrate = enable;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setUseSpeaker(boolean enable) {
		this.useSpeaker = enable;
	}

	public synchronized void setReceiveNotNoifyGroup(List<String> groups) {
		receiveNoNotifyGroups.clear();
		if (groups != null) {
			receiveNoNotifyGroups.addAll(groups);
		}
	}

	public synchronized List<String> getReceiveNoNotifyGroup() {
		return new ArrayList<String>(receiveNoNotifyGroups);
	}
}
