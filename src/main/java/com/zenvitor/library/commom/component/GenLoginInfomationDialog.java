/*
 * A centred dialog that offers three text entries and a single cancel button. Commit paper opens
 * ExamUploadActivity, while login and register both open LoginActivity. Each entry dismisses the
 * dialog after starting its activity. Only the first button is made visible; it is labelled cancel
 * and just dismisses.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.ExamUploadActivity;
import com.evdeto.user.LoginActivity;

public class GenLoginInfomationDialog extends GenButtonDialog {

	private TextView tv_commit_paper_now;

	private TextView tv_login_now;

	private TextView tv_register;

	private Context mContext;

	private View spilt_line_commit_paper;

	public GenLoginInfomationDialog(Context context, Object info) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, info);
		mContext = context;
	}

	/**
	 * All three button callbacks return false; the first button's click is handled by the listener
	 * set in setListener instead.
	 */
	@Override
	public boolean onClickFirstBtn() {
		return false;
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
	 * Hides the title and message separator lines inherited from the base dialog.
	 */
	public void hideTopLine() {
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
	}

	/**
	 * Makes the commit-paper entry and its separator visible; the dialog itself never hides them.
	 */
	public void showCommitPaperItem() {
		tv_commit_paper_now.setVisibility(View.VISIBLE);
		spilt_line_commit_paper.setVisibility(View.VISIBLE);
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.common_login_dialog, null);
		tv_commit_paper_now = (TextView) v
				.findViewById(R.id.tv_commit_paper_now);
		spilt_line_commit_paper = v.findViewById(R.id.spilt_line_commit_paper);
		tv_login_now = (TextView) v.findViewById(R.id.tv_login_now);
		tv_register = (TextView) v.findViewById(R.id.tv_register);
		return v;
	}

	@Override
	protected void setListener() {
		tv_commit_paper_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ExamUploadActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		tv_login_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		// Register starts the same LoginActivity as the login entry.
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				dismiss();

			}
		});
		this.btn_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GenLoginInfomationDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void init() {
		this.setDialogBackground(R.drawable.shape_re_r10_c11);
		this.setDialogPading(0, 15, 0, 15);

		initTitle(R.color.color_transparent, mContext.getResources().getColor(R.color.color_9), 
		                Gravity.CENTER, Gravity.CENTER, false);

		// Only the first button is shown, so the second and third callbacks have no visible
		// button.
		this.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		this.setButtonTextColorResId(R.color.color_11);
		this.setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		this.setFirstText(mContext.getString(R.string.cancel));
	}

}
