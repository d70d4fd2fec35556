/*
 * Binds a selectable time entry: a CategoryInfo's name goes into the inherited nameview, and its
 * isSel flag sets that view's selected state.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TimeHolder extends GenViewHolder {

	Context context;
	public TimeHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_time);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (null != info) {
				nameview.setText(info.getName());
				// Set on every bind, so a reused row drops the previous item's selection, and any
				// state-list styling follows the current entry.
				nameview.setSelected(info.isSel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
