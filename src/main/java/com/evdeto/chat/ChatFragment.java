package com.evdeto.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evdeto.R;
import com.evdeto.chat.adapter.MessageAdapter;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

/**
 * One chat: with a user (chat type 1, "userId") or in a group (chat type 2, "groupId" or
 * "Group"). The values come from the fragment's arguments ("ChatType" or "chatType"), else from
 * the host activity's intent. The chat opens once the user is signed in to chat; message 21 on
 * getHandler() opens it again after a later sign-in. Text and expressions are typed on the app's
 * soft keyboard (GenSoftkeyBoard) and sent with its send button.
 */
public class ChatFragment extends ChatBaseFragment implements EMEventListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** handler message: the chat sign-in has finished, open the conversation */
	public static final int MSG_CHAT_READY = 21;

	private int mChatType = CHATTYPE_SINGLE;
	private String mToChatUsername;
	private String mToast;

	private ListView lv_message;
	private GenSoftkeyBoard gsb_keyboard;
	private TextView tv_chat_alert;

	private EMConversation mConversation;
	private MessageAdapter mAdapter;

	public Handler getHandler() {
		return mHandler;
	}

	public boolean isGroupChat() {
		return CHATTYPE_GROUP == mChatType;
	}

	@Override
	protected void getIntentData() {
		Bundle args = getArguments();
		if (args == null && getActivity() != null && getActivity().getIntent() != null) {
			args = getActivity().getIntent().getExtras();
		}
		if (args == null) {
			args = new Bundle();
		}
		mChatType = args.getInt("ChatType", args.getInt("chatType", CHATTYPE_SINGLE));
		if (isGroupChat()) {
			mToChatUsername = Validator.isEffective(args.getString("groupId")) ? args.getString("groupId") : args.getString("Group");
		} else {
			mToChatUsername = args.getString("userId");
		}
		mToast = args.getString("Toast");
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.chat_chatting, null);
		lv_message = (ListView) root.findViewById(R.id.lv_message);
		gsb_keyboard = (GenSoftkeyBoard) root.findViewById(R.id.gsb_keyboard);
		tv_chat_alert = (TextView) root.findViewById(R.id.tv_chat_alert);
		mAdapter = new MessageAdapter(mContext);
		lv_message.setAdapter(mAdapter);
		return root;
	}

	@Override
	protected void setListener() {
		gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {
			@Override
			public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo info) {
				return sendText(info.getMessage());
			}
		});
	}

	@Override
	protected void init() {
		if (Validator.isEffective(mToast)) {
			HardWare.ToastShort(mContext, mToast);
		}
		openConversation();
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		if (mConversation == null) {
			openConversation();
		} else {
			mConversation.resetUnreadMsgCount();
			mAdapter.refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/**
	 * Opens the conversation when signed in to chat (joining the group first when the user is
	 * not in it yet) and marks it read; otherwise says that chat is not signed in.
	 */
	private void openConversation() {
		if (!Validator.isEffective(mToChatUsername) || !ChatHXSDKHelper.getInstance().isLogined()) {
			tv_chat_alert.setText(Validator.isEffective(mToChatUsername) ? R.string.chat_not_logged_in : R.string.chat_no_receiver);
			tv_chat_alert.setVisibility(View.VISIBLE);
			return;
		}
		if (isGroupChat() && EMGroupManager.getInstance().getGroup(mToChatUsername) == null) {
			try {
				EMGroupManager.getInstance().joinGroup(mToChatUsername);
			} catch (Exception e) {
				if (GenConstant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		mConversation = EMChatManager.getInstance().getConversation(mToChatUsername, isGroupChat());
		mConversation.resetUnreadMsgCount();
		tv_chat_alert.setVisibility(View.GONE);
		mAdapter.setConversation(mConversation);
		scrollToLast();
	}

	private void scrollToLast() {
		if (mAdapter.getCount() > 0) {
			lv_message.setSelection(mAdapter.getCount() - 1);
		}
	}

	/** Sends a text message; empty text is not sent. True when it went out (the input may be cleared). */
	public boolean sendText(String content) {
		if (!Validator.isEffective(content)) {
			return false;
		}
		if (mConversation == null) {
			HardWare.ToastShort(mContext, R.string.chat_not_logged_in);
			return false;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroupChat()) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(mToChatUsername);
		message.addBody(new TextMessageBody(content));
		ChatHXSDKHelper.getInstance().setUserAttributes(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			// the chat library calls back on its own thread: the list and the toast are shown on the main thread
			@Override
			public void onSuccess() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.refresh();
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.refresh();
						if (isAdded()) {
							HardWare.ToastShort(mContext, R.string.chat_send_fail);
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		mAdapter.refresh();
		scrollToLast();
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK);
		}
		return true;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
			return;
		}
		EMMessage message = (EMMessage) event.getData();
		if (mConversation != null && mToChatUsername.equals(message.getUserName())) {
			// the chat library delivers events on its own thread: the list is changed on the main thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mConversation.resetUnreadMsgCount();
					mAdapter.refresh();
					scrollToLast();
				}
			});
		} else if (shouldNotify(message)) {
			notifyNewMessage(message);
		}
	}

	/** Notifications are on, and the message is not from a group set to stay quiet. */
	private boolean shouldNotify(EMMessage message) {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		if (!options.getNotificationEnable()) {
			return false;
		}
		return message.getChatType() != EMMessage.ChatType.GroupChat
				|| !options.getReceiveNoNotifyGroup().contains(message.getTo());
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object msg) {
		if (MSG_CHAT_READY == what) {
			if (mConversation == null) {
				openConversation();
			} else {
				mConversation.resetUnreadMsgCount();
				mAdapter.refresh();
			}
		}
	}

	@Override
	protected void onSearchFinised(int arg1, int arg2, Object msg) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
