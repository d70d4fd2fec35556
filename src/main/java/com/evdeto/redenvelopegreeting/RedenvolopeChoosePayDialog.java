/*
 * Pay-type chooser built on AbstractListDialog over the MoneyInfo list passed in. Tapping an
 * enabled row makes it the only selected row. The first button hands the selected item to
 * mCallback, and the second returns true without doing anything else. init sets the button texts
 * and styles, the title and the spacing, and hides the third button.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.MoneyInfo;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class RedenvolopeChoosePayDialog extends AbstractListDialog {

    public RedenvolopeChoosePayDialog(Context context, int theme, List<?> infos) {
        super(context, theme, 80, infos);
        setHolderType(271);
        setShowImg(true);
    }

    /**
     * Returns false when there is no callback or no row is selected; otherwise it sends the first
     * selected MoneyInfo to mCallback and returns true.
     */
    @Override
    public boolean onClickFirstBtn() {
        boolean close = false;
        if (mCallback == null)
            return false;
        for (int i = 0; i < mDatas.size(); i++) {
            MoneyInfo item = (MoneyInfo) mDatas.get(i);
            if (item.isSel()) {
                mCallback.onDialogCallback(true, item);
                close = true;
                break;
            }
        }
        return close;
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
    protected void setListener() {
        // Disabled rows ignore taps. An enabled tap sets sel on that position only, clears it on
        // every other row, then redraws the list.
        setOnItemCLickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoneyInfo item = (MoneyInfo) mDatas.get(position);
                if (item.isEnable()) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        MoneyInfo item2 = (MoneyInfo) mDatas.get(i);
                        item2.setSel(i == position);
                    }
                    ((GenListAdapter) mListAdapter).notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected View inflaterMainView(LayoutInflater inflater) {
        View mainView = super.inflaterMainView(inflater);
        // Dividers use the same color resource as the dialog background.
        mListView.setDivider(mContext.getResources().getDrawable(R.color.color_activity));
        return mainView;
    }

    @Override
    protected void init() {
        setFirstText(mContext.getString(R.string.sure));
        setFirstTextColorResId(R.color.color_11);
        setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);

        setSecoundText(mContext.getString(R.string.cancel));
        setSecoundTextColorResId(R.color.color_11);
        setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);

        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(mContext.getResources().getColor(R.color.color_9));
        int padding = HardWare.dip2px(mContext, 20);
        int padding2 = HardWare.dip2px(mContext, 15);
        int padding3 = HardWare.dip2px(mContext, 10);
        tv_title.setPadding(0, padding, 0, padding2);
        tv_title.setText(HardWare.getString(mContext, R.string.choose_paytype_please));

        v_title_line.setVisibility(View.GONE);
        v_message_line.setVisibility(View.GONE);
        v_message_bottom.setVisibility(View.GONE);
        this.setDialogBackground(R.color.color_activity);
        mListView.setPadding(padding3, 0, padding3, padding3);
        // Divider height is half the 10 dp padding in integer pixels: for example, 25 px of
        // padding gives a 12 px divider.
        mListView.setDividerHeight(padding3 / 2);
        setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
    }
}
