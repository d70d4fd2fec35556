/*
 * Passes paper data to a GcPaperView in the row. A DepotInfo supplies its getPaper() result, and a
 * PaperInfo is passed directly. Any other item type, or a null item, leaves the view showing what
 * it had before. Exceptions thrown while the view takes the data are printed and swallowed.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ExamBetHolder extends GenViewHolder {
	Context context;
	GcPaperView gpv_paper;

	public ExamBetHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if(convertView == null) return;
		context = con;
		gpv_paper = (GcPaperView)convertView.findViewById(R.id.gc_gpv_paper);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		BaseInfo info = Info;
		if(info != null){
			try{
				// DepotInfo is checked first, so an item that matched both types would take the
				// depot branch.
				if(info instanceof DepotInfo){
					gpv_paper.setData(((DepotInfo)info).getPaper());
				}
				else if(info instanceof PaperInfo){
					gpv_paper.setData((PaperInfo) info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
