/*
 * Binds one category row in a choice list: the constructor finds the text view and the arrow
 * image, and setInfo shows the category name, mirrors its selected flag on the text view and shows
 * the arrow only when the category has child categories.
 */
package com.evdeto.user.teacher.holder;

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

import java.util.List;

public class SimpleChooseHolder extends GenViewHolder {

	Context context;

	public SimpleChooseHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			nameview = (TextView) convertView.findViewById(R.id.item_tv_text);
			imageview = (GenImageView) convertView
					.findViewById(R.id.item_giv_arrow);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			
			if (info != null) {
				nameview.setText(info.getName());
				nameview.setSelected(info.isSel());
				
				List<CategoryInfo> list = info.getSubList();
				// A null sub-list and an empty one both hide the arrow with GONE, which also
				// removes its space from the row.
				if (list != null && list.size() > 0) {
					imageview.setVisibility(View.VISIBLE);
				} else {
					imageview.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
