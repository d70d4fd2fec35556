/*
 * Binds an answer row with a numbered serial and the correct answer's name, drawn in a fixed
 * colour.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class CorrectAnswerHolder extends GenViewHolder {
    Context context;
    private TextView tv_serial;

    public CorrectAnswerHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            tv_serial = (TextView) convertView.findViewById(R.id.tv_serial);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item of another type throws ClassCastException, which is caught and printed
            // below.
            SetSingleSubjectInfo info = (SetSingleSubjectInfo) Info;

            if (null != info) {
                // The serial is followed by a dot and two spaces, so serial 3 shows as "3.  ".
                tv_serial.setText(info.getSerial() + ".  ");
                // The colour is set on every bind from the context passed to the constructor, so
                // that context must be non-null by this point.
                nameview.setTextColor(context.getResources().getColor(R.color.color_8));
                nameview.setText(info.getCorrectname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
