/*
 * Wraps an EditText with a button that clears the text and, when counting is on, also shows the
 * current length against the limit as len/max. The constructor inflates the layout, attaches the
 * watcher, then applies XML attributes. Every text change trims over-long input, refreshes the
 * counter and, if setInvoker supplied a Handler, sends it GenEditTextChanged.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.communication.MessageConstant;

public class GenEditText extends LinearLayout {

	EditText et_edit;
	Button btn_delete;
	Context mContext;
	boolean mHasCount;
	int mMaxChar;

	public GenEditText(Context context) {
		this(context, null);
	}

	public GenEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenEditText);
			// Indices 1 to 4 of the GenEditText styleable give text size, maximum length, hint and
			// counting; text size defaults to 15sp converted to pixels.
			float etxtSize = a.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f,
					context.getResources().getDisplayMetrics()));
			et_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, etxtSize);

			mHasCount = a.getBoolean(4, false);

			btn_delete.setVisibility(mHasCount ? View.VISIBLE : View.GONE);

			// 0, which is also the value when no attributes are given, means no length limit.
			mMaxChar = a.getInt(2, 0);

			if (mHasCount && mMaxChar > 0) {
				btn_delete.setText("0/" + mMaxChar);
			}

			String hint = a.getString(3);
			et_edit.setHint(hint);

			a.recycle();
		}

	}

	private void findViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.general_edittext, this, true);
		et_edit = (EditText) view.findViewById(R.id.edittext_et_edit);
		btn_delete = (Button) view.findViewById(R.id.edittext_btn_delete);
	}

	private void setListener(Context context) {
		et_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = et_edit.getText().toString();
				int len = str.length();

				// Example: with mMaxChar 10, pasting up to 12 characters cuts the text to 10 and
				// puts the cursor at the end; setText re-enters this watcher, where the length is
				// now 10, so the trim does not repeat.
				if (mMaxChar > 0 && len > mMaxChar) {
					et_edit.setText(str.substring(0, mMaxChar));
					et_edit.setSelection(mMaxChar);
					len = mMaxChar;
				}

				// With counting on and no limit, the counter reads like 5/0.
				if (mHasCount) {
					btn_delete.setText(len + "/" + mMaxChar);
				}

				if (textChangedInvoker != null) {
					HardWare.sendMessage(textChangedInvoker, MessageConstant.RefreshDataMsg.GenEditTextChanged);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_edit.setText("");
			}
		});

	}

	public String getText() {
		return et_edit.getText().toString();
	}

	public void setHint(CharSequence hint) {
		et_edit.setHint(hint);
	}

	public String getHint() {
		CharSequence hint = et_edit.getHint();
		return hint == null ? null : hint.toString();
	}

	public void setText(CharSequence text) {
		et_edit.setText(text);

		// Moves the cursor to the end only when Validator.isEffective accepts the text's string
		// form.
		if (Validator.isEffective(text + "")) {
			et_edit.setSelection(et_edit.getText().length());
		}
	}

	public void setTextInputType(int type) {
		et_edit.setInputType(type);
	}

	public void setDeletaVisiable(int visiable) {
		btn_delete.setVisibility(visiable);
	}

	private Handler textChangedInvoker;

	public void setInvoker(Handler hander) {
		textChangedInvoker = hander;
	}
}
