/*
 * Binds a teaching-method choice row that shows a category name and intro and gives the first row
 * its own background colour.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class ChooseClassMethodHolder extends GenViewHolder {
    Context context;
    private TextView tv_intro;

    public ChooseClassMethodHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_medthod);
            tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item that is not a CategoryInfo throws ClassCastException, which is caught and
            // printed, and the row keeps whatever it showed before.
            CategoryInfo info = (CategoryInfo) Info;
            if (null != info) {
                nameview.setText(info.getName());
                // Both branches set a background, so a recycled view never keeps the first row's
                // colour: position 0 gets color_39, and position 3, for example, gets color_41.
                if (position == 0) {
                    nameview.setBackgroundResource(R.color.color_39);
                } else {
                    nameview.setBackgroundResource(R.color.color_41);
                }
                tv_intro.setText(info.getIntro());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
