/*
 * Binds a CategoryInfo to a row with an image and a name label, marking whether the entry is
 * selected. The constructor stores both views in the inherited imageview and nameview fields.
 * setInfo lets the base class bind first, then sets the image background and the label's selected
 * state from isSel().
 */
package com.evdeto.lesson.holder;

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

public class ColorpaletteHolder extends GenViewHolder {

	Context context;

	public ColorpaletteHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			imageview = (GenImageView) convertView
					.findViewById(R.id.giv_color);
			nameview = (TextView) convertView.findViewById(R.id.tv_color);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// If the item is not a CategoryInfo, the cast throws; the catch below only prints it,
			// so the row keeps its previous look.
			CategoryInfo info = (CategoryInfo) Info;
            if(info != null){
               // The same isSel() flag drives both the background here and the label's selected
               // state below, so the two stay in step.
               if(info.isSel()){
                  imageview.setBackgroundResource(R.drawable.shape_ov_cts1s2);
               }else{
            	   imageview.setBackgroundResource(R.drawable.shape_ov_ct);
               }
               nameview.setSelected(info.isSel());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
