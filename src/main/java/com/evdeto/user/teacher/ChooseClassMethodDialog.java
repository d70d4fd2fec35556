/*
 * A list dialog whose rows show no images; tapping a row hands that row's entry to the caller's
 * callback and closes the dialog. The title and separator lines are hidden, and the list spacing
 * is set in dp and converted to pixels. A single cancel button is the only other visible action.
 */
package com.evdeto.user.teacher;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class ChooseClassMethodDialog extends AbstractListDialog {

    public ChooseClassMethodDialog(Context context, int theme, List<?> info) {
        super(context, theme, info);
        setHolderType(227);
        setShowImg(false);

    }

    @Override
    public boolean onClickFirstBtn() {
        return true;
    }

    @Override
    public boolean onClickSecondBtn() {
        return false;
    }

    @Override
    public boolean onClickThirdBtn() {
        return false;
    }

    @Override
    protected void setListener() {
        setOnItemCLickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The callback is optional. With none set, a tap still closes the dialog but
                // reports nothing. When set, it gets true plus the entry at the tapped position in
                // mDatas.
                if (null != mCallback) {
                    mCallback.onDialogCallback(true, mDatas.get(position));
                }
                dismiss();
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Returning false leaves long presses unconsumed, so they do nothing of their own
                // here.
                return false;
            }
        });
    }

    @Override
    protected void init() {
        this.setDialogBackground(R.color.color_2);
        mListView.setDivider(mContext.getResources().getDrawable(R.color.color_2));
        // dip2px turns dp into real pixels, so the spacing keeps its physical size across screen
        // densities. The divider is 10 dp high, and the list is padded 10 dp on each side, 15 dp
        // on top and 5 dp at the bottom.
        int padding_10 = HardWare.dip2px(mContext, 10);
        int padding_15 = HardWare.dip2px(mContext, 15);
        int padding_5 = HardWare.dip2px(mContext, 5);

        mListView.setDividerHeight(padding_10);
        mListView.setPadding(padding_10, padding_15, padding_10, padding_5);

        tv_title.setVisibility(View.GONE);
        // Only the first of the three buttons is shown, labelled as cancel.
        setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
        setButtonBackgroundResId(R.drawable.bg_r5_c1_c10_c4);
        setButtonTextColorResId(R.color.color_11);
        setFirstText(HardWare.getString(mContext, R.string.cancel));
        v_title_line.setVisibility(View.GONE);
        v_message_line.setVisibility(View.GONE);
        v_message_bottom.setVisibility(View.GONE);

    }

}
