/*
 * Date-and-time picker that hands the picked Date to the callback with a true flag.
 */
package com.evdeto.teacher;

import android.content.Context;

import com.zenvitor.library.commom.component.GenDateTimePickerDialog;

import java.util.Date;

public class ChooseTeachingDateDialog extends GenDateTimePickerDialog {

	public ChooseTeachingDateDialog(Context context,int theme, Date info) {
		super(context, theme, info);
	}

	@Override
	public boolean hasDatePicker() {
		return true;
	}

	@Override
	public boolean hasTimePicker() {
		return true;
	}

	@Override
	public boolean onDateSelected(Date date) {
		if (mCallback != null)
			mCallback.onDialogCallback(true, date);
		return true;
	}
}
