/*
 * Single-choice picker built on GenListDialog: init sets a title and shows only the first button
 * as Cancel. Items appear as plain text rows. Tapping a row sends that element to the callback and
 * closes the dialog.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;

import java.util.List;

public class GenListSeletorDialog extends GenListDialog {

    public GenListSeletorDialog(Context context, int theme, List<?> data) {
        super(context, theme, data);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        // Set during init, before the base class builds the list view.
        setMainViewHeight(275);
        setTitleStr(mContext.getString(R.string.choose_title_please_more));
        setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
        setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
        setFirstTextColorResId(R.color.color_11);
        setFirstText(mContext.getString(R.string.cancel));
    }

    @Override
    public int getHolderType() {
        // Negative, so the base class uses the ArrayAdapter branch, which requires the data to
        // hold only Strings.
        return -1;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public boolean onClickFirstBtn() {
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
    public boolean onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mCallback != null) {
            // Passes the element at the tapped row with a true flag; with no callback, the tap
            // just closes the dialog.
            mCallback.onDialogCallback(true, mDatas.get(position));
        }
        // True makes the base click listener dismiss the dialog.
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // False leaves the long press unhandled.
        return false;
    }

}
