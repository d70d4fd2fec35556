/*
 * Shows a centered dialog with two options. The first opens the local question-setting screen and
 * the second opens the exam upload screen, and each one dismisses the dialog after starting its
 * activity. init shows only the first of the base dialog's three buttons and labels it with the
 * cancel string.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.teacher.SetExamIndexActivity;
import com.zenvitor.library.commom.component.GenButtonDialog;

public class ExamSetQuestionDialog extends GenButtonDialog {

	private Context mContext;
	private TextView mTv_local_set_question;
	private TextView mTv_upload_exam;

	/**
	 * The context is kept so the click listeners can start activities from it.
	 */
	public ExamSetQuestionDialog(Context context, Object info) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, info);
		this.mContext = context;
	}

	@Override
	public boolean onClickFirstBtn() {
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return false;
	}

	@Override
	public boolean onClickThirdBtn() {
		return false;
	}
	
	/**
	 * Hides the two separator views that the base dialog provides under the title and the message.
	 */
	public void hideTopLine() {
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.exam_set_question_dialog, null);
		mTv_local_set_question = (TextView)view.findViewById(R.id.tv_local_set_question);
		mTv_upload_exam = (TextView)view.findViewById(R.id.tv_upload_exam);
		return view;
	}

	@Override
	protected void setListener() {
		mTv_local_set_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started before dismiss, and both calls use the stored context.
				Intent intent = new Intent(mContext, SetExamIndexActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		mTv_upload_exam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamUploadActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}

	@Override
	protected void init() {
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 15, 0, 15);
		initTitle(R.color.color_transparent, mContext.getResources().getColor(R.color.color_9),
				Gravity.CENTER, Gravity.CENTER, false);
		// Only the first button is visible, so the second and third click callbacks are not
		// reached through a visible button.
		setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		setButtonTextColorResId(R.color.color_11);
		setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		setFirstText(mContext.getString(R.string.cancel));
	}

}
