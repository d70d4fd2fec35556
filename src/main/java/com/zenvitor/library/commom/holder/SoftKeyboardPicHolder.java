/*
 * Binds an image item into a soft-keyboard cell with a delete button. The constructor looks up the
 * inherited imageview, the button and its surrounding layout, and sizes the image and the layout
 * with the same ratio. setInfo runs the base binding, sets center-crop scaling and wires the
 * button. A tap then sends a ClickDelete ListItemOperate message to the Invoker handler, with the
 * position and the item.
 */
package com.zenvitor.library.commom.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class SoftKeyboardPicHolder extends GenViewHolder {
	
	private Context context;
	
	Button btn_delete;
	
	public SoftKeyboardPicHolder(View convertView, boolean isShowImage, Context con) {
		if(convertView != null) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.siv_image);
			btn_delete =  (Button) convertView.findViewById(R.id.btn_delete);
			// ll_delete is only sized here and is not kept as a field.
			LinearLayout ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			
			HardWare.setViewLayoutParams(imageview, 0.203125, 1.0);
			HardWare.setViewLayoutParams(ll_delete, 0.203125, 1.0);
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
