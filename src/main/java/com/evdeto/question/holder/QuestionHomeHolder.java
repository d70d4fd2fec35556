/*
 * Binds one section of the question home list by filling an inner grid with that section's
 * sublist. setInfo picks the grid layout and the item holder type by position and installs a fresh
 * adapter on each call. It also wires item clicks back to the caller's Invoker handler, which
 * receives the tapped sublist entry.
 */
package com.evdeto.question.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamCategoryInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class QuestionHomeHolder extends GenViewHolder {
    
    GenGridView ggv_list;

    Context context;
    public QuestionHomeHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            ggv_list = (GenGridView) convertView.findViewById(R.id.ggv_list);
        }
    }
    
    @SuppressWarnings("unchecked")
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer,showImg);
        try {
            final ExamCategoryInfo info = (ExamCategoryInfo) Info;
            if (null != info) {
                // The old listener is removed first, so if anything below throws, a listener bound
                // to a previous section's info is not left on the grid.
                ggv_list.setOnItemClickListener(null);
                // Position 0 gets three gap-free columns with holder type 29; every other position
                // gets four columns separated by 1dp, using QuestionHomeGridItem holders.
                if (0 == position) {
                    ggv_list.setHorizontalSpacing(0);
                    ggv_list.setNumColumns(3);

                    GenListAdapter mListAdapter = new GenListAdapter(LayoutInflater
                            .from(context), Invoker, Notifyer, 29, true, context);
                    ggv_list.setAdapter(mListAdapter);
                    mListAdapter.setData(info.getSubList());
                    mListAdapter.notifyDataSetChanged();
                } else {
                    ggv_list.setHorizontalSpacing(HardWare.dip2px(context, 1));
                    ggv_list.setNumColumns(4);

                    GenListAdapter mListAdapter = new GenListAdapter(LayoutInflater
                            .from(context), Invoker, Notifyer, GenViewHolder.HolderType.QuestionHomeGridItem, true, context);
                    ggv_list.setAdapter(mListAdapter);
                    mListAdapter.setData(info.getSubList());
                    mListAdapter.notifyDataSetChanged();
                }
                ggv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the grid cell index and shadows the outer one. It
                        // indexes info.getSubList(), the same list given to the adapter, and is
                        // sent as the second int argument after the fixed 1.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 1, position, info.getSubList().get(position));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
