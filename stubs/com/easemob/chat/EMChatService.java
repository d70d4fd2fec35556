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
 * clients on this machine (another user) do, so that their messages reach the signed-in user.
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

	private EMChatService() {
	}

	public static EMChatService getInstance() {
		return sInstance;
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

	/**
	 * Adds the user to the group: a user who opens an open group's chat, or a member that the app's
	 * server adds (a class's teacher and students). A group id the service doesn't know yet (made by
	 * the app's server) is created then, under the name the server gives it (else its id).
	 */
	public synchronized EMGroup join(String groupId, String user) {
		return join(groupId, groupId, user);
	}

	public synchronized EMGroup join(String groupId, String groupName, String user) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, groupName);
			groups.put(groupId, group);
		}
		group.addMember(user);
		return group;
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
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
