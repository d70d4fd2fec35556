/*
 * Binds one picture into a cell of a question's picture grid. The image view is sized at
 * construction and set to center-crop on each bind. setInfo counts consecutive binds at position 0
 * in mCount and skips binding once that count passes one.
 */
package com.evdeto.question.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class QuestionListGridHolder extends GenViewHolder{
	Context context;
	int mCount = 0;
	RelativeLayout rL_general_imageview;
    public QuestionListGridHolder(View convertView, boolean isShowImage, Context con)
    {
        if(convertView != null)
        {
            this.context = con;
            imageview = (GenImageView) convertView.findViewById(R.id.general_imageview);
            rL_general_imageview = (RelativeLayout) convertView.findViewById(R.id.rL_general_imageview);
            // The image view's layout size is set once from fixed ratios, and the frame around it
            // gets 5-pixel padding on every side.
            HardWare.setViewLayoutParams(imageview, 0.20689655172413793,1.0);
            rL_general_imageview.getLayoutParams();
            rL_general_imageview.setPadding(5, 5, 5, 5);
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
    	// Binds at positions 0, 0, 2, 0 give mCount 1, 2, 0, 1, so only the repeated bind at
    	// position 0 is skipped. Any other position resets the count and binds.
    	if(position == 0){
    		mCount ++;
    	}else{
    		mCount = 0;
    	}
    	if(mCount <= 1){
	        super.setInfo(Info, position, Invoker, Notifyer, showImg);
	        ImageAble info = Info;
	        try {
	            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);	//图片居中裁剪
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
}
