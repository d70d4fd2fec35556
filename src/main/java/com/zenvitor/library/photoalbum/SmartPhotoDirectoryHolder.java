/*
 * Binds one folder entry to a row view: the base setInfo runs first, then the picture is set to
 * crop to the centre and the folder's name and picture count are written as text. The count is
 * shown in parentheses, so a folder with 12 pictures shows "(12)".
 */
package com.zenvitor.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

import com.evdeto.R;

/**
 * Row of the folder list (type 82): the folder's cover picture, its name and how many pictures
 * it holds.
 */
public class SmartPhotoDirectoryHolder extends GenViewHolder {

	private TextView tv_name;
	private TextView tv_count;

	public SmartPhotoDirectoryHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			// imageview is inherited from GenViewHolder and is filled here from the row layout.
			imageview = (GenImageView) convertView.findViewById(R.id.imageview);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		if (imageview != null) {
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Other ImageAble kinds get only the base binding and the scale type.
		if (Info instanceof SmartPhotoDirectoryInfo) {
			SmartPhotoDirectoryInfo info = (SmartPhotoDirectoryInfo) Info;
			tv_name.setText(info.getFileName());
			tv_count.setText("(" + info.getPhotoSize() + ")");
		}
	}
}
