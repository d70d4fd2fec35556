/*
 * Shows an exam paper's name in a list row, taking nameview from the row layout in the constructor
 * and filling it in setInfo.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class PaperHolder extends GenViewHolder {
	Context context;

	public PaperHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			this.nameview = (TextView) convertView.findViewById(R.id.tv_paper);

		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {

			// An item that is not an ExamPaperInfo throws here; the catch prints it and the name
			// keeps its previous text.
			ExamPaperInfo info = (ExamPaperInfo) Info;
			if (info == null)
				return;

			nameview.setText(info.getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
