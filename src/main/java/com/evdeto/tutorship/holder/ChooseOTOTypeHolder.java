/*
 * Binds one list row to a ClassTypeInfo: the constructor finds an image view and an intro text
 * view and sizes the image once, then each setInfo lets the base holder apply the item before
 * writing its intro text.
 */
package com.evdeto.tutorship.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ChooseOTOTypeHolder extends GenViewHolder{
	
	Context context;
	private TextView mTv_intro;
	public ChooseOTOTypeHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			imageview = (GenImageView) convertView.findViewById(R.id.imageview);
			mTv_intro = (TextView) convertView.findViewById(R.id.tv_intro);

			// Sizing happens once per inflated row, not per bind, so recycled rows keep their
			// size.
			HardWare.setViewLayoutParams(imageview, 0.125, 1.5);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		// A failed cast, when the item is not a ClassTypeInfo, is printed and swallowed, leaving
		// the row as the base holder left it.
		try {
			ClassTypeInfo info = (ClassTypeInfo) Info;
			if (info != null) {
				mTv_intro.setText(info.getIntro());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
