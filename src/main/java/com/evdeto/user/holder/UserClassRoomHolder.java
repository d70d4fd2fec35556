package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.evdeto.R;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.user.info.UserClassroomInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.Date;
import java.util.List;

/**
 * List row for a classroom chat. It shows a combined avatar of up to four head images, the name,
 * count, time, an unread badge and a preview of the last message.
 */
public class UserClassRoomHolder extends GenViewHolder {
	Context context;
	TextView tv_messagetime,tv_name,tv_count,tv_time,tv_message,tv_statue,tv_redpoint;
	private RelativeLayout rl_one_two_headimgs,rl_three_four_headimgs;
	private LinearLayout lL_head1,lL_head2,lL_head3,lL_head4,lL_head5;
	private GenImageCircleView gicv_head1,gicv_head2,gicv_head3,gicv_head4,gicv_head5,gicv_head6,gicv_head7;
	View line_spilt_item,line_end;
	/**
	 * Views are looked up only when convertView is non-null. Otherwise every field stays null and
	 * setInfo falls into its catch.
	 */
	public UserClassRoomHolder(View convertView, boolean isShowImage, Context con)
	{
		if( null != convertView )
		{
			context=con;
			//视图（UI）组件搜索
			tv_messagetime = (TextView) convertView.findViewById(R.id.tv_messagetime);
			tv_redpoint = (TextView) convertView.findViewById(R.id.tv_redpoint);
			
			rl_one_two_headimgs = (RelativeLayout) convertView.findViewById(R.id.rl_one_two_headimgs);
			rl_three_four_headimgs = (RelativeLayout) convertView.findViewById(R.id.rl_three_four_headimgs);
			
			lL_head1 = (LinearLayout)convertView.findViewById(R.id.lL_head1);
			gicv_head1 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head1);
			
			lL_head2 = (LinearLayout)convertView.findViewById(R.id.lL_head2);
			gicv_head2 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head2);
			
			lL_head3 = (LinearLayout)convertView.findViewById(R.id.lL_head3);
			gicv_head3 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head3);
				
			lL_head4 = (LinearLayout)convertView.findViewById(R.id.lL_head4);
			gicv_head4 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head4);
			lL_head5 = (LinearLayout)convertView.findViewById(R.id.lL_head5);
			gicv_head5 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head5);
			gicv_head6 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head6);
			gicv_head7 = (GenImageCircleView)convertView.findViewById(R.id.gicv_head7);
			
			
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
			line_spilt_item = convertView.findViewById(R.id.line_spilt_item);
			line_end = convertView.findViewById(R.id.line_end);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		// Any exception, such as a ClassCastException when Info is not a UserClassroomInfo, is
		// printed. The row then keeps what its views held from the previous bind.
		try {
			UserClassroomInfo info = (UserClassroomInfo)Info;
			if (info!=null) {
				List<ImageAble> headList = info.getHeadImages();
				if (headList != null && headList.size()>0) {
					int size = headList.size();
					// Each branch sets every container and slot visibility explicitly because
					// holders are reused. For example, a three-image row bound after a four-image
					// row must hide lL_head3 and lL_head4.
					if (size==4) {
						rl_one_two_headimgs.setVisibility(View.GONE);
						rl_three_four_headimgs.setVisibility(View.VISIBLE);
						lL_head1.setVisibility(View.VISIBLE);
						lL_head2.setVisibility(View.VISIBLE);
						lL_head3.setVisibility(View.VISIBLE);
						lL_head4.setVisibility(View.VISIBLE);
						lL_head5.setVisibility(View.GONE);
						Notifyer.loadShowImage(Invoker, headList.get(0), gicv_head1, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(1), gicv_head2, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(2), gicv_head3, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(3), gicv_head4, R.drawable.bg_yuanhuanchongtu);
						
					}else if (size==3) {
						rl_one_two_headimgs.setVisibility(View.GONE);
						rl_three_four_headimgs.setVisibility(View.VISIBLE);
						lL_head1.setVisibility(View.VISIBLE);
						lL_head2.setVisibility(View.VISIBLE);
						lL_head3.setVisibility(View.GONE);
						lL_head4.setVisibility(View.GONE);
						lL_head5.setVisibility(View.VISIBLE);
						Notifyer.loadShowImage(Invoker, headList.get(0), gicv_head1, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(1), gicv_head2, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(2), gicv_head5, R.drawable.bg_yuanhuanchongtu);
					} else if (size==2) {
						rl_one_two_headimgs.setVisibility(View.VISIBLE);
						rl_three_four_headimgs.setVisibility(View.GONE);
						Notifyer.loadShowImage(Invoker, headList.get(0), gicv_head6, R.drawable.bg_yuanhuanchongtu);
						Notifyer.loadShowImage(Invoker, headList.get(1), gicv_head7, R.drawable.bg_yuanhuanchongtu);
					}else {
						rl_one_two_headimgs.setVisibility(View.VISIBLE);
						rl_three_four_headimgs.setVisibility(View.GONE);
						Notifyer.loadShowImage(Invoker, headList.get(0), gicv_head6, R.drawable.bg_yuanhuanchongtu);
							// Setting the placeholder directly keeps a reused row from showing an
							// earlier second avatar.
							gicv_head7.setImageResource(R.drawable.bg_yuanhuanchongtu);
					}
				}else {
					rl_one_two_headimgs.setVisibility(View.GONE);
					rl_three_four_headimgs.setVisibility(View.GONE);
				}
				tv_name.setText(info.getName());
				tv_count.setText(info.getCount());
				tv_time.setText(HardWare.getString(context, R.string.teacher_date_)+info.getTime());
				// The badge is hidden when the count is zero or less, so a reused row drops its
				// old number.
				if (info.getUnreadMsgCount()>0) {
					tv_redpoint.setVisibility(View.VISIBLE);
					tv_redpoint.setText(""+info.getUnreadMsgCount());
				}else {
					tv_redpoint.setVisibility(View.GONE);
				}
				
				// The last row shows the end divider in place of the item separator.
				if (info.isLast()) {
					line_spilt_item.setVisibility(View.GONE);
					line_end.setVisibility(View.VISIBLE);
				}else {
					line_spilt_item.setVisibility(View.VISIBLE);
					line_end.setVisibility(View.GONE);
				}
				EMMessage message = info.getLastMessage();
				if(message!=null){
					tv_message.setText(SmileUtils.getSmiledText(context, HXChatManager.getMessageDigest(message, context)),
							TextView.BufferType.SPANNABLE);
					// The timestamp is built from the message's millisecond time.
					tv_messagetime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					// The failure marker applies only to outgoing messages whose status is FAIL.
					if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.FAIL) {
						tv_statue.setVisibility(View.VISIBLE);
					} else {
						tv_statue.setVisibility(View.GONE);
					}
				}else{
					tv_message.setText("");
					tv_messagetime.setText("");
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
