/*
 * Binds a CategoryInfo to a single name text in a list row and makes that name tappable. A tap
 * sends a NotifyDataSetChanged message with the CommentsItemClick change type and the category
 * name. The message goes through the HardWare instance for the stored context, not through the
 * Invoker handler passed to setInfo.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExamCommentCaseHolder extends GenViewHolder {
    Context context;
    public ExamCommentCaseHolder(View convertView, boolean isShowImage,
            Context con) {
        if (convertView != null) {
            this.context = con;
            nameview = (TextView)convertView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void setInfo(final ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
       try {
           // The cast runs inside the try, so an item of another type is caught and printed, and
           // the row keeps its earlier text and listener.
           final CategoryInfo info = (CategoryInfo)Info;
           if (info != null) {
               nameview.setText(info.getName());
               nameview.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The position argument is -1, so the receiver learns only the category name
                    // and not which row was tapped.
                    HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged,
                            Constant.ChangedType.CommentsItemClick,
                            -1, info.getName());
                }
            });
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
