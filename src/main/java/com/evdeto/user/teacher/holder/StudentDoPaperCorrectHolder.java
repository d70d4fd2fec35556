/*
 * Binds one student's row in a paper-marking list from a DepotInfo. The constructor finds the
 * avatar, name, tip and action button views and hides the time and content parts. setInfo fills
 * the tip, name and button, with the item's correct status choosing the button's text, background
 * and enabled state. The button and the whole row each send a ListItemOperate message with the
 * DepotInfo to the Handler: code 5 from the button and code 0 from the row, both with -1 where
 * other holders pass the position.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class StudentDoPaperCorrectHolder extends GenViewHolder {
	Context context;
	private TextView mTv_name;
	private TextView mTv_tip;
	private TextView tv_time;//不需要
	private Button mBtn_subject;
	private LinearLayout lL_content;//不需要
	private View lL_item;
	
	public StudentDoPaperCorrectHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			// The avatar goes into the inherited imageview, center-cropped and sized through
			// HardWare.setViewLayoutParams.
			imageview = (GenImageView) convertView.findViewById(R.id.gicv_head);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			HardWare.setViewLayoutParams(imageview, 0.15625, 1);
			mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mTv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_time.setVisibility(View.GONE);
			mBtn_subject = (Button) convertView.findViewById(R.id.btn_subject);
			lL_content = (LinearLayout) convertView.findViewById(R.id.lL_content);
			lL_content.setVisibility(View.GONE);
			lL_item = convertView.findViewById(R.id.lL_item);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (Info != null) {
			try {
				final DepotInfo info = (DepotInfo) Info;
				UserInfo userinfo = info.getUser();
				mTv_tip.setText(info.getLpointmsg());
				// Statuses 1, 2 and 3 each get their own text, and any other value, 0 included,
				// falls to the last branch. Only status 3 disables the button, so it sends nothing
				// for a student who has not done the paper.
				if(1==info.getCorrect()){//继续批阅
					mBtn_subject.setText(HardWare.getString(context, R.string.continue_correct));
					// Every branch sets text, background and enabled state together, so a reused
					// row keeps nothing from the previous student's status.
					mBtn_subject.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
					mBtn_subject.setEnabled(true);
				}else if(2==info.getCorrect()){//查看答卷
					mBtn_subject.setText(HardWare.getString(context, R.string.view_paper));
					mBtn_subject.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
					mBtn_subject.setEnabled(true);
				}else if(3==info.getCorrect()){//学生未做
					mBtn_subject.setText(HardWare.getString(context, R.string.student_nodo));
					mBtn_subject.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
					mBtn_subject.setEnabled(false);
				}else{//立即批阅
					mBtn_subject.setText(HardWare.getString(context, R.string.rightnow_correct));
					mBtn_subject.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
					mBtn_subject.setEnabled(true);
				}
				// The name is set after the button; a null user shows an empty name and the
				// listeners below still bind to this item.
				mTv_name.setText(userinfo != null ? userinfo.getNickName() : "");
				mBtn_subject.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With -1 in place of the position, the Handler can identify the student
						// only through the DepotInfo carried in the message.
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 5,
								-1,info);
					}
				});
				lL_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, -1,info);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
