/*
 * Binds one exam-paper row: the constructor looks up the title, grade, course and two button
 * views, and setInfo fills them from an ExamPaperTotalInfo and wires the buttons. Neither button
 * acts by itself. Each click passes a ListItemOperate message to the Handler given to setInfo,
 * carrying an operation code, the row position and the paper id, so the Handler's owner decides
 * what happens.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.ExamPaperTotalInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class SetQuestionHolder extends GenViewHolder {

	Button btn_delete;
	Button btn_publish;
	TextView tv_grade;
	TextView tv_course;
	Context mContext;
	/**
	 * Set on each bind. The listeners read this field at click time, so they send the id of the
	 * paper the row shows at that moment.
	 */
	ExamPaperInfo paperInfo;
	
	public SetQuestionHolder(View convertView, boolean isShowImage,Context con) {
		if (convertView != null) {
			mContext = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_title);
			btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			btn_publish = (Button) convertView
					.findViewById(R.id.btn_publish);
			tv_grade = (TextView)convertView.findViewById(R.id.tv_grade);
			tv_course = (TextView)convertView.findViewById(R.id.tv_course);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			ExamPaperTotalInfo info = (ExamPaperTotalInfo) Info;
			if (info != null) {
				// Clearing first means that if a getter below throws, a reused row's buttons send
				// nothing rather than the previous item's message.
				btn_delete.setOnClickListener(null);
				btn_publish.setOnClickListener(null);
				CategoryInfo gradeinfo =info.getGradeinfo();
				CategoryInfo courseinfo =info.getCourseinfo();
				tv_grade.setText(gradeinfo.getName());
				tv_course.setText(courseinfo.getName());
				paperInfo =info.getPaperInfo();
				nameview.setText(paperInfo.getName());
				btn_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Code 0 comes from btn_delete and code 1 from btn_publish. Both pass the
						// same position and paper id.
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 0, position, paperInfo.getId());
					}
				});
				btn_publish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 1, position, paperInfo.getId());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
