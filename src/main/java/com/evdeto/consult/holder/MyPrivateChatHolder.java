package com.evdeto.consult.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.evdeto.R;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.UserChatInfo;

import java.util.Date;

/**
 * List row for one private chat conversation: unread badge, last message digest and time,
 * failed-send marker, and a friend-status tip or add-friend button.
 */
public class MyPrivateChatHolder extends GenViewHolder {

	Button		btn_add_friend;
	TextView	tv_message;
	TextView	tv_red;
	TextView	tv_time;
	TextView	tv_statue;
	TextView	tv_tip;
	Context		context;

	public MyPrivateChatHolder(View convertView, boolean isShowImage, Context con) {
		// With a null convertView every view field stays null, so setInfo's first view call throws
		// and the catch swallows it.
		if (convertView != null) {
			this.context = con;
			this.imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
			this.tv_red = (TextView) convertView.findViewById(R.id.tv_red);
			this.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			this.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
			this.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			this.btn_add_friend = (Button) convertView.findViewById(R.id.btn_add_friend);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, final ImagesNotifyer Notifyer,
			boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		// A failed cast or view lookup is only logged, leaving the row partly bound.
		try {
			final UserChatInfo info = (UserChatInfo) Info;
			if (info != null) {
				tv_red.setText("" + info.getUnreadMsgCount());
				// The count text is written even when zero; only visibility decides whether the
				// badge shows.
				tv_red.setVisibility(info.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
				nameview.setText(info.getNickName());

				EMMessage message = info.getLastMessage();
				if (message != null) {
					tv_message.setText(SmileUtils.getSmiledText(context,
							HXChatManager.getMessageDigest(message, context)), TextView.BufferType.SPANNABLE);
					tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					// The failure marker is for outgoing messages in FAIL status only; received
					// messages never show it.
					if ((message.direct == EMMessage.Direct.SEND)
							&& (message.status == EMMessage.Status.FAIL)) {
						tv_statue.setVisibility(View.VISIBLE);
					} else {
						tv_statue.setVisibility(View.GONE);
					}
				} else {
					// Blanks the digest and time so the row shows no text from an earlier binding.
					tv_message.setText("");
					tv_time.setText("");
				}

				// 设置各布局显示或赋值
				switch (info.getFirendStatus()) {
					case 3:
						btn_add_friend.setVisibility(View.GONE);
						tv_tip.setVisibility(View.VISIBLE);
						tv_tip.setText(HardWare.getString(context, R.string.friendrelationship));
						break;
					case 2:
						btn_add_friend.setVisibility(View.GONE);
						tv_tip.setVisibility(View.VISIBLE);
						tv_tip.setText(HardWare.getString(context, R.string.wait4verify));
						break;
					case 6:
						btn_add_friend.setVisibility(View.GONE);
						tv_tip.setVisibility(View.GONE);
						break;
					case 0:
					case 4:
					case 5:
						btn_add_friend.setVisibility(View.VISIBLE);
						tv_tip.setVisibility(View.GONE);
						break;
					default:
						btn_add_friend.setVisibility(View.GONE);
						tv_tip.setVisibility(View.GONE);
						break;
				}
				// Role 0 overrides the status mapping above and hides both, so this check must
				// stay after the switch.
				if (GenConfigure.getUserRole(context) == UserInfo.Role.Device) {
					btn_add_friend.setVisibility(View.GONE);
					tv_tip.setVisibility(View.GONE);
				}
				// A fresh listener on each bind, so a click always sends the info of the row's
				// current binding.
				btn_add_friend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 12, -1, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
