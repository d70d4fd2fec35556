/*
 * Binds a coupon row. It shows the name, intro, overdue and validity texts, a name background that
 * marks usable coupons, and a used stamp image. setInfo runs the base bind and then fills these
 * views from CouponsInfo. The constructor finds the views without a null check, so it needs a
 * non-null row view.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.CouponsInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;

public class MyCcouponsHolder extends GenViewHolder {

	private Context context;
	private TextView tv_name;
	private TextView tv_intro;
	private TextView tv_overdue;
	private TextView tv_validity;
	private ImageView iv_used;

	public MyCcouponsHolder(View convertView, boolean isShowImage, Context con) {
		context = con;
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
		tv_overdue = (TextView) convertView.findViewById(R.id.tv_overdue);
		tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
		iv_used = (ImageView) convertView.findViewById(R.id.iv_used);
	}

	@Override
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage) {
		super.setInfo(Info, Position, Invoker, Notifyer, showImage);
		try {
			CouponsInfo couponsInfo = (CouponsInfo) Info;
			if (couponsInfo != null) {
				tv_name.setText(couponsInfo.getName());
				tv_intro.setText(couponsInfo.getIntro());
				tv_overdue.setText(couponsInfo.getOverdue());
				tv_validity.setText(couponsInfo.getValidity());
				// The background is color_16_a85 only when isStatus is true and the coupon is
				// unused. For example, status true with used true falls through to color_4.
				if(couponsInfo.isStatus() && !couponsInfo.isUsed()) {
					tv_name.setBackgroundResource(R.color.color_16_a85);
				} else {
					tv_name.setBackgroundResource(R.color.color_4);
				}
				// The used image follows isUsed alone, whatever the status.
				if(couponsInfo.isUsed()) {
					iv_used.setVisibility(View.VISIBLE);
				} else {
					iv_used.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}
}
