/*
 * Confirm-or-cancel message dialog for a payment. Confirm sends the stored info object back
 * through the callback, and init sets the background, title and message styling and the two button
 * labels.
 */
package com.evdeto.teacher;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenButtonDialog;

public class GenPayDialog extends GenButtonDialog {

	public GenPayDialog(Context context, int theme, int gravity,
			Object info) {
		super(context, theme, gravity,info);
	}

	/**
	 * Hands back mInfo with a true flag and, unlike the cancel button, returns false.
	 */
	@Override
	public boolean onClickFirstBtn() {
		if (mCallback != null)
			mCallback.onDialogCallback(true, mInfo);
		return false;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return false;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);
		initTitle(R.color.color_transparent, mContext.getResources()
				.getColor(R.color.color_9), Gravity.CENTER, 17, false);

		setMessageColor(mContext.getResources().getColor(R.color.color_8));
		setMessageSize(14);
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		setFirstText(mContext.getString(R.string.commit));
		setSecoundText(mContext.getString(R.string.cancel));
	}
}
