/*
 * Holds a single image cell whose view is fetched once and set to center-crop scaling. setInfo
 * hands the item to the base class and sets no fields of its own.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class SubjectImageHolder extends GenViewHolder {
	
	Context context;
		
	public SubjectImageHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			context = con;
			imageview = (SmartImageAdjustView) convertView.findViewById(R.id.giv_imageview);
			// CENTER_CROP scales the image until it covers the whole view and crops whatever
			// overflows, so no empty bands are left.
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo categoryInfo = (CategoryInfo)Info;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
