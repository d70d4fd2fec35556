/*
 * Binds a UserInfo to a dialog row made of an avatar and a nickname, and colours the row's root by
 * the user's hand-up state. The constructor sizes the avatar once through
 * HardWare.setViewLayoutParams. setInfo lets the base class bind, sets the name and picks one of
 * three backgrounds.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class HandupStudentDialogHolder extends GenViewHolder {

	Context context;
	LinearLayout ll_root;

	public HandupStudentDialogHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			imageview = (GenImageCircleView) convertView
					.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);

			// The avatar is sized once at construction rather than on every bind.
			HardWare.setViewLayoutParams(imageview, 0.109375, 1.0);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// A wrong item type throws here, and the catch below only prints the trace.
			UserInfo info = (UserInfo) Info;
			if (info != null) {

				if (GenConstant.DEBUG) {
					Log.d(TAG, "nickName : " + info.getNickName() + " url : "
							+ info.getImageUrl() + " isSel : " + info.isSel());
				}
				nameview.setText(info.getNickName());
				// Only a raised hand can highlight the row, and asking takes priority over
				// selected. A user without a raised hand always gets the transparent background,
				// even when selected; for example, isSel true with isHandup false still clears the
				// background.
				if (info.isHandup()) {
					if (info.isAsking()) {
						ll_root.setBackgroundResource(R.drawable.shape_re_r5_c2);
					} else if (info.isSel()) {
						ll_root.setBackgroundResource(R.drawable.shape_re_r5_cts16);
					} else {
						ll_root.setBackgroundResource(R.color.color_transparent);
					}
				} else {
					ll_root.setBackgroundResource(R.color.color_transparent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
