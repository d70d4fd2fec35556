/*
 * Binds a category entry to a single name label in a list row. The constructor looks up the label
 * only when a row view is given. setInfo casts the bound item to CategoryInfo, shows its name and
 * copies its selection flag onto the label's selected state, so the row's look follows whichever
 * item is marked chosen.
 */
package com.evdeto.scholarship.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class ScholarshipCourseHolder extends GenViewHolder {

	Context context;
	
	public ScholarshipCourseHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if (convertView != null) {
			context=con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
				if (GenConstant.DEBUG)
					Log.d(TAG, "isSel : " + info.isSel());
				nameview.setSelected(info.isSel());

			}
		} catch (Exception e) {
			// An item that is not a CategoryInfo fails the cast and ends up here, leaving the
			// label unchanged.
			e.printStackTrace();
		}
	}
}
