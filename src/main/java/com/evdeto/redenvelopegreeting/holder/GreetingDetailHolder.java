/*
 * Shows one user in a greeting detail list as a round avatar and a nickname, both taken from a
 * UserInfo.
 */
package com.evdeto.redenvelopegreeting.holder;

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

public class GreetingDetailHolder extends GenViewHolder {
    private Context context;
    private GenImageCircleView gcv_head;
    private TextView tv_name;
    
    public GreetingDetailHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        gcv_head = (GenImageCircleView)convertView.findViewById(R.id.gcv__head);
        tv_name = (TextView)convertView.findViewById(R.id.tv_name);
    }
    
    public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        try {
            // The cast comes before the null check. A null Info casts to null and binds nothing,
            // while an item of another type throws and is caught below.
            UserInfo userInfo = (UserInfo) Info;
            if (userInfo != null) {
                // The image request comes before the nickname. If Notifyer is null, the exception
                // is caught here and the name is also left unset.
                Notifyer.loadShowImage(Invoker, userInfo, gcv_head, R.drawable.bg_yuanhuanchongtu);
                tv_name.setText(userInfo.getNickName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
