/*
 * Adds review and set buttons to ExamBetHolder's row. The parent binds the item itself; this class
 * only wires both buttons to post ListItemOperate messages, with the row position and the item, to
 * the list's Handler.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.exam.holder.ExamBetHolder;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.HardWare;

public class TeacherSetPaperHolder extends ExamBetHolder {

	Context context;

	Button btn_review;
	Button btn_set;

	public TeacherSetPaperHolder(View convertView, boolean isShowImage,
			Context con) {

		super(convertView, isShowImage, con);
		if (convertView != null) {
			context = con;
			btn_review = (Button) convertView.findViewById(R.id.btn_review);
			btn_set = (Button) convertView.findViewById(R.id.btn_set);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		// The cast sits outside the try, so an item that is not a BaseInfo throws out of setInfo
		// instead of being printed.
		final BaseInfo info = (BaseInfo)Info;
		// The parent binds first, even for a null item; a null item only skips the button wiring.
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if (null == info) {
			return;
		}
		try {
			// Listeners are cleared and set again on every bind, so each click reports this row's
			// current position and item.
			btn_review.setOnClickListener(null);
			btn_set.setOnClickListener(null);
			btn_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Code 11 marks review and code 12 marks set; the Handler tells the two
					// buttons apart only by this number.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
							11, position, info);
				}
			});
			btn_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
							12, position,
							info);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
