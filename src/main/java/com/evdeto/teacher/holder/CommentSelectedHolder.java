/*
 * Binds a category item to a selectable row by setting its name text and copying the item's
 * selected flag onto both the name label and the image, so their selected-state styling follows
 * the data.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class CommentSelectedHolder extends GenViewHolder {

	Context context;
	
	/**
	 * Views are looked up only when convertView is non-null; otherwise nameview and imageview stay
	 * unset, and the NullPointerException that setInfo then raises is caught and printed.
	 */
	public CommentSelectedHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			
			nameview = (TextView) convertView.findViewById(R.id.tv_selected);
			imageview = (GenImageView) convertView.findViewById(R.id.giv_selected);
						
		}
	}
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// Any other ImageAble type fails this cast, and the catch below swallows the error,
			// leaving the row's views as they were last set.
			final CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
				nameview.setSelected(info.isSel());
				imageview.setSelected(info.isSel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
