/*
 * Shows one class-type option in a chooser row. The constructor finds the name text and a
 * selection image. setInfo writes the item's duration into the name view and sets the selected
 * state of both views from isSel, so their look follows the choice.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ClassChooseHolder extends GenViewHolder {
	Context context;
	GenImageView iv_selected;

	public ClassChooseHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			iv_selected = (GenImageView) convertView.findViewById(R.id.iv_selected);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			ClassTypeInfo info = (ClassTypeInfo) Info;
			if (info != null) {
				// The label comes from getDur, not from a name field.
				nameview.setText(info.getDur());
				nameview.setSelected(info.isSel());
				// Both views take the same flag, so the text and the image always agree after a
				// bind.
				iv_selected.setSelected(info.isSel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
