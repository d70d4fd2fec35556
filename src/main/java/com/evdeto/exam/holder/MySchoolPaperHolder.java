/*
 * Binds a DepotInfo row that holds either a single subject or a whole paper, showing one of two
 * custom views and hiding the other. A subject takes precedence when both are present, and only
 * the subject branch asks the ImagesNotifyer to load an image, passing the bg_huanchongtu drawable
 * along. In both branches the item's correct flag controls the result button and the datatype
 * fixed at construction controls the watermark. Tapping the result view sends the bound item to
 * the Invoker handler as a ListItemOperate message.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.exam.GcPaperView;
import com.evdeto.exam.GcSubjectView;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class MySchoolPaperHolder extends GenViewHolder {
    Context context;
    GcPaperView gc_gpv_paper;
    GcSubjectView gc_gpv_subject;
    /**
     * Datatype fixed for the holder's lifetime. setInfo compares it with 199 on every bind to
     * decide whether the watermark is shown.
     */
    int mdatatype;

    public MySchoolPaperHolder(View convertView, boolean isShowImage, Context con, int datatype) {
        if (convertView != null) {
            context = con;
            gc_gpv_paper = (GcPaperView) convertView.findViewById(R.id.gc_gpv_paper);
            gc_gpv_subject = (GcSubjectView) convertView.findViewById(R.id.gc_gpv_subject);
            mdatatype = datatype;

        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, final ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final DepotInfo info = (DepotInfo) Info;
            if (info != null) {
                final PaperInfo paper = info.getPaper();
                final SmlSubjectInfo smlSubject = info.getSmlSubject();
                // If neither subject nor paper is set, both views keep the visibility and data
                // from the previous binding.
                if (smlSubject != null) {
                    gc_gpv_subject.setData(smlSubject);
                    // 显示试题，隐藏试卷
                    gc_gpv_paper.setVisibility(View.GONE);
                    gc_gpv_subject.setVisibility(View.VISIBLE);
                    // 是否显示订正结果按钮
                    if (1 == info.getCorrect()) {
                        gc_gpv_subject.setButtonVisibility(View.VISIBLE);
                    } else {
                        gc_gpv_subject.setButtonVisibility(View.GONE);
                    }
                    // 是否显示已订正图标
                    if(199 == mdatatype) {
                        gc_gpv_subject.setWatermarkVisible(true);
                    } else {
                        gc_gpv_subject.setWatermarkVisible(false);
                    }
                    // 事件
                    gc_gpv_subject.getCorrectResultView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the DepotInfo this listener captured at bind time, with
                            // arguments 5 and -1. The listener is replaced on every bind, so a
                            // recycled row never reports an earlier item.
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
                        }
                    });
                    // 加载图片
                    Notifyer.loadShowImage(Invoker, smlSubject, gc_gpv_subject.getImageView(), R.drawable.bg_huanchongtu);
                } else if (paper != null) {
                    gc_gpv_paper.setData(paper);
                    // 显示试卷，隐藏试题
                    gc_gpv_paper.setVisibility(View.VISIBLE);
                    gc_gpv_subject.setVisibility(View.GONE);
                    // 是否显示订正结果按钮
                    if (1 == info.getCorrect()) {
                        gc_gpv_paper.setButtonVisibility(View.VISIBLE);
                    } else {
                        gc_gpv_paper.setButtonVisibility(View.GONE);
                    }
                    // 是否显示已订正图标
                    if(199 == mdatatype) {
                        gc_gpv_paper.setWatermarkVisible(true);
                    } else {
                        gc_gpv_paper.setWatermarkVisible(false);
                    }
                    // 事件
                    gc_gpv_paper.getCorrectResultView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
