/*
 * Shows one second-level category with a marker for the current choice. The constructor finds the
 * name text and an arrow image. setInfo writes the CategoryInfo name and then styles the row by
 * isSel. A selected row gets color_16 text and a visible arrow. Other rows get color_9 text and no
 * arrow. When GenConstant.DEBUG is on, each bind logs the flag.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class SecondChooseHolder extends GenViewHolder {
	Context context;
	GenImageView img_arrow;

	public SecondChooseHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			img_arrow = (GenImageView) convertView.findViewById(R.id.img_arrow);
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
					// This log is written at error level, but only when DEBUG is on.
					Log.e(TAG, "SecondChooseHolder--isSel : " + info.isSel());
				}
				nameview.setText(info.getName());
				// GONE removes the arrow from layout, so unselected rows take no space for it, and
				// both branches reset a reused row.
				if (info.isSel()) {
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_16));
					img_arrow.setVisibility(View.VISIBLE);
				} else {
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_9));
					img_arrow.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
