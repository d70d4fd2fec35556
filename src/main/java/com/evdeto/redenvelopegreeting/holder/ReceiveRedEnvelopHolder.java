/*
 * Binds one row of the received red envelope list from a ReceivedRedEnvelopeInfo. The sender's
 * avatar and nickname come from the nested UserInfo, and a type label shows only for the lucky
 * kind. The row switches between two layouts. An opened envelope shows its amount, a view label
 * and an optional tip, and the whole row becomes tappable. An unopened envelope shows only the
 * take-money button. Taps go back to the list's handler as ListItemOperate messages, with
 * operation code 0 for the row and 5 for the button, each carrying the item.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class ReceiveRedEnvelopHolder extends GenViewHolder {
    private Context context;
    private LinearLayout ll_red_envelope_item;
    private GenImageCircleView gicv_head;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_date;
    private TextView tv_money;
    private TextView tv_highest;
    private TextView tv_view;
    private Button btn_take_money;
    
    public ReceiveRedEnvelopHolder(View convertView, boolean isShowImage, Context con) {
        // With a null view no field is set, not even the Context. A later setInfo on this holder
        // then throws and the exception is caught there.
        if (convertView != null) {
            context = con;
            ll_red_envelope_item = (LinearLayout)convertView.findViewById(R.id.ll_red_envelope_item);
            gicv_head = (GenImageCircleView)convertView.findViewById(R.id.gicv_head);
            tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            tv_date = (TextView)convertView.findViewById(R.id.tv_date);
            tv_money = (TextView)convertView.findViewById(R.id.tv_money);
            tv_highest = (TextView)convertView.findViewById(R.id.tv_highest);
            tv_view = (TextView)convertView.findViewById(R.id.tv_view);
            btn_take_money= (Button)convertView.findViewById(R.id.btn_take_money);
            HardWare.setViewLayoutParams(gicv_head, 0.125, 1);
        }
    }
    
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final ReceivedRedEnvelopeInfo info = (ReceivedRedEnvelopeInfo)Info;
            if (info != null) {
                UserInfo userInfo = info.getUserInfo();
                // With no user info, the avatar and name keep whatever the recycled row showed
                // before.
                if (userInfo != null) {
                    Notifyer.loadShowImage(Invoker, userInfo, gicv_head, R.drawable.bg_yuanhuanchongtu);
                    tv_name.setText(userInfo.getNickName());
                }
                // The type label's visibility is set in both cases so that a recycled row does not
                // keep the label from a lucky item.
                if (info.isLuckyType()) {
                    tv_type.setVisibility(View.VISIBLE);
                }else {
                    tv_type.setVisibility(View.GONE);
                }
                tv_date.setText(info.getTime());

                // Both branches set the visibility of all four views (money, tip, view label,
                // button), so a recycled row never mixes the opened and unopened layouts.
                if (info.isOpen()) {
                    tv_money.setVisibility(View.VISIBLE);
                    tv_view.setVisibility(View.VISIBLE);
                    btn_take_money.setVisibility(View.GONE);
                    tv_money.setText(info.getAmount());
                    if (Validator.isEffective(info.getTip())) {
                        tv_highest.setText(info.getTip());
                        tv_highest.setVisibility(View.VISIBLE);
                    }else {
                        tv_highest.setVisibility(View.GONE);
                    }
                    // The row listener is attached only for opened envelopes. It captures the
                    // current info, so a tap reports this item.
                    ll_red_envelope_item.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Position is sent as -1, so the message carries no row index. The
                            // item object is what identifies the envelope.
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, -1, info);
                        }
                    });
                }else {
                    tv_money.setVisibility(View.GONE);
                    tv_highest.setVisibility(View.GONE);
                    tv_view.setVisibility(View.GONE);
                    btn_take_money.setVisibility(View.VISIBLE);
                    // Clearing the row listener matters because a view bound earlier to an opened
                    // envelope would otherwise still report taps with that old item.
                    ll_red_envelope_item.setOnClickListener(null);
                }
                // The button listener is set in both states, although the button is visible only
                // for an unopened envelope.
                btn_take_money.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Operation code 5 separates the take-money tap from the row tap (code 0).
                        // Both send -1 as the position.
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, -1, info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
