/*
 * Builds a simple settings row by inflating general_cellsimple into itself and keeping references
 * to its icon, key and value texts, red-point badge, right arrow and divider. The constructor
 * inflates the layout first, then reads the GenCellSimpleView styled attributes by index and
 * applies text, sizes, colours, visibilities, background and the divider margin. With no
 * attributes, the inflated layout's own values stay. After construction, each public setter
 * changes one child view directly. An id string and an int type are only stored and returned for
 * the caller.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;

public class GenCellSimpleView extends LinearLayout {
	Context mContext;
	LinearLayout ll_root;
	GenImageView giv_icon;
	TextView tv_key;
	TextView tv_value;
	TextView tv_redpoint;
	GenImageView giv_array;
	View v_line;
	/**
	 * Opaque tag for the caller: the view reads it only in getIdKey, and it is null until setIdKey
	 * runs.
	 */
	private String mKey; // 文本框键值key
	/**
	 * Stays -1 until setTypeKey is called, so -1 means no type was assigned.
	 */
	private int mType = -1;

	public GenCellSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);// 相应监听事件
		if (attrs != null) {
			// Every read below uses a position in the R.styleable.GenCellSimpleView array, so the
			// numbers follow the attribute order in that declaration and shift if it is reordered.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenCellSimpleView);

			// 设置key
			String textKey = typedArray.getString(2);
			tv_key.setText(textKey);

			// 设置value
			String textValue = typedArray.getString(7);
			tv_value.setText(textValue);

			// 设置分隔线左边空白部分的距离
			float lineMarginLeft = typedArray.getDimension(6, 0);
			// The cast requires the divider's parent in general_cellsimple to be a LinearLayout;
			// only the left margin comes from the attribute, and top, right and bottom become 0.
			LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) v_line.getLayoutParams();
			lineParams.setMargins((int) lineMarginLeft, 0, 0, 0);

			// 设置左边图标是否可见
			int leftIcoVisiable = typedArray.getInt(4, 0);
			// The int goes straight to setVisibility, so the attribute must hold View visibility
			// constants; the default 0 is View.VISIBLE, so an absent attribute shows the icon, and
			// the right arrow and divider below behave the same way.
			giv_icon.setVisibility(leftIcoVisiable);

			// 设置左边图标 宽 和 高
			float leftIcoWidth = typedArray.getDimension(10, HardWare.dip2px(mContext, 32));
			float leftIcoHeight = typedArray.getDimension(11, HardWare.dip2px(mContext, 32));
			// Width and height are written into the existing layout params; the fallback for both
			// is whatever HardWare.dip2px returns for 32.
			giv_icon.getLayoutParams().width = (int) leftIcoWidth;
			giv_icon.getLayoutParams().height = (int) leftIcoHeight;

			// 设置左边图标
			Drawable leftIcon = typedArray.getDrawable(13);
			giv_icon.setImageDrawable(leftIcon);

			// 设置key文本大小
			float textKeySize = typedArray.getDimension(8, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, mContext.getResources().getDisplayMetrics()));
			// getDimension already returns pixels, and the 15sp default was converted with
			// applyDimension, so the size is applied in PX to avoid scaling it twice; at a scaled
			// density of 2 the default becomes 30px, and the value text below works the same way
			// with 14sp.
			tv_key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textKeySize);

			// 设置key文本颜色
			int textKeyColor = typedArray.getColor(14, mContext.getResources().getColor(R.color.color_12));
			tv_key.setTextColor(textKeyColor);
			// 设置value文本大小
			float textValueSize = typedArray.getDimension(9, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics()));
			tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);

			// 设置value文本颜色
			int textValueColor = typedArray.getColor(15, mContext.getResources().getColor(R.color.color_8));
			tv_value.setTextColor(textValueColor);

			// 设置右边图标是否可见
			int leftRightVisiable = typedArray.getInt(12, 0);
			giv_array.setVisibility(leftRightVisiable);

			// 设置整体背景
			Drawable background = typedArray.getDrawable(1);
			// Without this check a missing attribute would clear the background defined in the
			// layout.
			if (background != null) {
				ll_root.setBackgroundDrawable(background);
			}

			// 设置分隔线是否可见
			int lineVisiable = typedArray.getInt(5, 0);
			v_line.setVisibility(lineVisiable);

			// value hint
			String hint = typedArray.getString(3);
			tv_value.setHint(hint);

			// Recycled only after the last read; the array must not be used afterwards.
			typedArray.recycle();
		}
	}

	private void findViews(Context context) {
		// attachToRoot is true, so the layout's views become children of this view and the lookups
		// below search them.
		View view = LayoutInflater.from(context).inflate(R.layout.general_cellsimple, this, true);
		ll_root = (LinearLayout) view.findViewById(R.id.cellsimple_root);
		giv_icon = (GenImageView) view.findViewById(R.id.cellsimple_giv_icon);
		tv_key = (TextView) view.findViewById(R.id.cellsimple_tv_key);
		tv_value = (TextView) view.findViewById(R.id.cellsimple_tv_value);
		tv_redpoint = (TextView) view.findViewById(R.id.cellsimple_tv_redpoint);
		giv_array = (GenImageView) view.findViewById(R.id.cellsimple_giv_array);
		v_line = view.findViewById(R.id.cellsimple_lay_line);
	}

	private void setListener(Context context) {
	}

	/**
	 * 设置key
	 * 
	 * @param key
	 */
	public void setTextKey(CharSequence key) {
		tv_key.setText(key);
	}

	public ImageView getIconView() {
		return giv_icon;
	}

	public void setIconResID(int resid) {
		giv_icon.setImageResource(resid);
	}

	public void setTextValueColor(ColorStateList csl) {
		tv_value.setTextColor(csl);
	}

	/**
	 * Only the value text and arrow follow the enabled state, so their state-dependent colours or
	 * drawables change; the key, icon and red point do not.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tv_value.setEnabled(enabled);
		giv_array.setEnabled(enabled);
	}

	public void setArrayImageResource(int resid) {
		giv_array.setImageResource(resid);
	}

	/**
	 * 设置value
	 * 
	 * @param value
	 */
	public void setTextValue(CharSequence value) {
		tv_value.setText(value);
	}

	/**
	 * 得到value
	 * 
	 * @return
	 */
	public String getTextValue() {
		return tv_value.getText().toString();
	}

	/**
	 * 设置value重力方向
	 * 
	 * @param gp
	 */
	public void setTextValueGravity(int gp) {
		tv_value.setGravity(gp);
	}

	/**
	 * 设置value背景图片
	 * 
	 * @param resid
	 */
	public void setBackgroundResIdValue(int resid) {
		tv_value.setBackgroundResource(resid);
	}

	/**
	 * 设置value框显示隐藏
	 * 
	 * @param visiable
	 */
	public void setVisiableValue(int visiable) {
		tv_value.setVisibility(visiable);
	}

	/**
	 * 隐藏动作右箭头图标
	 * */
	public void hideArrowImage() {
		giv_array.setVisibility(View.GONE);
	}

	/**
	 * 设置右箭头
	 * 
	 * @param visibility
	 */
	public void setArrowImageVisibility(int visibility) {
		giv_array.setVisibility(visibility);
	}

	/**
	 * 显示箭头
	 */
	public void showArrowImage() {
		giv_array.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示红点
	 * 
	 * @param visibility
	 */
	public void setRedPointVisibility(int visibility) {
		tv_redpoint.setVisibility(visibility);
	}

	/**
	 * Returns false for both INVISIBLE and GONE.
	 */
	public boolean isShowRedPoint() {
		return tv_redpoint.getVisibility() == View.VISIBLE;
	}

	public void setSizeValue(int width, int height) {
		// The cast requires the value text to sit inside a RelativeLayout in general_cellsimple.
		RelativeLayout.LayoutParams lv = (RelativeLayout.LayoutParams) tv_value.getLayoutParams();
		// WRAP_CONTENT, FILL_PARENT and MATCH_PARENT are negative sentinels passed through
		// unchanged; any other value is treated as dp, so width 120 becomes
		// HardWare.dip2px(mContext, 120) while width -2 stays -2.
		if (ViewGroup.LayoutParams.WRAP_CONTENT != width && ViewGroup.LayoutParams.FILL_PARENT != width && ViewGroup.LayoutParams.MATCH_PARENT != width) {
			lv.width = HardWare.dip2px(mContext, width);
		} else {
			lv.width = width;
		}
		if (ViewGroup.LayoutParams.WRAP_CONTENT != height && ViewGroup.LayoutParams.FILL_PARENT != height && ViewGroup.LayoutParams.MATCH_PARENT != height) {
			lv.height = HardWare.dip2px(mContext, height);
		} else {
			lv.height = height;
		}
	}

	/**
	 * All four arguments are dp and are converted before being set, unlike the constructor, which
	 * sets an attribute pixel value; the existing params object is changed in place.
	 */
	public void setMarginLine(int leftDp, int topDp, int rightDp, int bottomDp) {
		LinearLayout.LayoutParams lv = (LinearLayout.LayoutParams) v_line.getLayoutParams();
		lv.setMargins(HardWare.dip2px(mContext, leftDp), HardWare.dip2px(mContext, topDp), HardWare.dip2px(mContext, rightDp),
				HardWare.dip2px(mContext, bottomDp));
	}

	public void setValueTextType(int type) {
		tv_value.setInputType(type);
	}

	public String getIdKey() {
		return mKey;
	}

	public void setIdKey(String mkey) {
		this.mKey = mkey;
	}

	public void setTypeKey(int mkey) {
		this.mType = mkey;
	}

	public int getTypeKey() {
		return mType;
	}
}
