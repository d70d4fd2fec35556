/*
 * Binds one TutorialInfo to a list row: its content goes into the inherited name view, and the
 * arrow icon is hidden only for the entry whose id is "0". Exceptions during binding are printed
 * and otherwise ignored.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.teacher.info.TutorialInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class TutoListHolder extends GenViewHolder{

    private GenImageView giv_arrow;
    
    
    Context context;
    /**
     * With a null convertView every view field stays null; setInfo then throws
     * NullPointerException, which its catch prints.
     */
    public TutoListHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            context = con;
            imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            giv_arrow = (GenImageView) convertView.findViewById(R.id.giv_arrow);
        }
    }
    
    @Override
    public void setInfo(ImageAble Info, final int position,
            final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            TutorialInfo info = (TutorialInfo) Info;
            if (info != null) {
                nameview.setText(info.getContent());
                // Calling equals on the "0" literal means a null id shows the arrow instead of
                // throwing.
                if("0".equals(info.getId())){
                    giv_arrow.setVisibility(View.GONE);
                }else{
                    giv_arrow.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
