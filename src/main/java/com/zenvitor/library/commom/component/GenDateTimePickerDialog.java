/*
 * Dialog that lets the user pick a date, a time or both, and hands the result to the subclass. The
 * starting Date fills a DatePicker and a TimePicker inflated from general_datetimer. Subclasses
 * decide which picker is visible through hasDatePicker and hasTimePicker. On the first button, the
 * picker values are rebuilt into a text timestamp, parsed by VeDate, stored in mDate and passed to
 * onDateSelected, and its result is returned. Month labels are swapped to plain digits when the
 * picker's view tree allows it.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evdeto.R;
import com.zenvitor.library.util.VeDate;

import java.util.Calendar;
import java.util.Date;

public abstract class GenDateTimePickerDialog extends GenButtonDialog {

    private DatePicker dp_date;
    private TimePicker tp_time;
    /**
     * Labels shown in the month spinner instead of the default month names, in 0-based month
     * order.
     */
    private String[] mDisplayMonths = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    /**
     * Starts as the constructor's date and is replaced by the parsed selection on each
     * first-button click. init reads it through Calendar.setTime, so it must be non-null when the
     * dialog is first shown.
     */
    private Date mDate;

    /**
     * @param gravity
     *            (Gravity.BOTTOM,Gravity.CENTER)
     */
    public GenDateTimePickerDialog(Context context, int theme, int gravity, Date info) {
        super(context, theme, gravity, info);
        this.mDate = info;
    }

    public GenDateTimePickerDialog(Context context, int theme, Date info) {
        super(context, theme, info);
        this.mDate = info;
    }

    @Override
    public boolean onClickFirstBtn() {
        // Clearing focus first commits any value still being typed into a picker field before the
        // getters read it.
        dp_date.clearFocus();
        tp_time.clearFocus();
        // Built without zero padding: year 2023, month index 2, day 5 with 9:07 gives "2023-3-5
        // 9:7:00". The month index is 0-based, hence the +1.
        String date = dp_date.getYear() + "-" + (dp_date.getMonth() + 1) + "-" + dp_date.getDayOfMonth();
        String time = tp_time.getCurrentHour() + ":" + tp_time.getCurrentMinute() + ":00";
        mDate = VeDate.StrToDateTime(date + " " + time);

        return onDateSelected(mDate);
    }

    public abstract boolean onDateSelected(Date date);

    @Override
    public boolean onClickSecondBtn() {
        return true;
    }

    @Override
    public boolean onClickThirdBtn() {
        return false;
    }

    /**
     * Read once while the main view is inflated. A hidden picker is still read on confirm, so it
     * contributes the value init set.
     */
    public abstract boolean hasDatePicker();

    public abstract boolean hasTimePicker();

    @Override
    protected View inflaterMainView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.general_datetimer, null);
        dp_date = (DatePicker) view.findViewById(R.id.general_dp_date);
        tp_time = (TimePicker) view.findViewById(R.id.general_tp_time);

        dp_date.setVisibility(hasDatePicker() ? View.VISIBLE : View.GONE);
        tp_time.setVisibility(hasTimePicker() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {

        // The VeDate.getDay text is split on '-' and read as year, 1-based month and day. The
        // month becomes the DatePicker's 0-based index below.
        String[] value = VeDate.getDay(mDate).split("-");

        // Hour and minute come from a Calendar in the default time zone, using the 24-hour
        // HOUR_OF_DAY field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        tp_time.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        tp_time.setCurrentMinute(calendar.get(Calendar.MINUTE));

        dp_date.init(Integer.parseInt(value[0]), Integer.parseInt(value[1]) - 1, Integer.parseInt(value[2]), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {

                    // Finds the month NumberPicker by its position among the DatePicker's child
                    // views and reapplies the digit labels after every date change. If the tree is
                    // shaped differently, the lookup or cast throws and the exception is ignored,
                    // which leaves the default labels.
                    NumberPicker month = (NumberPicker) ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(1);
                    month.setDisplayedValues(mDisplayMonths);

                } catch (Exception e) {

                }
            }
        });

        try {
            // The same lookup runs once at start, so the digits show before any change.
            NumberPicker month = (NumberPicker) ((ViewGroup) ((ViewGroup) dp_date.getChildAt(0)).getChildAt(0)).getChildAt(1);
            month.setDisplayedValues(mDisplayMonths);
        } catch (Exception e) {

        }

        setTitleStr(mContext.getString(R.string.choose_please) + mContext.getString(R.string.teacher_date));
        // Only the first (confirm) and second (cancel) buttons are shown.
        setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
        setFirstText(mContext.getString(R.string.sure));
        setSecoundText(mContext.getString(R.string.cancel));
    }
}
