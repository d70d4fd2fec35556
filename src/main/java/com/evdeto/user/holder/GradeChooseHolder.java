/*
 * Shows one grade category in a selectable list row. The constructor finds the name text and a
 * check image, and sets the image's drawable once. setInfo writes the CategoryInfo name and sets
 * the image's selected state from isSel. When GenConstant.DEBUG is on, each bind logs the name
 * under the inherited TAG.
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

public class GradeChooseHolder  extends GenViewHolder {
	Context context;
	GenImageView iv_selected;
	public GradeChooseHolder(View convertView,boolean isShowImage,Context con) {
		super();
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			iv_selected = (GenImageView)convertView.findViewById(R.id.iv_selected);
			// The drawable is set once per row view, and each bind changes only its selected
			// state.
			iv_selected.setImageResource(R.drawable.btn_selected_more);
		}
	}
	@Override
	public void setInfo(ImageAble Info, int position,Handler Invoker,
			ImagesNotifyer Notifyer ,boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer ,showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
				// The state is set on every bind, so a reused row drops the previous item's check.
				iv_selected.setSelected(info.isSel());
				if (GenConstant.DEBUG){
					Log.d(TAG, "name : "+ info.getName());
				}
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
