/*
 * Binds an exam subject item into a GcSubjectView found in the row. The constructor hides the
 * view's button and, only for holder type 259, sets the icon_jiantou_right drawable as its
 * do-paper image. setInfo accepts either a DepotInfo, whose small subject is shown, or a
 * SmlSubjectInfo, which is shown directly. Any other BaseInfo leaves the subject view as it was.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.exam.GcSubjectView;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ExamDepotSubjectHolder extends GenViewHolder {
    Context context;
    public GcSubjectView gsv_subject;
    public ExamDepotSubjectHolder(View convertView, boolean isShowImage,
            Context con,int holderType) {
        if (convertView != null) {
            this.context = con;
            gsv_subject = (GcSubjectView)convertView.findViewById(R.id.gc_gsv_subject);
            // The base holder's imageview field is taken from the subject view rather than looked
            // up in the row.
            imageview = gsv_subject.getImageView();
            gsv_subject.setButtonVisibility(View.GONE);
            if(259 == holderType){
                gsv_subject.setDoPaperImageSrc(R.drawable.icon_jiantou_right);
            }
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        // This cast is outside the try, so an ImageAble that is not a BaseInfo throws out of
        // setInfo instead of being printed.
        BaseInfo baseInfo = (BaseInfo)Info;
       if (baseInfo != null) {
           try {
               if(baseInfo instanceof DepotInfo){
                   DepotInfo info = (DepotInfo)baseInfo;
                   gsv_subject.setData(info.getSmlSubject());
               }else if(baseInfo instanceof SmlSubjectInfo){
                   SmlSubjectInfo subject = (SmlSubjectInfo)Info;
                   gsv_subject.setData(subject);
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
