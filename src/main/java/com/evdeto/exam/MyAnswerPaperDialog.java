/*
 * Shows a paper's answer card as a three-column grid inside a dialog with a single close button.
 * The constructor takes the card list from either a PaperAnswerInfo or an ExamPaperTotalInfo. init
 * fills the grid adapter with that list. Tapping a cell sends message 82 with the cell's position
 * to the handler the caller supplied, then dismisses the dialog.
 */
package com.evdeto.exam;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.exam.info.AnswerCardInfo;
import com.evdeto.exam.info.ExamPaperTotalInfo;
import com.evdeto.exam.info.PaperAnswerInfo;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

/**
 * 我的答题卡
 */
public class MyAnswerPaperDialog extends GenButtonDialog {

    private List<AnswerCardInfo> mData;
    private GenGridView ggv_answer;
    private Handler mHanlder;
    private int selectIndex;
    public MyAnswerPaperDialog(Context context, Handler handler, Object info, int papertype) {
        super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, info);
        mHanlder = handler;
        // For null or any other info type, mData stays unset.
        if (info != null) {
            if (info instanceof PaperAnswerInfo) {
                PaperAnswerInfo paperinfo = (PaperAnswerInfo) info;
                mData = paperinfo.getAnswerCardList();
            } else if (info instanceof ExamPaperTotalInfo) {
                ExamPaperTotalInfo paperinfo = (ExamPaperTotalInfo) info;
                mData = paperinfo.getAnswerCardList();
            }
        }
    }

    /**
     * The first button is the only one init makes visible, so it is the dialog's sole way out
     * besides a cell tap.
     */
    @Override
    public boolean onClickFirstBtn() {
        //关闭提示框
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

    /*
     * 隐藏title
     */
    public void hideTitle() {
        tv_title.setVisibility(View.GONE);
        v_title_line.setVisibility(View.GONE);
        v_message_line.setVisibility(View.GONE);
    }

    @Override
    protected View inflaterMainView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.general_gridview, null);
        ggv_answer = (GenGridView) view.findViewById(R.id.general_ggv);
        // Three columns, with 10dp of padding converted to pixels for the screen density.
        ggv_answer.setNumColumns(3);
        int dp10 = HardWare.dip2px(mContext, 10);
        ggv_answer.setPadding(dp10, dp10, dp10, dp10);
        return view;
    }

    @Override
    protected void setListener() {
        ggv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index of the tapped cell in mData; it goes to the caller's
                // handler together with -1, and only then is the dialog dismissed.
                HardWare.sendMessage(mHanlder, 82, position, -1);
                dismiss();
            }
        });
    }

    @Override
    protected void init() {
        setDialogBackground(R.drawable.shape_re_r10_c11);
        setDialogPading(15, 20, 15, 15);
        initTitle(R.color.color_transparent, mContext.getResources().getColor(R.color.color_8), 14, Gravity.CENTER, false);
        setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
        setFirstText(HardWare.getString(mContext, R.string.close));
        setFirstBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
        setFirstTextColorResId(R.color.color_11);
        
        // An adapter already on the grid is reused, so calling init again only swaps its data. The
        // adapter receives the dialog's own mHandler, not the caller's mHanlder.
        GenListAdapter adapter = (GenListAdapter) ggv_answer.getAdapter();
        if (null == adapter) {
            adapter = new GenListAdapter(LayoutInflater.from(mContext),
                    mHandler, new ImagesNotifyer(),
                    GenViewHolder.HolderType.AnswerItem,
                    false, mContext);
            ggv_answer.setAdapter(adapter);
        }
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

}
