/*
 * Shows a bank's name in a list row. The constructor stores the context and puts the name text
 * into the inherited nameview. setInfo runs the base bind and then writes BankInfo's name there.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.teacher.info.BankInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class BankListHolder extends GenViewHolder {
	Context context;

	public BankListHolder(View convertView, boolean isShowImage, Context con) {
		super();
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An item that is not a BankInfo throws ClassCastException, which is caught and
			// printed, and the text is left unchanged.
			BankInfo info = (BankInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
