/*
 * Binds one exam-paper row: the PaperInfo goes to a GcPaperView, and tapping that view opens
 * ExamCoverActivity for the same paper.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TeacherPaperHolder extends GenViewHolder {

	private Context context;
	private GcPaperView gc_gpv_paper;

	public TeacherPaperHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			// A null convertView leaves this field null, so a later setInfo throws and the
			// exception is caught there.
			gc_gpv_paper = (GcPaperView) convertView.findViewById(R.id.gc_gpv_paper);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final PaperInfo info = (PaperInfo) Info;
			if (null != info) {
				gc_gpv_paper.setData(info);
				// The listener is replaced on each bind, so a reused row opens the paper it now
				// shows. The paper id travels under "ppid".
				gc_gpv_paper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			    		Intent intent = new Intent(context, ExamCoverActivity.class);
			    		intent.putExtra("ppid", info.getPpid());
			    		context.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
