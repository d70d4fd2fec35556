/*
 * Picture cell used inside the comment picture grid. The constructor finds the image view, sizes
 * it with the same HardWare factors as the comment-add holder, crops it and gives it a framed
 * background. setInfo only calls the base class and changes no view itself.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExanCommentPicHolder extends GenViewHolder {
    Context context;

    public ExanCommentPicHolder(View convertView, boolean isShowImage,
            Context con) {
        if (convertView != null) {
            this.context = con;
            imageview = (GenImageView) convertView
                    .findViewById(R.id.general_imageview);
            HardWare.setViewLayoutParams(imageview, 0.1875, 1.0);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Because the background is set once here, every reused cell keeps the same frame
            // whatever item it is bound to.
            imageview.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
        }
    }
    
    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        ImageAble info = Info;
        

    }

}
