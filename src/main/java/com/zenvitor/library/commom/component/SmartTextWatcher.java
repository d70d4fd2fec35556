package com.zenvitor.library.commom.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;

/**
 * Keeps an EditText within maxLength characters: longer text (typed or pasted) is cut back to
 * the limit, the cursor goes to the end and a toast says so (setToastMsg replaces its text).
 */
public class SmartTextWatcher implements TextWatcher {

	private final Context mContext;
	private final EditText mEditText;
	private final int mMaxLength;
	private String mToastMsg;

	public SmartTextWatcher(Context context, EditText editText, int maxLength) {
		mContext = context;
		mEditText = editText;
		mMaxLength = maxLength;
	}

	public void setToastMsg(String msg) {
		mToastMsg = msg;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mMaxLength <= 0 || s == null || s.length() <= mMaxLength) {
			return;
		}
		// the cut re-enters this watcher once, already within the limit
		s.delete(mMaxLength, s.length());
		if (mEditText != null) {
			mEditText.setSelection(s.length());
		}
		String msg = mToastMsg;
		if (msg == null) {
			msg = mContext.getString(R.string.smart_text_over_limit, mMaxLength);
		}
		HardWare.ToastShort(mContext, msg);
	}
}
