/*
 * Binds a CategoryInfo by showing its name in the tv_cours text view; a null view leaves the
 * fields unset, and a cast failure is printed and swallowed.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class DepotSubItemHolder extends GenViewHolder {

	public DepotSubItemHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if(convertView == null) return;
		context = con;
		nameview = (TextView)convertView.findViewById(R.id.tv_cours);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stored by the constructor but not read when binding.
	 */
	Context context;
}
