/*
 * Bridges the chat client's listener calls to one screen's callback. getInstant keeps one manager
 * per Context in a weak map. setOnChatCallback and onInit register it with the chat, connection,
 * group and contact managers; onDestroy unregisters it, drops the callback and removes the map
 * entry. Each listener method runs on the client's thread and builds what it needs there, such as
 * a stored group notice or an InviteMessage. It then posts the callback call to the main thread.
 * Group notices are written into the group's conversation before the post, so they stay in the
 * history even when no callback is set.
 */
package com.evdeto.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.evdeto.R;
import com.evdeto.chat.info.InviteMessage;
import com.evdeto.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One per screen (getInstant(context)): between onInit and onDestroy it listens to the chat
 * client and hands what happens to the screen's OnChatCallback, on the main thread.
 */
public class HXChatManager implements EMEventListener, EMConnectionListener, GroupChangeListener, EMContactListener {

	/**
	 * Each method is called on the main thread. A call is skipped when the callback is null at the
	 * moment the posted runnable runs.
	 */
	public interface OnChatCallback {
		void onReceiveNewMessage(EMMessage.ChatType type, EMMessage message);

		void onNewIviteMessage(InviteMessage message);

		void onJoinGroupPassed(EMMessage message);

		void onJoinGroupApply(InviteMessage message);

		void onGroupUserRemoved(String groupId, String groupName);

		void onGroupInvitationReceived(EMMessage message);

		void onGroupDisband(String groupId, String groupName);

		void onDisconnectedbyOther(int error);

		void onDisconnectedbyAccountRemoved(int error);

		void onDisconnectedbyAccountConflict(int error);

		void onConnected();
	}

	/**
	 * Keyed weakly by Context, so an entry can also go once its screen is collected. It is guarded
	 * by the class lock, which getInstant holds as a static synchronized method and onDestroy
	 * takes explicitly.
	 */
	private static final Map<Context, HXChatManager> instances = new WeakHashMap<Context, HXChatManager>();

	private final Context mContext;
	private OnChatCallback mCallback;
	/**
	 * Stops onInit from registering the same listeners a second time when it is called again
	 * before onDestroy.
	 */
	private boolean mListening;
	/** The chat client calls the listeners on its own thread; the callbacks are posted here. */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private HXChatManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns the manager already made for this context, or makes and records one. After onDestroy
	 * removes it, the next call makes a fresh manager, which needs its callback and onInit again.
	 */
	public static synchronized HXChatManager getInstant(Context context) {
		HXChatManager manager = instances.get(context);
		if (manager == null) {
			manager = new HXChatManager(context);
			instances.put(context, manager);
		}
		return manager;
	}

	public void setOnChatCallback(OnChatCallback callback) {
		mCallback = callback;
	}

	/** Starts listening to the chat client. */
	public void onInit(Bundle savedInstanceState) {
		if (mListening) {
			return;
		}
		EMChatManager.getInstance().registerEventListener(this);
		EMChatManager.getInstance().addConnectionListener(this);
		EMGroupManager.getInstance().addGroupChangeListener(this);
		EMContactManager.getInstance().addContactListener(this);
		mListening = true;
	}

	/** Stops listening and forgets this screen's manager. */
	public void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(this);
		EMChatManager.getInstance().removeConnectionListener(this);
		EMGroupManager.getInstance().removeGroupChangeListener(this);
		EMContactManager.getInstance().removeContactListener(this);
		mListening = false;
		// Clearing the callback makes any runnable already posted but not yet run do nothing,
		// because each one checks mCallback when it runs.
		mCallback = null;
		// Same lock as the static synchronized getInstant, so this removal cannot interleave with
		// a lookup or insert.
		synchronized (HXChatManager.class) {
			instances.remove(mContext);
		}
	}

	/**
	 * The signed-in user's conversations that hold messages, latest first: type 1 the one-to-one
	 * chats, 2 the group chats, any other value both.
	 */
	public static List<EMConversation> loadConversationsWithRecentChat(int type) {
		// Conversations with no messages are skipped. Type 1 skips group chats and type 2 skips
		// one-to-one chats; type 0, for example, keeps both.
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() == 0) {
				continue;
			}
			if ((1 == type && conversation.isGroup()) || (2 == type && !conversation.isGroup())) {
				continue;
			}
			list.add(conversation);
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// A conversation without a last message counts as time 0 and so sorts last. Times
				// 200 and 100 compare as -1, which puts 200 first. Equal times give 0, and since
				// Collections.sort is stable their found order is kept.
				long ta = a.getLastMessage() == null ? 0 : a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage() == null ? 0 : b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		return list;
	}

	public static String getMessageDigest(EMMessage message, Context context) {
		return CommonUtils.getMessageDigest(message, context);
	}

	@Override
	public void onEvent(final EMNotifierEvent event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only new-message events reach the callback; any other event is dropped. The
				// event's data is cast to EMMessage only for that event type.
				if (mCallback != null && event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
					EMMessage message = (EMMessage) event.getData();
					mCallback.onReceiveNewMessage(message.getChatType(), message);
				}
			}
		});
	}

	@Override
	public void onConnected() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onConnected();
				}
			}
		});
	}

	@Override
	public void onDisconnected(final int error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback == null) {
					return;
				}
				// An account removed and an account signed in elsewhere each get their own
				// callback. Every other error code goes to onDisconnectedbyOther, passed on
				// unchanged.
				if (error == EMError.USER_REMOVED) {
					mCallback.onDisconnectedbyAccountRemoved(error);
				} else if (error == EMError.CONNECTION_CONFLICT) {
					mCallback.onDisconnectedbyAccountConflict(error);
				} else {
					mCallback.onDisconnectedbyOther(error);
				}
			}
		});
	}

	/** A notice in the group's conversation, as if from user, with the given text. */
	private EMMessage groupNotice(String groupId, String user, String text) {
		// Built as a received text message from user and addressed to the group, so it shows in
		// the group chat like any incoming line.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(user);
		msg.setReceipt(groupId);
		msg.addBody(new TextMessageBody(text));
		// Stored in the group's conversation so it stays in the chat history. The same message
		// object is then returned for the callback.
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupId, true);
		if (conversation != null) {
			conversation.addMessage(msg);
		}
		return msg;
	}

	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
		// The notice is built and stored on the client's thread before the post, so it is kept
		// even when no callback is set.
		final EMMessage msg = groupNotice(groupId, inviter, mContext.getString(R.string.chat_invited_to_group, inviter, groupName));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onGroupInvitationReceived(msg);
				}
			}
		});
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
		// The request is not stored here; it only reaches the screen, stamped with the local
		// receive time and marked BEAPPLYED.
		final InviteMessage msg = new InviteMessage();
		msg.setFrom(applicant);
		msg.setTime(System.currentTimeMillis());
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onJoinGroupApply(msg);
				}
			}
		});
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {
		// This notice comes from the accepter, and its text names only the group.
		final EMMessage msg = groupNotice(groupId, accepter, mContext.getString(R.string.chat_join_group_passed, groupName));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onJoinGroupPassed(msg);
				}
			}
		});
	}

	@Override
	public void onUserRemoved(final String groupId, final String groupName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onGroupUserRemoved(groupId, groupName);
				}
			}
		});
	}

	@Override
	public void onGroupDestroy(final String groupId, final String groupName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onGroupDisband(groupId, groupName);
				}
			}
		});
	}

	@Override
	public void onContactInvited(String username, String reason) {
		// A contact request carries no group id or name. BEINVITEED tells it apart from a join
		// request.
		final InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onNewIviteMessage(msg);
				}
			}
		});
	}
}
