/*
 * Sets up an image row: it sizes the image view with fixed layout ratios, stretches the picture to
 * fill it, and hides the import and delete buttons. Binding only runs the base class's setInfo and
 * then casts the item to CategoryInfo; an item of another type throws ClassCastException, which is
 * printed and swallowed.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class AnswerPicHolder extends GenViewHolder {
	Context context;
	Button btn_import;
	Button btn_delete;

	public AnswerPicHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if(convertView == null) return;
		context = con;
		imageview = (GenImageView) convertView.findViewById(R.id.giv_exam);
		btn_import = (Button)convertView.findViewById(R.id.btn_import);
		btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
		HardWare.setViewLayoutParams(imageview, 0.28125, 1);
		btn_import.setVisibility(View.GONE);
		btn_delete.setVisibility(View.GONE);
		// FIT_XY scales the image to exactly fill the view bounds, ignoring its aspect ratio.
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		imageview.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		// Image loading and any shared fields are left to the base class's setInfo.
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			CategoryInfo info = (CategoryInfo) Info;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
