/*
 * Binds a CategoryInfo to a row that shows a resource picture with delete, move-earlier and
 * move-later buttons. The constructor sizes the four image views through
 * HardWare.setViewLayoutParams from fixed factors. setInfo then enables the move buttons by
 * position and by the item's last-object flag, and picks the picture's background by type. It also
 * wires each button to post a ListItemOperate message to the given Handler, carrying an operation
 * code, the position and the item. The delete or move itself is left to whoever handles that
 * message.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class RescourceHolder extends GenViewHolder{
	
	Context context;
	private GenImageView giv_delete, giv_move_last,giv_move_next;
	
	public RescourceHolder(View convertView, boolean isShowImage, Context con){
		if(convertView!=null){
			this.context = con;
			giv_delete = (GenImageView) convertView.findViewById(R.id.giv_delete);
			imageview = (GenImageView) convertView.findViewById(R.id.giv_res);
			giv_move_last = (GenImageView) convertView.findViewById(R.id.giv_move_last);
			giv_move_next = (GenImageView) convertView.findViewById(R.id.giv_move_next);
			HardWare.setViewLayoutParams(giv_delete, 0.075, 1.0);
			HardWare.setViewLayoutParams(imageview, 0.21875, 1.0);
			HardWare.setViewLayoutParams(giv_move_last, 0.1, 1.0);
			HardWare.setViewLayoutParams(giv_move_next, 0.1, 1.0);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, 
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		if(Info!=null){
			try {
				final CategoryInfo categoryinfo = (CategoryInfo)Info;
				// The first row has nothing before it, so its move-earlier button is disabled.
				// Every other position re-enables it, because the view may have been recycled from
				// row 0.
				if(position == 0){
					giv_move_last.setEnabled(false);
				}else {
					giv_move_last.setEnabled(true);
				}
				
				// Type 2 gets a plain color background, and any other type gets the shape
				// drawable.
				if(2 == categoryinfo.getType()){
					imageview.setBackgroundResource(R.color.color_29);
				}else {
					imageview.setBackgroundResource(R.drawable.shape_re_r0_cts4);
				}
				
				// The end of the list comes from the item's own flag, not from the position, so
				// the flag must be kept up to date for the final item.
				if(categoryinfo.isLastObj()){
					giv_move_next.setEnabled(false);
				}else {
					giv_move_next.setEnabled(true);
				}
				
				// The listeners are replaced on every bind. Each one captures the final position
				// and categoryinfo, so a click reports the item that was bound when the listener
				// was set. The three buttons send the codes 4, 11 and 12, which the Handler uses
				// to tell them apart.
				giv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 
								4, position, categoryinfo);
					}
				});
				
				giv_move_last.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 
								11, position, categoryinfo);
					}
				});
				
				giv_move_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 
								12, position, categoryinfo);
					}
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
