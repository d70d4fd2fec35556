/*
 * Binds a friend's data to a list row's views. The unread count is read live from the chat client
 * each time the row is bound.
 */
package com.evdeto.chat.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

/**
 * List row for a friend: head image, name, role, the count of chat messages from them not read
 * yet, and a send-message button that asks the list (operation 5, with the user) to open the chat.
 */
public class UserChatHolder extends GenViewHolder {
	/** operation code that the list receives from the send-message button */
	public static final int OPERATE_SEND_MESSAGE = 5;

	/**
	 * These stay null when no row view is passed to the constructor.
	 */
	Context context;
	TextView tv_role, tv_red;
	Button btn_send_msg;

	public UserChatHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			context = con;
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_role = (TextView) convertView.findViewById(R.id.tv_role);
			tv_red = (TextView) convertView.findViewById(R.id.tv_red);
			btn_send_msg = (Button) convertView.findViewById(R.id.btn_send_msg);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		// Any failure, such as Info not being a UserInfo, is printed and leaves the row partly
		// filled.
		try {
			final UserInfo info = (UserInfo) Info;
			if (info != null) {
				// The old listener is cleared first, so if binding fails below, the button does
				// not keep the previous row's user.
				btn_send_msg.setOnClickListener(null);
				nameview.setText(info.getNickName());
				tv_role.setText(info.getRoleCN());

				// The count stays zero when the user has no chat account, its id is empty, or no
				// conversation exists yet for that id.
				int unread = 0;
				String chatId = info.getChatUserInfo() == null ? null : info.getChatUserInfo().getId();
				if (Validator.isEffective(chatId)) {
					EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(chatId);
					if (conversation != null) {
						unread = conversation.getUnreadMsgCount();
					}
				}
				// Concatenated to a String so setText shows the number; an int would be taken as a
				// resource id.
				tv_red.setText("" + unread);
				tv_red.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

				btn_send_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and info are the ones bound now, so a reused row sends its
						// current user.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, OPERATE_SEND_MESSAGE, position, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
