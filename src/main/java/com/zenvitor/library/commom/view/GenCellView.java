/*
 * Builds a form row from general_cell with a key label and a value shown either as a read-only
 * TextView or as an editable EditText. The row also holds a left icon button, a right status
 * image, an operation button, a right-hand key text, a remind text and a divider. The constructor
 * inflates the layout, attaches the status-image click handler and then applies the GenCellView
 * styled attributes. The two value views are kept in step: value setters write both, while getters
 * and margin setters act on whichever one is visible. Several setters toggle the status image's
 * visibility or selection, so the last call decides what shows.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class GenCellView extends LinearLayout {
	Context mContext;
	LinearLayout ll_root;
	Button btn_icon;
	TextView tv_key;
	private TextView cell_tv_key_right;
	TextView tv_value;
	EditText et_value;
	TextView tv_value_sub;
	GenImageView iv_statue;
	Button btn_operate;
	ImageView cell_iv;
	TextView tv_remind;
	View lay_line;
	/**
	 * Defaults to an empty string, so getKeyId returns "" rather than null before setKeyId.
	 */
	private String mId = "";

	public GenCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
		if (attrs != null) {
			// Reads use positions in the R.styleable.GenCellView array and depend on the attribute
			// order of that declaration.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenCellView);
			// 设置key
			String textKey = typedArray.getString(1);
			tv_key.setText(textKey);
			// 设置value
			String textValue = typedArray.getString(5);
			// The value goes to both views so either input mode shows the same text; when
			// Validator.isEffective accepts it, the cursor is put after the last character, e.g.
			// "abc" gives selection 3.
			et_value.setText(textValue);
			if (Validator.isEffective(textValue)) {
				et_value.setSelection(textValue.length());
			}
			tv_value.setText(textValue);

			// 设置key左边空白部分的距离
			float textKeyMarginLeft = typedArray.getDimension(13, 0);
			// The cast needs the key text to sit in a RelativeLayout; only the left margin is
			// kept, and the other sides become 0.
			RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv_key.getLayoutParams();
			tvParams.setMargins((int) textKeyMarginLeft, 0, 0, 0);

			// 设置是否是最后一个
			boolean isLast = typedArray.getBoolean(2, false);
			// 设置最大字符输入长度
			int maxEms = typedArray.getInt(9, -1);
			// 设置是否为可输入
			boolean isInputValue = typedArray.getBoolean(10, false);
			// 设置整体背景
			Drawable background = typedArray.getDrawable(16);
			// 设置左边按钮文本颜色
			int textIconColor = typedArray.getColor(11, mContext.getResources().getColor(R.color.color_1));
			// 设置key文本颜色
			int textKeyColor = typedArray.getColor(12, mContext.getResources().getColor(R.color.color_12));
			// 设置输入框背景
			Drawable edBackground = typedArray.getDrawable(15);
			// 设置输入文字重力位置
			int inputGravity = typedArray.getInt(0, Gravity.LEFT);
			// Gravity defaults to Gravity.LEFT and is shared by both value views.
			et_value.setGravity(inputGravity);
			tv_value.setGravity(inputGravity);
			// 设置操作按钮背景图片
			Drawable btnBackground = typedArray.getDrawable(6);
			// 设置icon显示隐藏
			int iconVisiable = typedArray.getInt(3, 0);
			// Visibility attributes go straight to setVisibility, where the default 0 is
			// View.VISIBLE.
			btn_icon.setVisibility(iconVisiable);
			// 设置右边箭头图标显示隐藏
			int arrowVisiable = typedArray.getInt(14, 0);
			iv_statue.setVisibility(arrowVisiable);
			// 设置key文本大小
			float keyTextSize = typedArray.getDimension(7, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
			// Sizes are pixels from getDimension, with defaults of 15sp and 14sp converted by
			// applyDimension, hence the PX unit; the value size goes to both value views.
			tv_key.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);

			// 设置value文本大小
			float valueTextSize = typedArray.getDimension(8, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
			tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
			et_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
			// A last row hides its divider entirely, although its margin is still set below.
			if (isLast) {
				lay_line.setVisibility(View.GONE);
			}
			// 设置分隔线左边空白部分的距离
			float lineMarginLeft = typedArray.getDimension(4, 0);
			if (GenConstant.DEBUG) {
				Log.d("soldier", "lineMarginLeft : " + lineMarginLeft);
			}
			LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lay_line.getLayoutParams();
			lineParams.setMargins((int) lineMarginLeft, 0, 0, 0);

			// The default -1 skips both limits; with maxEms 11 the EditText accepts at most 11
			// characters through LengthFilter, while the TextView is only capped to 11 ems of
			// width, and 0 would block all typing.
			if (maxEms >= 0) {
				et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxEms) });
				tv_value.setMaxEms(maxEms);
			}
			// Exactly one value view is visible after this, which getTextValue, getHintValue and
			// the margin setters rely on.
			et_value.setVisibility(isInputValue ? View.VISIBLE : View.GONE);
			tv_value.setVisibility(isInputValue ? View.GONE : View.VISIBLE);
			// Background drawables are applied only when given, so the layout's own backgrounds
			// stay otherwise.
			if (background != null) {
				ll_root.setBackgroundDrawable(background);
			}
			btn_icon.setTextColor(textIconColor);
			tv_key.setTextColor(textKeyColor);
			if (edBackground != null) {
				et_value.setBackgroundDrawable(edBackground);
				tv_value.setBackgroundDrawable(edBackground);
			}
			if (btnBackground != null) {
				btn_operate.setBackgroundDrawable(btnBackground);
			}

			typedArray.recycle();
		}
	}

	private void findViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.general_cell, this, true);
		ll_root = (LinearLayout) view.findViewById(R.id.cell_root);
		btn_icon = (Button) view.findViewById(R.id.cell_btn_icon);
		tv_key = (TextView) view.findViewById(R.id.cell_tv_key);
		cell_tv_key_right = (TextView) view.findViewById(R.id.cell_tv_key_right);
		tv_value = (TextView) view.findViewById(R.id.cell_tv_value);
		et_value = (EditText) view.findViewById(R.id.cell_et_value);
		tv_value_sub = (TextView) view.findViewById(R.id.cell_tv_value_sub);
		iv_statue = (GenImageView) view.findViewById(R.id.cell_iv_statue);
		btn_operate = (Button) view.findViewById(R.id.cell_btn_operate);
		cell_iv = (ImageView) view.findViewById(R.id.cell_iv);
		tv_remind = (TextView) view.findViewById(R.id.cell_tv_remind);
		lay_line = view.findViewById(R.id.cell_lay_line);
	}

	/**
	 * Arguments come in left, right, top, bottom order and are pixels, unlike the dp margin
	 * setters; they are reordered for setMargins.
	 */
	public void setLayLineMargins(int left, int right, int top, int bottom) {
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lay_line.getLayoutParams();
		lineParams.setMargins(left, top, right, bottom);
	}

	/**
	 * 设置最大输入长度
	 * 
	 * @param max
	 */
	public void setMaxChar(int max) {
		// Same pair of limits as the maxEms attribute: a character filter for the EditText and an
		// em width for the TextView; setFilters replaces any earlier filters.
		et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		tv_value.setMaxEms(max);
	}

	/**
	 * 设置输入框文字变化监听
	 * 
	 * @param watcher
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		// Only the EditText is watched, and setTextValue writes to it too, so programmatic updates
		// also fire the watcher.
		et_value.addTextChangedListener(watcher);
	}

	private void setListener(Context context) {
		// Clicking the status image clears both values only while it is not selected;
		// setStatue(true) makes the click do nothing, and setReimd deselects it again.
		iv_statue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!iv_statue.isSelected()) {
					et_value.setText("");
					tv_value.setText("");
				}
			}
		});
	}

	public void setKeyId(String id) {
		mId = id;
	}

	public String getKeyId() {
		return mId;
	}

	/**
	 * 设置key
	 * 
	 * @param key
	 */
	public void setTextKey(String key) {
		tv_key.setText(key);
	}

	public String getTextKey() {
		return tv_key.getText().toString();
	}

	/**
	 * 初始化
	 * 
	 * @param iconStr
	 * @param iconResId
	 * @param key
	 * @param isInputValue
	 * @param valueHint
	 * @param value
	 * @param statue
	 */
	public void initView(String iconStr, int iconResId, String key, boolean isInputValue, String valueHint, String value, int statue) {
		btn_icon.setText(iconStr);
		btn_icon.setBackgroundResource(iconResId);
		tv_key.setText(key);
		et_value.setVisibility(isInputValue ? View.VISIBLE : View.GONE);
		tv_value.setVisibility(isInputValue ? View.GONE : View.VISIBLE);
		et_value.setHint(valueHint);
		et_value.setText(value);
		if (Validator.isEffective(value)) {
			et_value.setSelection(et_value.getText().length());
		}
		tv_value.setHint(valueHint);
		tv_value.setText(value);
		iv_statue.setBackgroundResource(statue);
	}

	/**
	 * 设置value
	 * 
	 * @param value
	 */
	public void setTextValue(String value) {
		et_value.setText(value);
		if (Validator.isEffective(value)) {
			// setSelection throws when the index passes the EditText's length, which happens if a
			// length filter cut the text: with a 5-character limit, "abcdefg" is stored as "abcde"
			// and selecting 7 fails, so the exception is swallowed and the cursor stays where
			// setText left it.
			try {
				et_value.setSelection(value.length());
			} catch (Exception e) {
			}
		}
		tv_value.setText(value);
	}

	/**
	 * 设置value
	 * 
	 * @param value
	 */
	public void setTextValue(CharSequence value) {
		et_value.setText(value);
		// Null and empty values skip the selection step directly instead of going through
		// Validator.
		if (value != null && value.length() > 0) {
			try {
				et_value.setSelection(value.length());
			} catch (Exception e) {
			}
		}
		tv_value.setText(value);
	}

	/**
	 * 跑马灯
	 */
	public void setMarquee(boolean beginScroll) {
		// Passing false changes nothing and does not undo an earlier marquee; the repeat limit -1
		// scrolls forever, and focus is requested because a marquee only runs on a focused or
		// selected TextView.
		if (beginScroll) {
			tv_value.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv_value.setSingleLine(true);
			tv_value.setFocusable(true);
			tv_value.setFocusableInTouchMode(true);
			tv_value.setMarqueeRepeatLimit(-1);
			tv_value.setHorizontallyScrolling(true);
			tv_value.requestFocus();
		}
	}

	/**
	 * 设置value重力方向
	 * 
	 * @param gp
	 */
	public void setTextValueGravity(int gp) {
		et_value.setGravity(gp);
		tv_value.setGravity(gp);
	}

	public void setInputType(int type) {
		et_value.setInputType(type);
		tv_value.setInputType(type);
	}

	/**
	 * 得到value
	 * 
	 * @return
	 */
	public String getTextValue() {
		// Any non-VISIBLE state of the TextView, INVISIBLE or GONE, makes the EditText the source.
		if (tv_value.getVisibility() == View.VISIBLE) {
			return tv_value.getText().toString();
		} else {
			return et_value.getText().toString();
		}
	}

	/**
	 * 设置右箭头显示隐藏属性
	 * 
	 * @param visibility
	 */
	public void setArrowVisibility(int visibility) {
		iv_statue.setVisibility(visibility);
	}

	/**
	 * 隐藏动作右箭头图标
	 * */
	public void hideArrowImage() {
		iv_statue.setVisibility(View.GONE);
	}

	/**
	 * 显示箭头
	 */
	public void showArrowImage() {
		iv_statue.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边的文字
	 */
	public void setRightTextKey(String text) {
		// The right-hand text and the status image exclude each other: effective text shows the
		// text and hides the image, and anything else hides the text and shows the image.
		if (Validator.isEffective(text)) {
			cell_tv_key_right.setText(text);
			cell_tv_key_right.setVisibility(View.VISIBLE);
			iv_statue.setVisibility(View.GONE);
		} else {
			cell_tv_key_right.setVisibility(View.GONE);
			iv_statue.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 得到EditText indicate文字
	 * 
	 * @return
	 */
	public String getHintValue() {
		if (tv_value.getVisibility() == View.VISIBLE) {
			// Concatenation turns a null hint into the string "null" rather than returning null.
			return "" + tv_value.getHint();
		} else {
			return "" + et_value.getHint();
		}
	}

	/**
	 * 设置value
	 * 
	 * @param value
	 */
	public void setSubTextValue(String value) {
		tv_value_sub.setText(value);
	}

	/**
	 * 设置状态与提示信息
	 * 
	 * @param isSelect
	 */
	public void setStatue(boolean isSelect) {
		// Selecting hides the remind text; deselecting leaves it as it was, and the status image
		// is shown in both cases.
		iv_statue.setSelected(isSelect);
		if (isSelect) {
			tv_remind.setVisibility(View.GONE);
		}
		iv_statue.setVisibility(View.VISIBLE);
	}

	/**
	 * Focus listeners go to both value views instead of the row itself, so focus on the row
	 * container is not reported.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		et_value.setOnFocusChangeListener(l);
		tv_value.setOnFocusChangeListener(l);
	}

	public void setBtnText(String text) {
		btn_operate.setText(text);
		// Visibility follows the text: ineffective text hides the button while still setting its
		// text.
		if (Validator.isEffective(text)) {
			btn_operate.setVisibility(View.VISIBLE);
		} else {
			btn_operate.setVisibility(View.GONE);
		}
	}

	public void setBtnVisibility(int visibility) {
		btn_operate.setVisibility(visibility);
	}

	/**
	 * 设置操作按钮是否可用
	 * 
	 * @param isEnable
	 */
	public void setBtnEnable(boolean isEnable) {
		btn_operate.setEnabled(isEnable);
	}

	/**
	 * 设置操作按钮是否是被选中状态
	 * 
	 * @param isSelected
	 */
	public void setBtnSelected(boolean isSelected) {
		btn_operate.setSelected(isSelected);
	}

	/**
	 * 操作按钮是否是被选中状态
	 */
	public boolean isBtnSelected() {
		return btn_operate.isSelected();
	}

	/**
	 * 
	 * @param leftDp
	 * @param topDp
	 * @param rightDp
	 * @param bottomDp
	 */
	public void setMarginValue(int leftDp, int topDp, int rightDp, int bottomDp) {
		// The margins land on whichever value view is visible at call time, so switching input
		// mode afterwards leaves the other view with its layout margins; arguments are dp, and
		// setEditTextMargings below behaves the same way.
		if (tv_value.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams lv = (RelativeLayout.LayoutParams) tv_value.getLayoutParams();
			lv.setMargins(HardWare.dip2px(mContext, leftDp), HardWare.dip2px(mContext, topDp), HardWare.dip2px(mContext, rightDp),
					HardWare.dip2px(mContext, bottomDp));
		} else {
			RelativeLayout.LayoutParams lv = (RelativeLayout.LayoutParams) et_value.getLayoutParams();
			lv.setMargins(HardWare.dip2px(mContext, leftDp), HardWare.dip2px(mContext, topDp), HardWare.dip2px(mContext, rightDp),
					HardWare.dip2px(mContext, bottomDp));
		}
	}

	/**
	 * 
	 * @param leftDp
	 * @param topDp
	 * @param rightDp
	 * @param bottomDp
	 */
	public void setEditTextMargings(int leftDp, int topDp, int rightDp, int bottomDp) {
		if (tv_value.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams lv = (RelativeLayout.LayoutParams) tv_value.getLayoutParams();
			lv.setMargins(HardWare.dip2px(mContext, leftDp), HardWare.dip2px(mContext, topDp), HardWare.dip2px(mContext, rightDp),
					HardWare.dip2px(mContext, bottomDp));
		} else {
			RelativeLayout.LayoutParams lv = (RelativeLayout.LayoutParams) et_value.getLayoutParams();
			lv.setMargins(HardWare.dip2px(mContext, leftDp), HardWare.dip2px(mContext, topDp), HardWare.dip2px(mContext, rightDp),
					HardWare.dip2px(mContext, bottomDp));
		}
	}

	/**
	 * 设置操作文字与相应点击事件
	 * 
	 * @param text
	 * @param listener
	 */
	public void setBtnOperate(String text, OnClickListener listener) {
		// With effective text the status image is hidden and the listener attached; otherwise only
		// the button is hidden and any earlier listener stays attached.
		if (Validator.isEffective(text)) {
			iv_statue.setVisibility(View.GONE);
			btn_operate.setVisibility(View.VISIBLE);
			setBtnText(text);
			btn_operate.setOnClickListener(listener);
		} else {
			btn_operate.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置操作点击事件
	 * 
	 * @param listener
	 */
	public void setBtnOperate(OnClickListener listener) {
		btn_operate.setOnClickListener(listener);
	}

	public Button getBtnOperateView() {
		return btn_operate;
	}

	/**
	 * 设置右边图标显示隐藏
	 * 
	 * @param visibility
	 */
	public void setRightImageViewVisibility(int visibility) {
		cell_iv.setVisibility(visibility);
	}

	public ImageView getRightImageView() {
		return cell_iv;
	}

	/**
	 * 设置右边提示文字
	 * 
	 * @param remind
	 */
	public void setReimd(String remind) {
		// Showing a remind also deselects the status image, so a click on it clears the value
		// again; the status image is made visible whatever the text.
		if (Validator.isEffective(remind)) {
			tv_remind.setText(remind);
			iv_statue.setSelected(false);
			tv_remind.setVisibility(View.VISIBLE);
		} else {
			tv_remind.setVisibility(View.GONE);
		}
		iv_statue.setVisibility(View.VISIBLE);
	}

	public EditText getEditText() {
		return et_value;
	}

	public void setEditTextSize(int size) {
		if (et_value != null) {
			// The int overload of setTextSize uses sp, unlike the constructor, which sets pixel
			// sizes; the same holds for the three size setters below.
			et_value.setTextSize(size);
		}
	}

	public void setTextVelueSize(int size) {
		if (tv_value != null) {
			tv_value.setTextSize(size);
		}
	}

	public void setTextKeySize(int size) {
		if (tv_key != null) {
			tv_key.setTextSize(size);
		}
	}

	public void setTextKeyRightSize(int size) {
		if (cell_tv_key_right != null) {
			cell_tv_key_right.setTextSize(size);
		}
	}
}
