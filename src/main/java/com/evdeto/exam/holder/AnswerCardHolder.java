/*
 * Fills an answer-card row from an AnswerCardInfo: the serial number followed by a dot, then the
 * answer in one color, or an "empty" string in another color when there is no answer. A null view
 * leaves the holder's fields null, and any exception while binding is printed and swallowed.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.AnswerCardInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class AnswerCardHolder extends GenViewHolder {

	private TextView tv_serial;
	Context context;

	public AnswerCardHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		// With no view, no fields are looked up and context stays unset.
		if (convertView == null)
			return;
		context = con;
		tv_serial = (TextView) convertView.findViewById(R.id.tv_serial);
		nameview = (TextView) convertView.findViewById(R.id.tv_name);
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			AnswerCardInfo info = (AnswerCardInfo) Info;
			if (info != null) {
				// Validator.isEffective decides whether the row counts as answered; both branches
				// set the serial, so only the color and text differ.
				if (Validator.isEffective(info.getStringAnswer())) {
					tv_serial.setText(info.getSerial() + ".  ");
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_8));
					nameview.setText(info.getStringAnswer());
				} else {
					tv_serial.setText(info.getSerial() + ".  ");
					nameview.setTextColor(context.getResources().getColor(
							R.color.color_16));
					nameview.setText(context.getString(R.string.empty));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
