/*
 * Binds a subject row of an exam-depot list. The constructor caches the title view and stores the
 * row's image view in the inherited imageview field. After the base class runs, setInfo fills the
 * title from a DepotInfo's paper name. Items of any other type leave the title unchanged.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class SetExamDepotSubjectHolder extends GenViewHolder {
	Context context;
	// 标题
	TextView tv_subject_title;
	
	public SetExamDepotSubjectHolder(View convertView, boolean isShowImage,
			Context con) {
		if (null != convertView) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.giv_subject);
			tv_subject_title = (TextView) convertView.findViewById(R.id.tv_subject_title);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		if (Info != null) {
			try {
				if(Info instanceof DepotInfo){
					if(GenConstant.DEBUG){
						// Logs only when GenConstant.DEBUG is on, and marks that a DepotInfo
						// reached this holder.
						Log.e("jb", "DepotInfo");
					}
					DepotInfo depotinfo = (DepotInfo)Info;
					tv_subject_title.setText(depotinfo.getPaper().getName());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
