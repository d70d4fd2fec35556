/*
 * Binds a CategoryInfo item to one pen-size swatch: the item's value sets the label's square size,
 * its type sets the label's background and text color, and its selected flag sets the backgrounds
 * of both the label and its enclosing layout. The constructor caches the views from the row view,
 * and setInfo relies on them. Any exception while binding is printed, and the row stays as far as
 * binding got.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class PenSizePaletteHolder extends GenViewHolder{
	
	Context context;
	LinearLayout ll_pen_size;
	
	public PenSizePaletteHolder(View convertView, boolean isShowImage, Context con){
		if(convertView!=null){
			this.context = con;
			this.nameview = (TextView) convertView.findViewById(R.id.tv_pen_size);
			this.ll_pen_size = (LinearLayout)convertView.findViewById(R.id.ll_pen_size);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, 
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo)Info;
			if(info!=null){
				if("1".equals(info.getValue())){
					// Values "1" to "4" give squares of 12, 15, 18 and 21 dip, each 3 dip larger
					// than the last. Any other value, including null, falls to the 24 dip case.
					// The new size is written straight into the existing layout params.
					this.nameview.getLayoutParams().width = HardWare.dip2px(context, 12.0F);
					this.nameview.getLayoutParams().height = HardWare.dip2px(context, 12.0F);
				}else if("2".equals(info.getValue())){
					this.nameview.getLayoutParams().width = HardWare.dip2px(context, 15.0F);
					this.nameview.getLayoutParams().height = HardWare.dip2px(context, 15.0F);
				}else if("3".equals(info.getValue())){
					this.nameview.getLayoutParams().width = HardWare.dip2px(context, 18.0F);
					this.nameview.getLayoutParams().height = HardWare.dip2px(context, 18.0F);
				}else if("4".equals(info.getValue())){
					this.nameview.getLayoutParams().width = HardWare.dip2px(context, 21.0F);
					this.nameview.getLayoutParams().height = HardWare.dip2px(context, 21.0F);
				}else {
					this.nameview.getLayoutParams().width = HardWare.dip2px(context, 24.0F);
					this.nameview.getLayoutParams().height = HardWare.dip2px(context, 24.0F);
				}
				this.nameview.setText(info.getName());
				nameview.setSelected(info.isSel());
				// Type 1 gets the c11 oval with color_12 text, and every other type gets the c8
				// oval with color_11. Both branches set both properties, so a recycled row never
				// keeps the previous item's look.
				if(1 == info.getType()){
					nameview.setBackgroundResource(R.drawable.shape_ov_c11);
					nameview.setTextColor(context.getResources().getColor(R.color.color_12));
				}else{
					nameview.setBackgroundResource(R.drawable.shape_ov_c8);
					nameview.setTextColor(context.getResources().getColor(R.color.color_11));
				}
				// The container's background is set in both branches for the same reason, so a row
				// that was selected before is reset when it is rebound unselected.
				if(info.isSel()){
					ll_pen_size.setBackgroundResource(R.drawable.shape_ov_cts1s2);
				}else {
					ll_pen_size.setBackgroundResource(R.drawable.shape_ov_ct);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
