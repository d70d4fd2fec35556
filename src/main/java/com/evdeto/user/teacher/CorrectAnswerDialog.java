/*
 * A dialog that shows a list of subject items as a three-column grid, with one close button. The
 * constructor keeps the passed object as the item list, and inflaterMainView builds the grid and
 * stores it in ggv_answer. init then attaches an adapter to that grid and loads the list into it.
 * Because init reads ggv_answer, it must run after inflaterMainView has set that field.
 */
package com.evdeto.user.teacher;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class CorrectAnswerDialog extends GenButtonDialog {
    private GenGridView ggv_answer;
    private List<SetSingleSubjectInfo> mData;
    public CorrectAnswerDialog(Context context, Object info) {
        super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, info);
        // A null info leaves mData null, and that null is what init later hands to the adapter. A
        // non-null info must really be a List<SetSingleSubjectInfo>, because the cast does not
        // check the elements.
        if(null != info){
            mData = (List<SetSingleSubjectInfo>)info;
        }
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
    protected View inflaterMainView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.general_gridview, null);
        ggv_answer = (GenGridView) view.findViewById(R.id.general_ggv);
        // Three columns, with 10 dp (converted to pixels) of padding on all four sides of the
        // grid.
        ggv_answer.setNumColumns(3);
        int padding = HardWare.dip2px(mContext, 10);
        ggv_answer.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    protected void setListener() {
        // The listener is set but its body is empty, so tapping a cell has no effect.
        ggv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void init() {
        this.setDialogBackground(R.drawable.shape_re_r10_c11);
        this.setDialogPading(15, 20, 15, 15);
        tv_title.setVisibility(View.GONE);
        v_title_line.setVisibility(View.GONE);
        v_message_line.setVisibility(View.GONE);
        setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
        setFirstText(HardWare.getString(mContext, R.string.close));
        setFirstBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
        setFirstTextColorResId(R.color.color_11);
        // A new adapter is built only when the grid has none yet. Calling init again reuses the
        // existing adapter, swaps in mData and refreshes it.
        GenListAdapter adapter = (GenListAdapter) ggv_answer.getAdapter();
        if (adapter == null) {
            adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, new ImagesNotifyer(),
                    GenViewHolder.HolderType.CorrectAnswerItem, false, mContext);
            ggv_answer.setAdapter(adapter);
        }
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

}
