/*
 * Shows a user's avatar and nickname in a list row. The constructor puts the circular head view
 * into the inherited imageview and the name text into nameview. setInfo runs the base bind and
 * then writes the nickname. Nothing in this class loads an image into the head view.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class SimpleUserHolder extends GenViewHolder {
	Context context;

	public SimpleUserHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			// The head view is cast to the circular view type but is stored in the base class's
			// imageview slot.
			imageview = (GenImageCircleView)convertView.findViewById(R.id.gicv_head);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			UserInfo info = (UserInfo) Info;
			if (info != null) {
				// Only the nickname is set here, and the account is not shown.
				nameview.setText(info.getNickName());
			}
		} catch (Exception e) {e.printStackTrace();}
	}

}
