/*
 * Binds one line of a red envelope's detail list from a ReceivedRedEnvelopeInfo. The line shows
 * the avatar and nickname from its user, the time, the amount followed by a string resource, and
 * an optional tip that is hidden when empty.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class RedEnvelopeDetailHolder extends GenViewHolder {
    private Context context;
    private TextView tv_name, tv_time, tv_amount, tv_tip;
    public RedEnvelopeDetailHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        imageview = (GenImageView)convertView.findViewById(R.id.gicv_head);
        tv_name = (TextView)convertView.findViewById(R.id.tv_name);
        tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        tv_amount = (TextView)convertView.findViewById(R.id.tv_amount);
        tv_tip = (TextView)convertView.findViewById(R.id.tv_tip);
    }

    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final ReceivedRedEnvelopeInfo info = (ReceivedRedEnvelopeInfo)Info;
            if (info != null) {
                // The avatar is requested before the user null check, so a null user is handed to
                // the notifier as it is. Only the nickname line is guarded.
                Notifyer.loadShowImage(Invoker, info.getUserInfo(), imageview, R.drawable.bg_yuanhuanchongtu);
                UserInfo user = info.getUserInfo();
                if (user != null) {
                    tv_name.setText(user.getNickName());
                }
                tv_time.setText(info.getTime());
                // The amount and the yuan string resource are joined with no separator. Reading
                // the resource uses the Context saved by the constructor.
                tv_amount.setText(info.getAmount() + HardWare.getString(context, R.string.yuan));
                // The tip is shown only when Validator accepts it. Both branches set the
                // visibility so that a recycled line does not keep an earlier tip showing.
                if (Validator.isEffective(info.getTip())) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText(info.getTip());
                }else {
                    tv_tip.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
