/*
 * Binds a home grid cell that has a name and an icon. setInfo sets only the name, taking it from
 * either an ExamIndexInfo or an ExamPaperInfo. Any other item type keeps the name from its
 * previous bind. The icon view is stored in the base imageview field and is not touched here.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamIndexInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ExamHomeGridHolder extends GenViewHolder {
    Context context;

    public ExamHomeGridHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            this.context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            imageview = (GenImageView) convertView.findViewById(R.id.giv_icon);

        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        if (Info != null) {
            try {
                // The two types are handled by separate casts, and each branch only copies its
                // name into nameview.
                if (Info instanceof ExamIndexInfo) {
                    ExamIndexInfo info = (ExamIndexInfo) Info;
                    nameview.setText(info.getName());
                    
                } else if (Info instanceof ExamPaperInfo) {
                    ExamPaperInfo info = (ExamPaperInfo) Info;
                    nameview.setText(info.getName());
                   
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
