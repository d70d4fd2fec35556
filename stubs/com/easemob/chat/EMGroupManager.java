package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the messaging service's client library: the signed-in user's groups in
 * {@link EMChatService}, and the group listeners that the app registers (no group changes are sent).
 */
public class EMGroupManager {
	private static final EMGroupManager sInstance = new EMGroupManager();
	private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	/** Makes the signed-in user's groups ready; they live in the in-memory service. */
	public void loadAllGroups() {
	}

	/** The groups the signed-in user is a member of; empty when signed out. */
	public List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			return new ArrayList<EMGroup>();
		}
		return EMChatService.getInstance().groupsOf(user);
	}

	/** The group, when the signed-in user is a member of it; else null. */
	public EMGroup getGroup(String groupId) {
		String user = EMChatManager.getInstance().getCurrentUser();
		EMGroup group = EMChatService.getInstance().group(groupId);
		return group != null && user != null && group.hasMember(user) ? group : null;
	}

	/** The signed-in user joins the group. */
	public EMGroup joinGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
		}
		if (groupId == null || groupId.trim().length() == 0) {
			throw new EaseMobException(EMError.GROUP_NOT_EXIST, "no group id");
		}
		return EMChatService.getInstance().join(groupId, user);
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}
}
