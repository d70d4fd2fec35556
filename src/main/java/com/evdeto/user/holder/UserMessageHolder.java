package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.evdeto.R;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.utils.SmileUtils;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.UserChatInfo;

import java.util.Date;

/**
 * List row for a one-to-one chat. The avatar and name go into the inherited imageview and
 * nameview.
 */
public class UserMessageHolder extends GenViewHolder {
	Context context;
	TextView tv_red, tv_message, tv_time, tv_statue;
	public UserMessageHolder(View convertView, boolean isShowImage, Context con)
	{
		if( null != convertView )
		{
			context=con;
			//视图（UI）组件搜索
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_red = (TextView) convertView.findViewById(R.id.tv_red);
			tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			UserChatInfo info = (UserChatInfo)Info;
			if (info!=null) {
				// The count text is written even when it is zero, but the next line hides the
				// badge in that case.
				tv_red.setText(""+info.getUnreadMsgCount());
				tv_red.setVisibility(info.getUnreadMsgCount()>0 ? View.VISIBLE : View.GONE);
				nameview.setText(info.getNickName());
				EMMessage message = info.getLastMessage();
				if(message!=null){
					tv_message.setText(SmileUtils.getSmiledText(context, HXChatManager.getMessageDigest(message, context)),
							TextView.BufferType.SPANNABLE);
					tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					// The failure marker is shown only for outgoing messages whose status is FAIL.
					if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.FAIL) {
						tv_statue.setVisibility(View.VISIBLE);
					} else {
						tv_statue.setVisibility(View.GONE);
					}
				}else{
					tv_message.setText("");
					tv_time.setText("");
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
