/*
 * Lets the user pick one payment type from a list with image rows. The confirm button stays
 * disabled until a row is tapped. The tap marks that row's check image and records its adapter
 * position. Confirm dismisses the dialog and posts the chosen CategoryInfo to the given handler as
 * message 120.
 */
package com.evdeto.teacher;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class PayTypeDialog extends AbstractListDialog {
	/**
	 * Defaults to 0 but is only read after a tap has enabled the confirm button.
	 */
	private int mPosition;
	private Handler mHandler;

	public PayTypeDialog(Context context, Handler handler, int theme,
			int gravity, List<?> info) {
		super(context, theme, gravity, info);
		mHandler = handler;
		setHolderType(275);
		setShowImg(true);
	}

	@Override
	public boolean onClickFirstBtn() {
		// Every item in the list must be a CategoryInfo or this cast throws.
		CategoryInfo categoryInfo = (CategoryInfo) mDatas.get(mPosition);
		dismiss();
		HardWare.sendMessage(mHandler, 120,
				categoryInfo);
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return false;
	}

	@Override
	protected void setListener() {
		setOnItemCLickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setFirstEnable(true);
				// Only visible rows exist as children, so the child index plus the first visible
				// position gives the adapter position; for example, child 2 with first visible 3
				// is position 5.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView iv = (ImageView) parent.getChildAt(i)
							.findViewById(R.id.iv_select);
					if (i + parent.getFirstVisiblePosition() != position) {
						iv.setSelected(false);
					} else {
						iv.setSelected(true);
						mPosition = position;
					}
				}
			}
		});
	}

	@Override
	protected void init() {
		// On screens at most 640 pixels tall, the list height is capped at four fifths of the
		// height in dip; 640 px at density 2 is 320 dip, giving 256.
		if (HardWare.getScreenHeight(mContext) <= 640) {
			setMainViewHeight(HardWare.px2dip(mContext, HardWare.getScreenHeight(mContext)) * 4/5);
		}
		setTitleStr(mContext.getString(R.string.choose_paytype_please));
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		int px10 = HardWare.dip2px(mContext, 10);
		int px15 = HardWare.dip2px(mContext, 15);
		int px20 = HardWare.dip2px(mContext, 20);
		setBtnsPadding(px15, px10, px15, px15);
		setFirstText(mContext.getString(R.string.ok));
		setSecoundText(mContext.getString(R.string.cancel));
		// Confirm starts disabled and is enabled in the item click handler, so it cannot fire
		// before a row is chosen.
		setFirstEnable(false);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_title.setTextColor(mContext.getResources().getColor(R.color.color_9));
		tv_title.setBackgroundResource(R.color.color_transparent);
		setTitlePadding(px10, px20, px10, px10);
		setDialogBackground(R.drawable.shape_re_r10_c2);
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		v_message_bottom.setVisibility(View.GONE);
		mListView.setDividerHeight(0);
	}
}
