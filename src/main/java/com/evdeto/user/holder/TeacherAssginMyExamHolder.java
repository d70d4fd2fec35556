/*
 * Binds a DepotInfo to a row that shows the assigning teacher and the paper. The constructor finds
 * the head image, the teacher name, the paper view and the row container. setInfo fills the name
 * from the user and hands the PaperInfo to GcPaperView. It then sets two click listeners that
 * capture this row's paper and user: tapping the row opens ExamCoverActivity with the paper's
 * ppid, and tapping the head opens TeacherDetailActivity with the user id.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TeacherAssginMyExamHolder extends GenViewHolder {
	 
	private Context  context;
	
	private View lL_item;
	
	private GcPaperView gpv_paper;	//派试卷信息

	public TeacherAssginMyExamHolder(View convertView,boolean isShowImage,Context con) {

		if (convertView != null) {

			this.imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);

			this.nameview = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			
			this.gpv_paper  = (GcPaperView)convertView.findViewById(R.id.gpv_paper);
			this.gpv_paper.setVisibility(View.VISIBLE);
			
			lL_item = convertView.findViewById(R.id.lL_item);
		}
		// This is assigned outside the null check, so the listeners below get a context even when
		// no view was passed in.
		this.context = con;
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			DepotInfo info = (DepotInfo) Info;
			if (info != null) {
				
				final UserInfo user = info.getUser();
				if(user!=null){
					this.nameview.setText(user.getNickName());
				}else{
					// The name is cleared rather than left alone, so a recycled row does not keep
					// the previous teacher's name.
					this.nameview.setText("");
				}
				
				//显示试卷信息
				final PaperInfo paper = info.getPaper();
				this.gpv_paper.setData(paper);
				
				lL_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ExamCoverActivity.class);
						intent.putExtra("ppid", paper.getPpid());
						context.startActivity(intent);
					}
				});
				
				//老师头像监听
				this.imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// For a DepotInfo without a user, tapping the head image does nothing.
						if (user == null) {
							return;
						}
						Intent intent = new Intent(context,TeacherDetailActivity.class);
						intent.putExtra("Turid", user.getUserId());
						context.startActivity(intent);
					}
				});
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
