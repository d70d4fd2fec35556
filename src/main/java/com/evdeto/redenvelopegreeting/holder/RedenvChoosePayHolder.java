/*
 * Binds one payment option row from a MoneyInfo. It shows the name, the intro text and a selected
 * mark, and it greys out all three together when the option is not enabled. The icon is stored in
 * the inherited imageview field; setInfo here only passes the notifier on to the base call.
 */
package com.evdeto.redenvelopegreeting.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.MoneyInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class RedenvChoosePayHolder extends GenViewHolder {
    private Context context;
    private TextView tv_intro;
    private GenImageView giv_selected;
    
    public RedenvChoosePayHolder(View convertView, boolean isShowImage, Context con) {
        context = con;
        imageview = (GenImageView)convertView.findViewById(R.id.giv_icon);
        nameview = (TextView)convertView.findViewById(R.id.tv_name);
        tv_intro = (TextView)convertView.findViewById(R.id.tv_intro);
        giv_selected = (GenImageView)convertView.findViewById(R.id.giv_selected);
    }
    
    /**
     * A null Info skips the binding, and an item of another type throws and is caught. In both
     * cases the row keeps its previous selection and enabled state.
     */
    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        if (Info != null) {
            try {
                MoneyInfo info = (MoneyInfo) Info;
                nameview.setText(info.getName());
                tv_intro.setText(info.getIntro());
                giv_selected.setSelected(info.isSel());

                // Only these three views receive the enabled state. The row view and the icon are
                // left as they are, so this code does not block taps on a disabled option.
                nameview.setEnabled(info.isEnable());
                tv_intro.setEnabled(info.isEnable());
                giv_selected.setEnabled(info.isEnable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
