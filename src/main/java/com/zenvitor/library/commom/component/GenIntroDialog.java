/*
 * Dialog built on GenButtonDialog that shows a centered title and message with only the first
 * button visible, labelled i_know. The first button reports to mCallback and the second to a
 * separately set mSecondCallback. Both callbacks receive true and null.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;

public class GenIntroDialog extends GenButtonDialog {

	public GenIntroDialog(Context context, int nTheme, int gravity, Object obj) {
		super(context, nTheme, gravity, obj);

	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		// No extra main view is supplied, so only the base dialog's title, message and buttons
		// show.
		return null;
	}

	@Override
	protected void setListener() {
	}

	public void setSecondBtnCallback(GenDialog.OnGenDialogCallback onGenDialogCallback) {
		mSecondCallback = onGenDialogCallback;

	}

	/**
	 * Hides the title text together with the title and message divider lines.
	 */
	public void hideTitle() {
		tv_title.setVisibility(View.GONE);
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);
		initTitle(R.color.color_transparent, mContext.getResources().getColor(R.color.color_9), Gravity.CENTER, Gravity.CENTER, false);
		setMessageColor(mContext.getResources().getColor(R.color.color_9));
		setMessageSize(14);
		// The second and third buttons are gone, so onClickSecondBtn runs only if a caller makes
		// that button visible.
		setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		setFirstText(mContext.getString(R.string.i_know));
		setButtonTextColorResId(R.color.color_11);

	}

	/**
	 * Holds the callback for the second button; it is null until setSecondBtnCallback is called.
	 */
	private GenDialog.OnGenDialogCallback mSecondCallback;

	@Override
	public boolean onClickFirstBtn() {
		if (mCallback != null) {
			mCallback.onDialogCallback(true, null);
		}
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		if (mSecondCallback != null) {
			mSecondCallback.onDialogCallback(true, null);
		}
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		// The third button has no action and returns false, unlike the other two.
		return false;
	}

}
