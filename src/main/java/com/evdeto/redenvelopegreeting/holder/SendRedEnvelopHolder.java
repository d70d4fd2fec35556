/*
 * Binds one row of the sent red envelope list from a SendRedEnvelopeInfo. The row shows the name,
 * the time, the amount with a string-resource suffix, an optional status label and a receive tip.
 * The head image is loaded from the item itself, and the drawable resource passed with it depends
 * on whether the envelope is the lucky kind. No click handling is set up here.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.SendRedEnvelopeInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class SendRedEnvelopHolder extends GenViewHolder {
    private Context context;
    private GenImageCircleView gicv_head;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_money;
    private TextView tv_view;
    private TextView tv_done;
    
    public SendRedEnvelopHolder(View convertView, boolean isShowImage, Context con) {
        // With a null view every field, including the Context, stays null. setInfo then fails at
        // the first setText, and the exception is caught there.
        if (convertView != null) {
            context = con;
            gicv_head = (GenImageCircleView)convertView.findViewById(R.id.gicv_head);
            tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            tv_date = (TextView)convertView.findViewById(R.id.tv_date);
            tv_money = (TextView)convertView.findViewById(R.id.tv_money);
            tv_view = (TextView)convertView.findViewById(R.id.tv_view);
            tv_done = (TextView)convertView.findViewById(R.id.tv_done);
            HardWare.setViewLayoutParams(gicv_head, 0.125, 1);
        }
    }

    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final SendRedEnvelopeInfo info = (SendRedEnvelopeInfo)Info;
            if (info != null) {
                tv_name.setText(info.getName());
                tv_date.setText(info.getTime());
                // Appending the yuan string needs the Context saved in the constructor.
                tv_money.setText(info.getAmount() + HardWare.getString(context, R.string.yuan));
                // The status label appears only when Validator accepts the status text. It is
                // hidden otherwise, so a recycled row drops an older status.
                if (Validator.isEffective(info.getStatus())) {
                    tv_view.setText(info.getStatus());
                    tv_view.setVisibility(View.VISIBLE);
                }else {
                    tv_view.setVisibility(View.GONE);
                }
                // The receive tip is set without a content check, and this holder never changes
                // its visibility.
                tv_done.setText(info.getReceivetip());
                // The two image calls differ only in the drawable id: icon_pin for the lucky kind
                // and icon_putong otherwise. Both pass the item itself as the image source.
                if (info.isLuckyType()) {
                    Notifyer.loadShowImage(Invoker, info, gicv_head, R.drawable.icon_pin);
                }else {
                    Notifyer.loadShowImage(Invoker, info, gicv_head, R.drawable.icon_putong);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
