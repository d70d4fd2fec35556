/*
 * Binds a CategoryInfo to a selectable list row: the constructor looks up the name text and the
 * selection image, and setInfo, after the base class has run, writes the name and copies the
 * item's isSel flag onto both views so their selected state follows the data.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;

public class SubjectChooseHolder extends GenViewHolder {

	Context	 context;
	
	GenImageView iv_selected;
	
	public SubjectChooseHolder(View convertView,boolean isShowImage,Context con) {
		if (convertView != null) {
			this.context = con;
			this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
			
			this.iv_selected = (GenImageView)convertView.findViewById(R.id.iv_selected);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			// Any ImageAble that is not a CategoryInfo throws ClassCastException here; the catch
			// below prints it and the row keeps its previous text and state.
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null ) {

				nameview.setText(info.getName());
				nameview.setSelected(info.isSel());
				
				this.iv_selected.setSelected(info.isSel());
				
				if(GenConstant.DEBUG){
					Log.d(TAG, "name : "+info.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
