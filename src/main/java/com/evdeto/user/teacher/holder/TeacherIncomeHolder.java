/*
 * Binds one income record: the paying user's avatar and nickname, a lesson-type tag, the points
 * and the time. The tag takes its text, background and colour from the record's live flag.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.info.UserTeacherIncomeInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TeacherIncomeHolder extends GenViewHolder {

	Context context;
	private GenImageCircleView gicv_head;
	private TextView tv_name;
	private TextView tv_type;
	private TextView tv_count;
	private TextView tv_time;

	public TeacherIncomeHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			context = con;
			gicv_head = (GenImageCircleView) convertView
					.findViewById(R.id.gicv_head);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			UserTeacherIncomeInfo info = (UserTeacherIncomeInfo) Info;
			if (null != info) {
				UserInfo userInfo = info.getUserInfo();
				// Loads the avatar through the shared ImagesNotifyer with a placeholder drawable.
				// If Notifyer or userInfo is null, this throws and is caught, and the later fields
				// keep the previous record's values.
				Notifyer.loadShowImage(Invoker, userInfo, gicv_head,
						R.drawable.bg_yuanhuanchongtu);
				tv_name.setText(userInfo.getNickName());
				int live = info.getLive();
				// Only live == 1 gets the video_lession tag with the s20 shape and color_20. Every
				// other value, including 0, falls through to the living_lession tag with the s16
				// shape and color_16.
				if (1 == live) {
					tv_type.setText(context.getString(R.string.video_lession));
					tv_type.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.shape_re_r0_ct_s20));
					tv_type.setTextColor(context.getResources().getColor(
							R.color.color_20));

				} else {
					tv_type.setText(context.getString(R.string.living_lession));
					tv_type.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.shape_re_r0_ct_s16));
					tv_type.setTextColor(context.getResources().getColor(
							R.color.color_16));
				}
				tv_count.setText(info.getPoint());
				tv_time.setText(info.getTime());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
