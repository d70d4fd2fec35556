/*
 * Binds one cell of the photo album grid. The constructor finds the image and mark views and sets
 * the image height from a screen-scaled value. setInfo runs the base binding, makes the image fill
 * the cell and shows a checked or unchecked mark from the item's selected flag.
 */
package com.zenvitor.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class SmartPhotoAlbumHolder extends GenViewHolder {

	private GenImageView imgMark;
	
	private ImageAble firstImageAble;

	public SmartPhotoAlbumHolder(View convertView, boolean isShowImage,
			Context con) {

		if (convertView != null) {
			imageview = (GenImageView) convertView.findViewById(R.id.imageview);
			imgMark = (GenImageView) convertView.findViewById(R.id.img_mark);
			

			
			// The second value from getScale becomes the image height, so every cell gets the same
			// height whatever the picture's size.
			int[] lineLayoutParams = HardWare.getScale(1 / 3d, 1);
			int lineSize = lineLayoutParams[1];
			
			imageview.getLayoutParams().height = lineSize;
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, final int Position, final Handler Invoker, 
			final ImagesNotifyer Notifyer, final boolean showImage, final int defaultImageId) {
		super.setInfo(Info, Position, Invoker, Notifyer,
				showImage, defaultImageId);
		if (Info != null) {
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			if (Info != null) {

				// The mark is set on every bind because a recycled cell still shows the previous
				// item's icon.
				if (Info.isImageChanged()) {
					imgMark.setImageResource(R.drawable.icon_duoxuan_sel);

				} else {
					imgMark.setImageResource(R.drawable.icon_duoxuan);
				}

			}
		}
	}

}
