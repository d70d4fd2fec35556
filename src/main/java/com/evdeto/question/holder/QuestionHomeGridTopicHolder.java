/*
 * Binds one category entry into a grid cell. The constructor looks up the icon and name views
 * once. Each setInfo call lets the base holder do the shared binding first, then applies the name
 * text and a color that depends on position.
 */
package com.evdeto.question.holder;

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

public class QuestionHomeGridTopicHolder extends GenViewHolder {
     
    View root;
    
    Context context;
    /**
     * Views are looked up only when convertView is non-null; otherwise context and the inherited
     * view fields stay unset.
     */
    public QuestionHomeGridTopicHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            root = convertView;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_icon);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
    
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer,showImg);
        try {
            CategoryInfo info = (CategoryInfo) Info;
            if (null != info) {
                // Only the first two positions get their own colors: position 0 uses color_25,
                // position 1 uses color_24, and position 2 and beyond share color_20.
                if (0 == position) {
                    nameview.setTextColor(context.getResources().getColor(R.color.color_25));
                } else if (1 == position) {
                    nameview.setTextColor(context.getResources().getColor(R.color.color_24));
                } else {
                    nameview.setTextColor(context.getResources().getColor(R.color.color_20));
                }
                nameview.setText(info.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
