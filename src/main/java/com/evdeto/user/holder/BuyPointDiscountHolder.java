/*
 * Renders one point-purchase option. The constructor finds the row views and sizes a square
 * watermark once. setInfo fills the title and intro from a DiscountInfo and reflects its selected
 * state. It shows the watermark only when a flag text exists and reports taps to the Handler. It
 * does not call the base setInfo, so only the views set in this class change on a bind.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.DiscountInfo;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class BuyPointDiscountHolder extends GenViewHolder {
	Context context;
	private LinearLayout lL_item;
	private TextView tv_title;
	private TextView tv_intro;
	private WaterMarkView watermark;
	/**
	 * Side of the square watermark in pixels, computed once so that each bind can resize the
	 * bitmap to the same size.
	 */
	private int wMarkViewWidth;

	public BuyPointDiscountHolder(View convertView, boolean isShowImage,
			Context con) {
		context = con;
		if (convertView != null) {
			lL_item = (LinearLayout) convertView.findViewById(R.id.lL_item);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			watermark = (WaterMarkView) convertView
					.findViewById(R.id.watermark);
			// Index 0 of the getScale result for factors 1/9 and 1.0 is used as both the width and
			// the height.
			wMarkViewWidth = HardWare.getScale(1.0 / 9.0, 1.0)[0];
			watermark.getLayoutParams().width = wMarkViewWidth;
			watermark.getLayoutParams().height = wMarkViewWidth;
			watermark.setTextSize(11);
			watermark.setMarkScaleType(3);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		try {
			final DiscountInfo info = (DiscountInfo) Info;
			if (info != null) {
				lL_item.setSelected(info.isSelected());
				tv_title.setText(info.getPoint());
				String intro = info.getContent();
				// The discount text is joined straight onto the content with no separator, and
				// only when isEffective accepts it.
				if(Validator.isEffective(info.getDisinfo())) {
					intro += info.getDisinfo();
				}
				tv_intro.setText(intro);
				lL_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only this item's flag is set to true, and nothing here clears the flag
						// on other items, before code 0 goes to the Handler.
						info.setSelected(true);
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, -1, info);
					}
				});
				if(Validator.isEffective(info.getFlag())) {
					watermark.setVisibility(View.VISIBLE);
					watermark.setWaterMarkView(
							R.drawable.icon_lvbiaoqian_cheng,
							info.getFlag(),
							context.getResources().getColor(R.color.color_11),
							1);
					// The bitmap is resized after the mark is set, so it fits the square size
					// chosen in the constructor.
					watermark.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				} else {
					// The else branch hides the mark so that a row bound earlier to a flagged item
					// does not keep showing it.
					watermark.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
