/*
 * Binds one category tile in an editable teaching-material list: an image styled by the category's
 * type and a delete button. The import button is hidden at construction and disabled on every
 * bind. A delete tap sends action code 4 with the whole CategoryInfo to the Handler passed to
 * setInfo.
 */
package com.evdeto.lesson.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class TeachingAssistanceEditHolder extends GenViewHolder {
	Context context;
	Button btn_import;
	Button btn_delete;

	public TeachingAssistanceEditHolder(View convertView, boolean isShowImage,Context con) {
		if(convertView != null) {
			this.context=con;
			// imageview is the field inherited from GenViewHolder, and it is assigned here before
			// setInfo uses it.
			imageview = (GenImageView) convertView.findViewById(R.id.giv_exam);
			btn_import = (Button) convertView.findViewById(R.id.btn_import);
			btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			HardWare.setViewLayoutParams(imageview, 0.28125, 1);
			btn_import.setVisibility(View.GONE);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,final Handler Invoker,ImagesNotifyer Notifyer,boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer,showImg);
		try {
			if (Info != null) {
				final CategoryInfo info = (CategoryInfo) Info;
				btn_delete.setOnClickListener(null);
				// The import button is disabled on every bind, on top of being hidden in the
				// constructor.
				btn_import.setEnabled(false);
				// Type 2 uses CENTER_INSIDE on a colour background. Every other type uses
				// FIT_CENTER on a shape drawable.
				if(2==info.getType())
				{
					imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageview.setBackgroundResource(R.color.color_29);
				}
				else
				{
					imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageview.setBackgroundResource(R.drawable.shape_re_r0_cts4);
				}
				
				btn_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The whole CategoryInfo object is sent, not an id, along with the
						// position from this bind.
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,4, position, info);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
