/*
 * Shows one image cell with its remove button hidden. All setup happens in the constructor: the
 * image is cropped to fill and sized through HardWare.setViewLayoutParams with a width ratio of
 * 140/640. setInfo only defers to the base class.
 */
package com.evdeto.lesson.holder;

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

public class PcPictureHolder extends GenViewHolder {

	Context context;

	public PcPictureHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			this.context = con;
			imageview = (GenImageView) convertView
					.findViewById(R.id.general_imageview);
			View btn_remove = convertView.findViewById(R.id.general_button);
			btn_remove.setVisibility(View.GONE);
			// CENTER_CROP keeps the aspect ratio, fills the whole cell and trims whatever
			// overflows.
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			HardWare.setViewLayoutParams(imageview, 140 / 640.0, 1.0);

		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
	}
}
