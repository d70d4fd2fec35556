/*
 * Binds one row of the user's red envelope greetings list from a CategoryInfo. The row has an icon
 * stored in the inherited imageview field, an intro text and a red-point badge. setInfo blanks the
 * intro when it has no content and shows the badge count only when it is positive.
 */
package com.evdeto.redenvelopegreeting.holder;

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
import com.zenvitor.library.util.Validator;

public class MyRedEnvGreetingsHolder extends GenViewHolder {
    private TextView tv_intro;
    private TextView tv_redenv_greeting_redpoint;
    
    public MyRedEnvGreetingsHolder(View convertView, boolean isShowImage, Context con) {
        imageview = (GenImageView)convertView.findViewById(R.id.giv_icon);
        tv_intro = (TextView)convertView.findViewById(R.id.tv_intro);
        tv_redenv_greeting_redpoint =(TextView)convertView.findViewById(R.id.tv_redenv_greeting_redpoint);
        
    }

    public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showImage);
        try {
            CategoryInfo info = (CategoryInfo)Info;
            if (info != null) {
                // The intro is set only when it has content. Otherwise the text view is cleared.
                if (Validator.isEffective(info.getIntro())) {
                    tv_intro.setText(info.getIntro());
                } else {
                    tv_intro.setText("");
                }
                // A badge of zero or below hides the red point. For example, 0 or -1 gives GONE,
                // and 3 shows the text "3".
                if (info.getBadge()<=0) {
                    tv_redenv_greeting_redpoint.setVisibility(View.GONE);
                }else {
                    // Joining with an empty string turns the numeric count into text. Passing an
                    // int straight to TextView.setText would be read as a string resource id.
                    tv_redenv_greeting_redpoint.setText(""+info.getBadge());

                    // Visibility is set in both branches because a recycled row may still have the
                    // red point hidden or shown from its previous item.
                    tv_redenv_greeting_redpoint.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
