package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the messaging service's client library: a chat group, its owner and members.
 */
public class EMGroup {
	private final String groupId;
	private String groupName;
	private String owner;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public synchronized int getAffiliationsCount() {
		return members.size();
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
