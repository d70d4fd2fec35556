/*
 * Shows a user account as a selectable list row. The constructor finds the name text and a
 * selection image. setInfo writes the UserInfo account and sets the image's selected state from
 * isSel.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class MyUserHolder extends GenViewHolder {
	Context context;
	GenImageView iv_selected;

	public MyUserHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			iv_selected = (GenImageView)convertView.findViewById(R.id.iv_selected);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			UserInfo info = (UserInfo) Info;
			if (info != null) {
				// The account is shown here, not the nickname.
				nameview.setText(info.getAccount());
				// The state is set on every bind, so a reused row drops the previous selection.
				iv_selected.setSelected(info.isSel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
