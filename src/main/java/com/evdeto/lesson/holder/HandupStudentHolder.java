/*
 * Shows, as a small circular image, the avatar of the user attached to a NoteInfo. The constructor
 * fixes the image to a 30 dp square converted to device pixels. setInfo lets the base class bind,
 * then loads the user's picture through the notifier, with a placeholder drawable.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.lesson.info.NoteInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class HandupStudentHolder extends GenViewHolder {

	Context context;

	public HandupStudentHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			imageview = (GenImageCircleView) convertView
					.findViewById(R.id.general_imagecircleview);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
			// Width and height get the same pixel value, so the circle view stays square on every
			// density.
			params.height = params.width = HardWare.dip2px(context, 30.0F);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (Info != null) {
			try {
				// Items of any other type get only what the base class bound.
				if (Info instanceof NoteInfo) {
					NoteInfo info = (NoteInfo) Info;
					Notifyer.loadShowImage(Invoker, info.getUser(), imageview,
							R.drawable.bg_yuanhuanchongtu);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
