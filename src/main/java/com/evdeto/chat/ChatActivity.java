/*
 * Hosts a ChatFragment for one user or group chat under a title bar. getIntentData reads the chat
 * type and takes "groupId" or "userId" as the target. init works out the title, adds the fragment
 * once with a copy of the intent's extras, and sets RESULT_OK. setPlayMsgId and getPlayMsgId just
 * store and return one string for ChatFixInterface.
 */
package com.evdeto.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.chat.adapter.ChatFixInterface;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.util.Validator;

/**
 * The chat screen: its title, and a ChatFragment that takes the intent's extras ("chatType" 1
 * with "userId", or 2 with "groupId"; "title", "Toast"). Opening it marks the conversation read,
 * so it answers RESULT_OK for the list that opened it to refresh.
 */
public class ChatActivity extends GenFragmentActivity implements ChatFixInterface {

	private int mChatType;
	private String mToChatUsername;
	private String mTitle;
	/**
	 * Starts as "" rather than null.
	 */
	private String mPlayMsgId = "";
	private ChatFragment mChatFragment;

	@Override
	protected int getLayoutResID() {
		return R.layout.chat_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// A missing extra means a single chat.
		mChatType = intent.getIntExtra("chatType", ChatFragment.CHATTYPE_SINGLE);
		// A group chat targets "groupId"; any other type targets "userId".
		mToChatUsername = ChatFragment.CHATTYPE_GROUP == mChatType ? intent.getStringExtra("groupId") : intent.getStringExtra("userId");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected View findViews() {
		return null;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		String title = mTitle;
		// Without a title, a group chat uses the group's name if the chat library knows the group.
		if (!Validator.isEffective(title) && ChatFragment.CHATTYPE_GROUP == mChatType) {
			EMGroup group = EMGroupManager.getInstance().getGroup(mToChatUsername);
			if (group != null) {
				title = group.getGroupName();
			}
		}
		// The last fallback is the target id itself, or "" if there is none.
		if (!Validator.isEffective(title)) {
			title = mToChatUsername == null ? "" : mToChatUsername;
		}
		if (tb_titlebar != null) {
			tb_titlebar.setTitle(title);
		}

		// After the activity is recreated, the fragment manager has already restored the fragment,
		// and adding another would duplicate it.
		mChatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_container);
		if (mChatFragment == null) {
			mChatFragment = new ChatFragment();
			// The fragment gets a copy of the extras, or an empty Bundle when there are none.
			Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
			mChatFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_container, mChatFragment).commit();
		}
		// Set on every open, whatever happens in the chat.
		setResult(RESULT_OK);
	}

	@Override
	public void setPlayMsgId(String msgId) {
		mPlayMsgId = msgId;
	}

	@Override
	public String getPlayMsgId() {
		return mPlayMsgId;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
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
