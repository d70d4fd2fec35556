/*
 * Binds one row of a template choice list from a CategoryInfo. Name, selection mark and divider
 * work as in the letter list. The image view is only stored in the inherited imageview field;
 * setInfo here does not touch it and only passes the notifier and showImage flag on to the base
 * setInfo.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ChooseTemplateHolder extends GenViewHolder {
    private Context context;
    private ImageView iv_selected;
    View v_line;
    
    public ChooseTemplateHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        imageview = (GenImageView)convertView.findViewById(R.id.giv_image);
        nameview = (TextView)convertView.findViewById(R.id.tv_name);
        iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
        v_line = convertView.findViewById(R.id.v_line);
    }
    
    /**
     * The cast runs inside the try, so an item of another type is caught and printed, and the
     * views keep their earlier state.
     */
    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        if (Info != null) {
            try {
                CategoryInfo info = (CategoryInfo) Info;
                nameview.setText(info.getName());
                iv_selected.setSelected(info.isSel());
                // The divider is hidden only for the item flagged as last. It is made visible
                // again for every other item because recycled rows may carry a GONE state from an
                // earlier last row.
                v_line.setVisibility(info.isLastObj() ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
