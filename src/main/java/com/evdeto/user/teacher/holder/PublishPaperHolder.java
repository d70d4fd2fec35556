/*
 * Binds a published paper into a list row with its creation date, grade, course and paper name.
 * The row has four actions that all key on the paper's ppid. Checking students, viewing the paper
 * and handing it out start activities with a "ppid" extra. Delete goes to the Invoker handler as a
 * ListItemOperate message. Every listener is detached at the start of each bind and reattached
 * only when the item has paper info.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.teacher.InviteStudentActivity;
import com.evdeto.user.teacher.StudentDoPaperColumnsActivity;
import com.evdeto.user.teacher.info.PublishedPaperInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

/**
 * 发布试卷holder
 * 
 */
public class PublishPaperHolder extends GenViewHolder {
	Context context;

	private TextView tv_date;
	private TextView tv_grade;
	private TextView tv_course;
	private TextView tv_paper_name;
	private LinearLayout lL_check_student_paper;
	private TextView tv_delete;
	private Button btn_view_paper;
	private Button btn_handout_paper;

	public PublishPaperHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_grade = (TextView) convertView
					.findViewById(R.id.tv_grade);
			tv_course = (TextView) convertView
					.findViewById(R.id.tv_course);
			tv_paper_name = (TextView) convertView
					.findViewById(R.id.tv_paper_name);
			lL_check_student_paper = (LinearLayout) convertView
					.findViewById(R.id.lL_check_student_paper);
			tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			btn_view_paper = (Button) convertView
					.findViewById(R.id.btn_view_paper);
			btn_handout_paper = (Button) convertView
					.findViewById(R.id.btn_handout_paper);

		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			// A null item returns before the listeners are cleared, so the row then keeps the
			// previous item's handlers.
			final PublishedPaperInfo info = (PublishedPaperInfo) Info;
			if (info == null)
				return;
			// Cleared before any early return, so a recycled row whose item has no paper info
			// cannot fire the previous item's actions.
			lL_check_student_paper.setOnClickListener(null);
			tv_delete.setOnClickListener(null);
			btn_view_paper.setOnClickListener(null);
			btn_handout_paper.setOnClickListener(null);

			tv_date.setText(info.getCreatTime());
			CategoryInfo gradeInfo = info.getGradeinfo();
			CategoryInfo courseInfo = info.getCourseinfo();
			// A null grade or course leaves that text view unchanged rather than emptied.
			if (gradeInfo != null) {
				tv_grade.setText(gradeInfo.getName());
			}
			if (courseInfo != null) {
				tv_course.setText(courseInfo.getName());
			}
			final PaperInfo paperInfo = info.getPaperInfo();
			if (paperInfo != null) {
				tv_paper_name.setText(paperInfo.getName());
			} else {
				// With no paper info there is no ppid to pass, so the method stops and all four
				// actions stay detached.
				return;
			}
			lL_check_student_paper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							StudentDoPaperColumnsActivity.class);
					intent.putExtra("ppid", paperInfo.getPpid());
					context.startActivity(intent);
				}
			});
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends action code 4 with the row position and the ppid itself as the message
					// object, not the whole item.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 4,position,
							paperInfo.getPpid());
				}
			});
			btn_view_paper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ExamCoverActivity.class);
					intent.putExtra("ppid", paperInfo.getPpid());
					context.startActivity(intent);
				}
			});
			btn_handout_paper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							InviteStudentActivity.class);
					intent.putExtra("ppid", paperInfo.getPpid());
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
