/*
 * Binds an image item into a list cell that carries a delete button. The constructor looks up the
 * inherited imageview and the button and sizes the image through HardWare. setInfo lets the base
 * class do the shared binding, then wires the button so a tap sends a ClickDelete ListItemOperate
 * message to the Invoker handler, with the cell position and the item.
 */
package com.zenvitor.library.commom.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class AddPicHolder extends GenViewHolder {
	
	Button btn_delete;
	
	private Context context;
	private int holdtype;
	
	/**
	 * 构造器
	 * @param convertView
	 * @param isShowImage
	 */

	public AddPicHolder(View convertView, boolean isShowImage,Context con,int type) {
		// With a null convertView nothing is looked up and every field stays unset.
		if(convertView != null) {
			context = con;
			holdtype = type;
			imageview = (GenImageView) convertView.findViewById(R.id.general_imageview);
			btn_delete =  (Button) convertView.findViewById(R.id.general_button);
			HardWare.setViewLayoutParams(imageview, 0.15625, 1.0);
		}
	}
	
	@Override
	public void setInfo(final ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		final ImageAble info = Info;
		
		if(info != null) {
			try {
				btn_delete.setOnClickListener(null);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Position and info are captured on each bind, so a tap reports the item this cell
				// last showed.
				btn_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, GenListActivity.GenListItemOperater.ClickDelete, position, info);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
