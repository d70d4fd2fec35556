package com.easemob.chat;

import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the messaging service itself, held in memory on this machine for the life of the
 * process: accounts, groups, and each account's conversations. The client classes
 * ({@link EMChatManager}, {@link EMGroupManager}) talk to it; its public methods are what other
 * clients on this machine (another user, the app's server) do, so that messages, invitations and
 * group changes reach the signed-in user.
 *
 * An account is made by the app's server in the real service; here an id unknown to the service
 * is registered with the password of its first sign-in.
 */
public final class EMChatService {
	private static final EMChatService sInstance = new EMChatService();

	/** account id -> password (null until the first sign-in sets it) */
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** account id -> (user or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private int groupSeq;

	private EMChatService() {
	}

	public static EMChatService getInstance() {
		return sInstance;
	}

	/** Registers an account; false when the id is empty or already taken. */
	public synchronized boolean register(String user, String password) {
		if (isEmpty(user) || isEmpty(password) || accounts.get(user) != null) {
			return false;
		}
		accounts.put(user, password);
		return true;
	}

	/** Removes an account with its conversations; a client signed in with it is disconnected. */
	public void removeAccount(String user) {
		synchronized (this) {
			accounts.remove(user);
			conversations.remove(user);
			for (EMGroup group : groups.values()) {
				group.removeMember(user);
			}
		}
		EMChatManager.getInstance().disconnectIfCurrent(user, EMError.USER_REMOVED);
	}

	/** Another client signs in with this account: the one signed in here is pushed out. */
	public void signInElsewhere(String user) {
		EMChatManager.getInstance().disconnectIfCurrent(user, EMError.CONNECTION_CONFLICT);
	}

	/** 0 when the id and password are accepted, else an EMError code. */
	synchronized int signIn(String user, String password) {
		if (isEmpty(user)) {
			return EMError.INVALID_USER_NAME;
		}
		if (isEmpty(password)) {
			return EMError.INVALID_PASSWORD;
		}
		String known = accounts.get(user);
		if (known == null) {
			accounts.put(user, password);
		} else if (!known.equals(password)) {
			return EMError.INVALID_PASSWORD_USERNAME;
		}
		return 0;
	}

	synchronized Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	synchronized EMConversation conversation(String user, String id, boolean group) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, group || groups.containsKey(id));
			map.put(id, conversation);
		}
		return conversation;
	}

	synchronized boolean deleteConversation(String user, String id) {
		return conversationsOf(user).remove(id) != null;
	}

	/**
	 * Hands a sent message to its receivers: the user of a single chat, or every other member of
	 * the group. Returns 0, or the EMError code when it can't be delivered.
	 */
	int deliver(EMMessage msg) {
		List<String> receivers = new ArrayList<String>();
		synchronized (this) {
			if (isEmpty(msg.to) || isEmpty(msg.from)) {
				return EMError.MESSAGE_SEND_FAILED;
			}
			if (msg.chatType == EMMessage.ChatType.GroupChat) {
				EMGroup group = groups.get(msg.to);
				if (group == null || !group.hasMember(msg.from)) {
					return EMError.GROUP_NOT_EXIST;
				}
				for (String member : group.getMembers()) {
					if (!member.equals(msg.from)) {
						receivers.add(member);
					}
				}
			} else {
				if (!accounts.containsKey(msg.to)) {
					accounts.put(msg.to, null);
				}
				receivers.add(msg.to);
			}
		}
		for (String receiver : receivers) {
			EMMessage copy = msg.copyForReceiver();
			String id = msg.chatType == EMMessage.ChatType.GroupChat ? msg.to : msg.from;
			conversation(receiver, id, msg.chatType == EMMessage.ChatType.GroupChat).addMessage(copy);
			EMChatManager.getInstance().dispatchNewMessage(receiver, copy);
		}
		return 0;
	}

	/** Another user on this machine sends a text message to a user or a group. */
	public int sendText(String from, String to, boolean toGroup, String text) {
		EMMessage msg = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.SEND);
		msg.from = from;
		msg.to = to;
		msg.chatType = toGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
		msg.addBody(new TextMessageBody(text));
		int code = deliver(msg);
		msg.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		conversation(from, to, toGroup).addMessage(msg);
		return code;
	}

	/** Creates a group owned by owner, with the given members; returns its id. */
	public synchronized String createGroup(String owner, String name, List<String> members) {
		String id;
		do {
			id = "g" + (++groupSeq);
		} while (groups.containsKey(id));
		EMGroup group = new EMGroup(id, isEmpty(name) ? id : name, owner);
		group.addMember(owner);
		if (members != null) {
			for (String m : members) {
				group.addMember(m);
			}
		}
		groups.put(id, group);
		return id;
	}

	/**
	 * Adds the user to the group. A group id the service doesn't know yet (made by the app's
	 * server) is created then, with the user as its owner.
	 */
	synchronized EMGroup join(String groupId, String user) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, groupId, user);
			groups.put(groupId, group);
		}
		group.addMember(user);
		return group;
	}

	/** Renames a group. */
	public synchronized void setGroupName(String groupId, String name) {
		EMGroup group = groups.get(groupId);
		if (group != null && !isEmpty(name)) {
			group.setGroupName(name);
		}
	}

	/** The inviter adds the user to the group; the user is told. */
	public void inviteToGroup(String groupId, String inviter, String user, String reason) {
		EMGroup group;
		synchronized (this) {
			group = groups.get(groupId);
			if (group == null) {
				return;
			}
			group.addMember(user);
		}
		EMGroupManager.getInstance().dispatchInvitation(user, groupId, group.getGroupName(), inviter, reason);
	}

	/** A user asks to join the group; its owner is told. */
	public void applyToGroup(String groupId, String applicant, String reason) {
		EMGroup group;
		synchronized (this) {
			group = groups.get(groupId);
		}
		if (group != null) {
			EMGroupManager.getInstance().dispatchApplication(group.getOwner(), groupId, group.getGroupName(), applicant, reason);
		}
	}

	/** The owner accepts a request to join; the applicant is added and told. */
	public void acceptApplication(String groupId, String applicant) {
		EMGroup group;
		synchronized (this) {
			group = groups.get(groupId);
			if (group == null) {
				return;
			}
			group.addMember(applicant);
		}
		EMGroupManager.getInstance().dispatchAccepted(applicant, groupId, group.getGroupName(), group.getOwner());
	}

	/** Removes the user from the group; the user is told. */
	public void removeFromGroup(String groupId, String user) {
		EMGroup group;
		synchronized (this) {
			group = groups.get(groupId);
			if (group == null || !group.removeMember(user)) {
				return;
			}
		}
		EMGroupManager.getInstance().dispatchRemoved(user, groupId, group.getGroupName());
	}

	/** Disbands the group; its members are told. */
	public void destroyGroup(String groupId) {
		EMGroup group;
		synchronized (this) {
			group = groups.remove(groupId);
		}
		if (group != null) {
			for (String member : group.getMembers()) {
				EMGroupManager.getInstance().dispatchDestroyed(member, groupId, group.getGroupName());
			}
		}
	}

	/** A user asks another to become a contact; the other is told. */
	public void inviteContact(String from, String to, String reason) {
		if (to != null && to.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMContactManager.getInstance().dispatchInvited(from, reason);
		}
	}

	synchronized EMGroup group(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}

	synchronized List<EMGroup> groupsOf(String user) {
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.hasMember(user)) {
				list.add(group);
			}
		}
		return list;
	}

	/** Forgets everything (accounts, groups, conversations). */
	public synchronized void reset() {
		accounts.clear();
		groups.clear();
		conversations.clear();
		groupSeq = 0;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
