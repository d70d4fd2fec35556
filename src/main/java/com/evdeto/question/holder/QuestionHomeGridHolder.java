/*
 * Binds a CategoryInfo to a grid cell. The constructor keeps the root view and finds an icon and a
 * name view, and setInfo lets the base GenViewHolder bind before putting the category name in the
 * text view.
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

public class QuestionHomeGridHolder extends GenViewHolder{
	Context context;
	View root;
    public QuestionHomeGridHolder(View convertView, boolean isShowImage, Context con)
    {
        if(convertView != null)
        {
            this.context = con;
            // The root view is kept alongside the child lookups, and with a null convertView
            // nothing is stored.
            this.root = convertView;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_icon);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
        	// Items that are not CategoryInfo fail the cast and are only printed, so the name
        	// keeps its previous text.
        	CategoryInfo info = (CategoryInfo) Info;
            if(info != null)
            {
            	nameview.setText(info.getName());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
