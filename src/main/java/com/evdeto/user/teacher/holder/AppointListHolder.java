/*
 * Binds an appointment list row with a user's round avatar, nickname and appointment time; the
 * constructor finds the views and setInfo fills them for each item after the base binding.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class AppointListHolder extends GenViewHolder {
    Context context;
    private GenImageCircleView gicv_head;
    private TextView tv_time;

    public AppointListHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            gicv_head = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // An item that is not a UserInfo throws ClassCastException, which is caught and
            // printed below, and nothing is bound.
            UserInfo info = (UserInfo) Info;

            if (null != info) {
                // The avatar is loaded through the notifier on the invoker handler, and the
                // drawable passed here is the default image handed to the notifier.
                Notifyer.loadShowImage(Invoker, info, gicv_head, R.drawable.bg_yuanhuanchongtu);
                nameview.setText(info.getNickName());
                tv_time.setText(info.getAppointTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
