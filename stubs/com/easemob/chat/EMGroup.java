/*
 * Keeps a group's id, name and distinct members; adding one already present returns false.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the messaging service's client library: a chat group and its members.
 */
public class EMGroup {
	private final String groupId;
	private String groupName;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized boolean addMember(String user) {
		if (members.contains(user)) {
			return false;
		}
		members.add(user);
		return true;
	}

	synchronized boolean removeMember(String user) {
		return members.remove(user);
	}

	synchronized boolean hasMember(String user) {
		return members.contains(user);
	}
}
