/*
 * Centered dialog using the Dialog_Fullscreen style, holding one text field with confirm and
 * cancel buttons. Confirm passes the field's text to mCallback with isOk true.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenEditText;
import com.zenvitor.library.util.HardWare;

public class GenEditDialog extends GenButtonDialog {

	/**
	 * Created in inflaterMainView during onCreate, so it is null until the dialog is first shown.
	 */
	GenEditText get_edit;

	public GenEditDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
	}

	@Override
	public boolean onClickFirstBtn() {
		// The callback fires only if one is set. The method returns true either way.
		if (mCallback != null)
			mCallback.onDialogCallback(true, get_edit.getText());
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		get_edit = new GenEditText(mContext);
		// The field is 100 dp tall with a 10 dp bottom margin, both converted to pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HardWare.dip2px(mContext, 100));
		lp.setMargins(0, 0, 0, HardWare.dip2px(mContext, 10));
		get_edit.setLayoutParams(lp);
		get_edit.setDeletaVisiable(View.GONE);
		get_edit.setHint(HardWare.getString(mContext, R.string.input_please_));
		return get_edit;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		setFirstText(HardWare.getString(mContext, R.string.sure));
		setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}

	public void setHint(String str) {
		// Calls made before the first show() find get_edit null and are dropped, not stored for
		// later.
		if (get_edit != null)
			get_edit.setHint(str);
	}

	public void setText(String str) {
		if (get_edit != null)
			get_edit.setText(str);
	}

	public void setTextInputType(int type) {
		if (get_edit != null)
			get_edit.setTextInputType(type);
	}

}
