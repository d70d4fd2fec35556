/*
 * Binds a selectable day row: a name, and a selection image whose selected state follows the
 * item's flag.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class DayHolder extends GenViewHolder {
    Context context;

    public DayHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            imageview = (GenImageView) convertView.findViewById(R.id.giv_sel);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item of another type throws ClassCastException, which is caught and printed,
            // leaving the row unchanged.
            CategoryInfo info = (CategoryInfo) Info;
            if (null != info) {
                nameview.setText(info.getName());
                // The selected state is written on every bind, true or false, so a reused view
                // cannot carry the previous item's selection.
                imageview.setSelected(info.isSel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
