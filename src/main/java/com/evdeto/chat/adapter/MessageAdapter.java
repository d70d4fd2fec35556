/*
 * Lists one conversation's messages for a ListView. setConversation takes the conversation, and
 * refresh re-reads its messages and redraws. Each row picks the sent or received layout and shows
 * the sender's name and the message digest, with expressions drawn as pictures.
 */
package com.evdeto.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.utils.CommonUtils;
import com.evdeto.chat.utils.SmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of a chat: received messages on one side, sent ones on the other. A time label shows
 * above a message sent more than 30 seconds after the one before it; a sent message shows
 * whether it is still going or has failed.
 */
public class MessageAdapter extends BaseAdapter {
	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;

	private final Context context;
	private final LayoutInflater inflater;
	private EMConversation conversation;
	/**
	 * Starts empty so getCount works before any conversation is set. With a null conversation,
	 * refresh resets it to an empty list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public MessageAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
		refresh();
	}

	/** Takes the conversation's messages again. */
	public void refresh() {
		messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep recycling separate by direction, so getView can reuse a convertView
	 * without checking which layout it holds.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		boolean sent = message.direct == EMMessage.Direct.SEND;
		if (convertView == null) {
			convertView = inflater.inflate(sent ? R.layout.chat_row_sent_message : R.layout.chat_row_received_message, null);
		}
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		TextView tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
		TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

		// The first row always gets a label. Each later row compares its time with the row just
		// above, so a burst of close messages shows one label at its start.
		if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), getItem(position - 1).getMsgTime())) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			timestamp.setVisibility(View.GONE);
		}
		// A non-text message shows its kind label from the digest; for example, a picture shows
		// the picture label instead of text.
		tv_chatcontent.setText(SmileUtils.getSmiledText(context, CommonUtils.getMessageDigest(message, context)),
				TextView.BufferType.SPANNABLE);

		if (sent) {
			tv_userid.setText(ChatHXSDKHelper.getInstance().getCurNickName());
			ImageView msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
			ProgressBar pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			// The failure icon and the spinner are both set on every bind, because rows are
			// reused. A message that has neither failed nor is in progress shows neither.
			msg_status.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			pb_sending.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
		} else {
			// The name is the nickname attribute that ChatHXSDKHelper adds when sending. When a
			// message has none, the sender's id is shown instead.
			tv_userid.setText(message.getStringAttribute(ChatHXSDKHelper.ATTR_NICKNAME, message.getFrom()));
		}
		return convertView;
	}
}
