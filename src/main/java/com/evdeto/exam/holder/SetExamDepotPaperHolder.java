/*
 * Shows the name of the paper held by a DepotInfo row in an exam-depot list. The constructor looks
 * up the name view once. On each bind, setInfo first lets the base class handle the item, then
 * writes the paper's name into that view.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class SetExamDepotPaperHolder extends GenViewHolder {

	private Context mContext;
	// 题目
	private TextView tv_paper_name;

	public SetExamDepotPaperHolder(View convertView, boolean isShowImage,
			Context con) {
		mContext = con;
		tv_paper_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
	}

	@Override
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		if (Info != null) {
			try {
				// If the item is not a DepotInfo, or its paper is null, this line throws; the
				// catch prints the error and the text keeps its previous value.
				DepotInfo depotInfo = (DepotInfo) Info;
				PaperInfo mPaperInfo = depotInfo.getPaper();
				tv_paper_name.setText(mPaperInfo.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
