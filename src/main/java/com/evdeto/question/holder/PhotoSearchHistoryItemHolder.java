/*
 * Binds a CategoryInfo item to a list row. The constructor finds an image view and a text view in
 * the row, and setInfo lets the base GenViewHolder bind first, then writes the item's value into
 * the text view.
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

public class PhotoSearchHistoryItemHolder extends GenViewHolder{
	Context context;
    public PhotoSearchHistoryItemHolder(View convertView, boolean isShowImage, Context con)
    {
        // With a null convertView no views are looked up, so the image and text fields stay null.
        if(convertView != null)
        {
            this.context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.giv_subject);
            nameview = (TextView) convertView.findViewById(R.id.tv_date);
        }
    }
    //覆写父类的setInfo方法以实现自定义的逻辑
    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        // An item that is not a CategoryInfo fails the cast and is only printed, leaving whatever
        // the base class already bound.
        try {
        	CategoryInfo info = (CategoryInfo) Info;
            if(info != null)
            {
                 nameview.setText(info.getValue());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
