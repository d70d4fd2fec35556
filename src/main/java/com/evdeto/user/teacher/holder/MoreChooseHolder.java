/*
 * Binds a row in a multiple-choice list: a name, and a check image whose selected state follows
 * the item's flag.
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
import com.zenvitor.library.util.HardWare;

public class MoreChooseHolder extends GenViewHolder {
    Context context;
    GenImageView iv_selected;

    public MoreChooseHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            iv_selected = (GenImageView) convertView.findViewById(R.id.iv_selected);
            // The image resource and size are set once here because they are the same for every
            // row; only the selected state changes on each bind.
            iv_selected.setImageResource(R.drawable.btn_selected_more2);
            // 1 / 16.0 is floating-point division and gives 0.0625; written as the integers 1 /
            // 16, it would give 0.
            HardWare.setViewLayoutParams(iv_selected, 1 / 16.0, 1);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            CategoryInfo info = (CategoryInfo) Info;
            if (null != info) {
                nameview.setText(info.getName());
                // Written on each bind, true or false, so a reused row never keeps the previous
                // item's check.
                iv_selected.setSelected(info.isSel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
