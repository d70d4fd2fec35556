package com.evdeto.chat.info;

/**
 * A request that reached the signed-in chat user: a contact request, or someone asking to join
 * one of the user's groups (groupId set).
 */
public class InviteMessage {

	public enum InviteMesageStatus {
		/** asked to become a contact */
		BEINVITEED,
		/** someone asks to join my group */
		BEAPPLYED,
		/** I agreed */
		AGREED,
		/** I refused */
		REFUSED
	}

	private String from;
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
