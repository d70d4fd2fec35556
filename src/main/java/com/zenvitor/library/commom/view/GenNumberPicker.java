/*
 * Shows an integer between a minus button and a plus button in an editable text field. Each button
 * click parses the text, steps it by one, writes it back, moves the cursor to the end and
 * recomputes which buttons are enabled. The text watcher runs on every text change, including
 * those writes, so one click notifies the listener from the watcher and again directly. Minus
 * stays enabled only above both 0 and mMin; plus is disabled at or above mMax. Typed values are
 * not clamped.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

public class GenNumberPicker extends LinearLayout {

	EditText et_value;

	Button btn_minus, btn_add;

	private OnNumberChangerListener mCallback;

	int mMin = 0;

	int mMax = 9999999;

	Context mContext;

	public GenNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
	}

	private void findViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.general_numberpicker, this, true);
		btn_minus = (Button) view.findViewById(R.id.numberpicker_btn_minus);
		btn_add = (Button) view.findViewById(R.id.numberpicker_btn_add);
		et_value = (EditText) view.findViewById(R.id.numberpicker_et_value);
		// Starts at 0, so minus begins disabled because 0 is not above 0.
		et_value.setText("0");
		CharSequence text = et_value.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// Puts the cursor after the last digit so further typing appends.
			Selection.setSelection(spanText, text.length());
		}
		btn_minus.setEnabled(false);
	}

	private void setListener(Context context) {
		btn_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = DataConverter.parseInt(et_value.getText().toString());
				et_value.setText((--value) + "");
				CharSequence text = et_value.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				// The floor is the larger of 0 and mMin, e.g. with mMin -5 a value of 0 still
				// disables minus.
				btn_minus.setEnabled(value > 0 && value > mMin);
				btn_add.setEnabled(value >= mMax ? false : true);
				if (mCallback != null)
					mCallback.onNumberChagner(value);
			}
		});
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = DataConverter.parseInt(et_value.getText().toString());
				et_value.setText((++value) + "");
				CharSequence text = et_value.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				btn_add.setEnabled(value < mMax);
				btn_minus.setEnabled(value > 0 && value > mMin);
				if (mCallback != null) {
					mCallback.onNumberChagner(value);
				}
			}
		});

		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCallback != null) {
					mCallback.onNumberChagner(DataConverter.parseInt(s.toString()));
				}
				// Empty text is replaced by "0", which runs this watcher again; selection 1 puts
				// the cursor after that single digit.
				if (!Validator.isEffective(et_value.getText().toString())) {
					et_value.setText("0");
					et_value.setSelection(1);
				}
				int value = DataConverter.parseInt(et_value.getText().toString());
				btn_minus.setEnabled(value > 0 && value > mMin);
				btn_add.setEnabled(value >= mMax ? false : true);
			}
		});
	}

	/**
	 * Disabling turns off the field and both buttons; enabling recomputes the button states from
	 * the current value rather than turning both on.
	 */
	public void setAvailable(boolean isAvailable) {
		if (isAvailable) {
			et_value.setEnabled(true);

			int value = DataConverter.parseInt(et_value.getText().toString());
			btn_minus.setEnabled(value > 0 && value > mMin);
			btn_add.setEnabled(value >= mMax ? false : true);
		} else {
			btn_minus.setEnabled(false);
			btn_add.setEnabled(false);
			et_value.setEnabled(false);
		}
	}

	public void setEditAvailable(boolean isAvailable) {
		if (isAvailable) {
			et_value.setEnabled(true);
		} else {
			et_value.setEnabled(false);
		}
	}

	public void setOnNumberChangelistener(OnNumberChangerListener listener) {
		mCallback = listener;
	}

	public interface OnNumberChangerListener {
		void onNumberChagner(int number);
	}

	/**
	 * Clamps into range before display, e.g. with mMax 10 a default of 15 shows 10 and disables
	 * plus. The setText also notifies the listener through the watcher.
	 */
	public void setDefaultValue(int def) {
		if (def < mMin) {
			def = mMin;
		}
		if (def > mMax) {
			def = mMax;
		}
		et_value.setText(def + "");
		CharSequence text = et_value.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		btn_minus.setEnabled(def > 0 && def > mMin);
		btn_add.setEnabled(def >= mMax ? false : true);
	}

	/**
	 * Button states are not refreshed here, so set limits before setDefaultValue.
	 */
	public void setMinValue(int min) {
		mMin = min;
	}

	public void setMaxValue(int max) {
		mMax = max;
	}

	public int getValue() {
		return DataConverter.parseInt(et_value.getText().toString());
	}
}
