/*
 * Shows one category level as a centered text row. The row view itself is the TextView. setInfo
 * writes the CategoryInfo name and marks the choice by background: color_11 when selected and
 * color_2 otherwise. When GenConstant.DEBUG is on, each bind logs the flag.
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

public class LevelChooseHolder extends GenViewHolder {
	Context context;

	public LevelChooseHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			// The whole row must be a TextView, or this cast throws.
			nameview = (TextView) convertView;
			nameview.setGravity(Gravity.CENTER);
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
					Log.d(TAG, "isSel : " + info.isSel());
				}
				nameview.setText(info.getName());
				// The selection shows through the background, not the text color, and both
				// branches set it, so reused rows are reset.
				if (info.isSel()) {
					nameview.setBackgroundResource(R.color.color_11);
				} else {
					nameview.setBackgroundResource(R.color.color_2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
