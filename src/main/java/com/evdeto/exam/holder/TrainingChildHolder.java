/*
 * Binds a paper row inside an expandable training list. The constructor makes the paper view
 * visible on the activity background color. setInfo passes the child item, as a PaperInfo, to that
 * view and makes the row's item view report taps to the Invoker handler.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.datacenter.ExpandableInfo;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenExpandableChildViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class TrainingChildHolder extends GenExpandableChildViewHolder {
	// 试卷
	private GcPaperView gc_gpv_paper;
	private View tv_item;
	private Context context;

	public TrainingChildHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			gc_gpv_paper = (GcPaperView) convertView
					.findViewById(R.id.gc_gpv_paper);
			gc_gpv_paper.setVisibility(View.VISIBLE);
			gc_gpv_paper.setBackgroundResource(R.color.color_activity);
			tv_item = convertView.findViewById(R.id.tv_item);
		}
		// context is stored even when convertView is null, unlike the view lookups above.
		context = con;
	}

	@Override
	public void setInfo(ImageAble Info, ExpandableInfo GroupInfo,
			int GroupPosition, int ChildPosition, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox,
			View groupView, List<Object> ExpandableData) {
		// Only the item, positions, handler, notifier and flags go to the base class. GroupInfo,
		// groupView and ExpandableData are not read here.
		super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer,
				showImage, showcheckbox);
		try {
			final PaperInfo info = (PaperInfo) Info;
			gc_gpv_paper.setData(info);
			tv_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends ListItemOperate with arg 0, then -1 in place of a position, then the
					// PaperInfo, so only the object itself identifies the tapped paper. A failed
					// cast above is dropped silently, with nothing printed.
					HardWare.sendMessage(Invoker,
							MessageConstant.ListItemOperate, 0, -1, info);
				}
			});			
		} catch (Exception e) {

		}
	}

}
