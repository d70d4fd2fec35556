/*
 * Binds a CategoryInfo to a single label. The constructor finds the label view, and setInfo sets
 * its text from the item's name. It then enables the label only for type 0 and copies the item's
 * selection flag onto it.
 */
package com.evdeto.question.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class QuestionPublishHolder extends GenViewHolder{
	Context context;
    public QuestionPublishHolder(View convertView, boolean isShowImage, Context con)
    {
        // With a null convertView the label is never looked up and stays null.
        if(convertView != null)
        {
            this.context = con;
            nameview = (TextView) convertView.findViewById(R.id.tv_point);
        }
    }
    //覆写父类的setInfo方法以实现自定义的逻辑
    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
        	CategoryInfo info = (CategoryInfo) Info;
            if(info != null)
            {
            	nameview.setText(info.getName());
            	
            	// Debug builds log the two values that drive the label state below.
            	if(GenConstant.DEBUG){
					Log.d(TAG, "type : "+info.getType()+" isSel : "+info.isSel());
				}
            	// Only type 0 leaves the label enabled, so type 1 disables it. Selection is set
            	// independently, so a disabled label can still show as selected.
            	nameview.setEnabled(info.getType()==0);
            	nameview.setSelected(info.isSel());
            }
        }
        catch (Exception e) {
            // A wrong item type is printed and leaves the label as the base class bound it.
            e.printStackTrace();
        }
    }
}
