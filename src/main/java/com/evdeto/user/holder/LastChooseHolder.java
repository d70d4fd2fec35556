/*
 * Shows one category as a plain text row. The constructor casts the row view itself to a TextView,
 * aligns it left and gives it a fixed color_11 background. setInfo writes the CategoryInfo name
 * and colors the text color_1 when selected and color_9 otherwise.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class LastChooseHolder extends GenViewHolder {
	Context context;

	public LastChooseHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			// The whole row must be a TextView, or this cast throws.
			nameview = (TextView) convertView;
			nameview.setGravity(Gravity.LEFT);
			nameview.setBackgroundColor(context.getResources().getColor(R.color.color_11));
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				if (GenConstant.DEBUG) {
					// This trace of the selected flag runs only in debug builds.
					Log.d(TAG, "isSel : " + info.isSel());
				}
				nameview.setText(info.getName());
				// Both branches set a color, so a reused row never keeps the previous item's
				// color.
				if (info.isSel()) {
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_1));
				} else {
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_9));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
