/*
 * Compound view with a button pinned to the right and a horizontal list that the button slides in
 * and out. Tapping a list item marks that CategoryInfo as the only selected item, copies its name
 * and image onto the button, and lets the caller's listener decide whether the list then hides.
 * List items must be CategoryInfo objects held in a GenListAdapter, because both the click handler
 * and setAdapter cast to those types. Call setImageNotifyer and setHandler before setAdapter or
 * any item click, because both paths pass mhandler to mImageNotifyer.loadShowImage to fill the
 * button image.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class GenExtensibleHorListView extends LinearLayout {

	Context mContext;
	ImagesNotifyer mImageNotifyer;
	RelativeLayout rl_root;
	LinearLayout ll_button;
	GenImageView giv_button;
	TextView tv_button;
	GenHorizontalScrollListView ghslv_list;

	Handler mhandler;

	/**
	 * Inflation and the toggle listener come before the attributes are read, so the child views
	 * exist when the styled values are applied. Without attrs, the inflated layout's own sizes and
	 * colours stay.
	 */
	public GenExtensibleHorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(mContext);
		setListener(mContext);

		if (attrs != null) {
			// 获取自定义属性和默认值
			TypedArray mtypeArray = context.obtainStyledAttributes(attrs,
					R.styleable.GenExtensibleHorListView);

			Drawable buttonBackgroud = mtypeArray
					.getDrawable(R.styleable.GenExtensibleHorListView_buttonBackground);

			ll_button.setBackgroundDrawable(buttonBackgroud);

			int buttonTextColor = mtypeArray.getColor(
					R.styleable.GenExtensibleHorListView_buttonTextColor,
					mContext.getResources().getColor(R.color.color_11));

			tv_button.setTextColor(buttonTextColor);

			// getDimension yields pixels, and setTextSize(float) reads its argument as scaled
			// pixels, so the value goes through HardWare.px2dip first. The fallback 12 is taken as
			// raw pixels.
			float buttonTextSize = mtypeArray.getDimension(
					R.styleable.GenExtensibleHorListView_buttonTextSize,
					12);

			tv_button.setTextSize(HardWare.px2dip(mContext, buttonTextSize));

			// The WRAP_CONTENT fallback survives the float round trip: -2 becomes -2.0 and casts
			// back to -2, which RelativeLayout.LayoutParams reads as wrap content.
			float buttonWidth = mtypeArray.getDimension(
					R.styleable.GenExtensibleHorListView_buttonWidth,
					LayoutParams.WRAP_CONTENT);

			float buttonHeight = mtypeArray.getDimension(
					R.styleable.GenExtensibleHorListView_buttonHeight,
					LayoutParams.WRAP_CONTENT);

			RelativeLayout.LayoutParams lp_ll_button = new RelativeLayout.LayoutParams(
					(int) buttonWidth, (int) buttonHeight);
			lp_ll_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			ll_button.setLayoutParams(lp_ll_button);

			Drawable listBackgroud = mtypeArray
					.getDrawable(R.styleable.GenExtensibleHorListView_listBackground);

			ghslv_list.setBackgroundDrawable(listBackgroud);

			Drawable listDivider = mtypeArray
					.getDrawable(R.styleable.GenExtensibleHorListView_listDivider);

			ghslv_list.setDivider(listDivider);

			float dividerWidth = mtypeArray.getDimension(
					R.styleable.GenExtensibleHorListView_listDividerWidth,
					1);

			ghslv_list.setDividerWidth((int) dividerWidth);

			// The fallback height is 40dp converted to pixels, which matches the pixel value
			// getDimension returns when the attribute is supplied.
			float ListHeight = mtypeArray.getDimension(
					R.styleable.GenExtensibleHorListView_listHeight,
					HardWare.dip2px(mContext, 40));

			// The cast depends on the list sitting directly in a RelativeLayout in the inflated
			// layout. The existing params are reused, so its layout rules are kept and only the
			// size changes.
			RelativeLayout.LayoutParams lp_ghslv_list = (RelativeLayout.LayoutParams) ghslv_list
					.getLayoutParams();
			lp_ghslv_list.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp_ghslv_list.height = (int) ListHeight;

			ghslv_list.setLayoutParams(lp_ghslv_list);

			// Recycling must come after the last read, since the TypedArray cannot be used
			// afterwards.
			mtypeArray.recycle();

		}
	}

	/**
	 * Inflating with attachToRoot true makes this view the parent of the layout's root, so every
	 * lookup below searches the newly added content.
	 */
	private void findViews(Context mContext) {
		View viewToLoad = LayoutInflater.from(mContext).inflate(
				R.layout.general_extensiblelistviewhor, this, true);
		rl_root = (RelativeLayout) viewToLoad
				.findViewById(R.id.extensiblehorlist_rl_root);
		ll_button = (LinearLayout) viewToLoad
				.findViewById(R.id.extensiblehorlist_ll_button);
		giv_button = (GenImageView) viewToLoad
				.findViewById(R.id.extensiblehorlist_giv_button);
		tv_button = (TextView) viewToLoad
				.findViewById(R.id.extensiblehorlist_tv_button);
		ghslv_list = (GenHorizontalScrollListView) viewToLoad
				.findViewById(R.id.extensiblehorlist_ghslv_list);
	}

	private void setListener(final Context mContext) {
		ll_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The animation is chosen from the state before the flip: a visible list slides
				// out to the right, a hidden one slides in. Only then is the visibility toggled.
				if (ghslv_list.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_out_to_right);
					ghslv_list.startAnimation(animation);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_in_from_right);
					ghslv_list.startAnimation(animation);
				}
				ghslv_list
						.setVisibility(ghslv_list.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
			}
		});
	}

	public void setHandler(Handler mhandler) {
		this.mhandler = mhandler;
	}

	public void setImageNotifyer(ImagesNotifyer ImageNotifyer) {
		this.mImageNotifyer = ImageNotifyer;
	}

	public interface OnExtensibleItemClickListener {
		public boolean onExtensibleItemClickListener(AdapterView<?> parent,
				View view, int position, long id, Object object);
	}

	public void setOnExtensibleItemClickListener(
			final OnExtensibleItemClickListener listener) {
		ghslv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every data item is visited, so the clicked position ends with isSel true and all
				// others false. If position lies outside the data, object stays null and no item
				// is selected.
				GenListAdapter adapter = (GenListAdapter) ghslv_list
						.getAdapter();
				List<Object> datas = adapter.getData();
				Object object = null;
				for (int i = 0; i < datas.size(); i++) {
					CategoryInfo cateInfo = (CategoryInfo) datas.get(i);
					if (i == position) {
						object = cateInfo;
						tv_button.setText(cateInfo.getName());
						mImageNotifyer.loadShowImage(mhandler, cateInfo,
								giv_button, R.drawable.bg_huanchongtu);
						cateInfo.setSel(true);
					} else {
						cateInfo.setSel(false);
					}
				}
				// Rows are redrawn with the new selection flags before the listener runs.
				adapter.notifyDataSetChanged();
				boolean isDismiss = listener.onExtensibleItemClickListener(
						parent, view, position, id, object);
				// A true return from the listener hides the list with the slide-out animation;
				// false leaves it open.
				if (isDismiss) {
					Animation animation = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_out_to_right);
					ghslv_list.startAnimation(animation);
					ghslv_list.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The adapter is attached first. Then the first item whose isSel is set labels the button and
	 * loads its image, and any later selected items are ignored. A null adapter leaves the button
	 * unchanged.
	 */
	public void setAdapter(GenListAdapter adapter) {
		ghslv_list.setAdapter(adapter);
		if(adapter!=null){
			for (int i = 0; i < adapter.getCount(); i++) {
				CategoryInfo cateInfo = (CategoryInfo) adapter.getItem(i);
				if (cateInfo.isSel()) {
					tv_button.setText(cateInfo.getName());
					mImageNotifyer.loadShowImage(mhandler, cateInfo,
							giv_button, R.drawable.bg_huanchongtu);
					break;
				}
			}
		}
	}

	/**
	 * Does nothing when no adapter has been set.
	 */
	public void notifyDataSetChanged() {
		GenListAdapter adapter = (GenListAdapter)ghslv_list.getAdapter();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
