/*
 * Binds one expression item into a grid cell with a delete button. The constructor sizes the
 * inherited imageview through HardWare and gives it a transparent background. setInfo runs the
 * base binding, then wires the button to send a ClickDelete ListItemOperate message to the Invoker
 * handler, with the position and the item.
 */
package com.zenvitor.library.commom.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ExpressionHolder extends GenViewHolder {
	
	private Context context;
	
	
	Button btn_delete;
	
	
	public ExpressionHolder(View convertView, boolean isShowImage, Context con) {
		if(convertView != null) {
			context = con;
			
			imageview = (GenImageView) convertView.findViewById(R.id.general_imageview);
			HardWare.setViewLayoutParams(imageview, 0.08125, 1.0);
			imageview.setBackgroundResource(R.color.color_transparent);
			btn_delete =  (Button) convertView.findViewById(R.id.general_button);
		}
	}
	
	@Override
	public void setInfo(final ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		final ImageAble info = Info;
		
		if(info != null) {
			try {
				btn_delete.setOnClickListener(null);
				// The listener captures position and info from this bind, so on a recycled cell a
				// tap reports the item shown now, not an earlier one.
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
