/*
 * Binds one CategoryInfo to a small key/value item. The name goes into the tv_key view, held in
 * the inherited nameview field, and the value goes into tv_value. A wrong Info type or missing
 * views is caught and printed.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class UserCenterStudentsScholarshipHolder extends GenViewHolder {

	Context context;
	TextView tv_value;

	public UserCenterStudentsScholarshipHolder(View convertView,
			boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			// The key view is kept in the inherited nameview field, not in a field of this class.
			nameview = (TextView) convertView.findViewById(R.id.tv_key);
			tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
				tv_value.setText(info.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
