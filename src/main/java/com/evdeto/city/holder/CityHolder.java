/*
 * Binds a RegionInfo's name into a list row whose whole row view is a TextView, using the row
 * plumbing that GenViewHolder provides.
 */
package com.evdeto.city.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.city.info.RegionInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class CityHolder extends GenViewHolder {
	
	private Context	context;

	/**
	 * The row view itself is cast to TextView and kept as nameview; when convertView is null,
	 * neither context nor nameview is assigned.
	 */
	public CityHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context		= con;
			nameview	= (TextView) convertView;
		}
	}
	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		/*
		 * Note: Please always fist call super.setInfo(Info, position, Invoker, Notifyer, showImg); 
		 */
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// Any other ImageAble subtype makes this cast throw; the catch logs it and leaves the
			// row's text unchanged.
			RegionInfo info = (RegionInfo) Info;
			if (info != null) {
				nameview.setText(info.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
