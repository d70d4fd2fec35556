/*
 * Binds a category item to an order row showing its title, intro, an optional message and an icon
 * loaded through the ImagesNotifyer passed to setInfo.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class PayClassOrderHolder extends GenViewHolder {

	private Context context;
	private TextView tv_title, tv_intro;
	private ImageView iv_icon;
	private TextView tv_none_msg;

	/**
	 * With a null convertView no views are found, and setInfo's resulting NullPointerException is
	 * caught and printed.
	 */
	public PayClassOrderHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			tv_none_msg = (TextView) convertView.findViewById(R.id.tv_none_msg);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				tv_title.setText(info.getTitle());
				tv_intro.setText(info.getIntro());
				// The message view is hidden when the item has no effective message, so an empty
				// value leaves no blank gap.
				if (Validator.isEffective(info.getNoneMsg())) {
					tv_none_msg.setVisibility(View.VISIBLE);
					tv_none_msg.setText(info.getNoneMsg());
				} else {
					tv_none_msg.setVisibility(View.GONE);
				}
				// The icon is requested for this item and view, along with a drawable resource,
				// after all texts are set, so a null Notifyer or a failing load is caught without
				// losing the text binding.
				Notifyer.loadShowImage(Invoker, info , iv_icon, R.drawable.bg_yuanhuanchongtu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
