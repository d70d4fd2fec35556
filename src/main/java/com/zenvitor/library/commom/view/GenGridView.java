/*
 * GridView with a transparent selector that, while isInScrollView is true (the default), measures
 * itself tall enough to show every row, so it can sit inside a scrolling parent without scrolling
 * on its own. With the flag off, it measures normally.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.evdeto.R;

public class GenGridView extends GridView {

	private GestureDetector gestureDetector;

	boolean isInScrollView = true;

	public GenGridView(Context context) {
		super(context);
		setSelector(R.color.color_transparent);
	}

	public GenGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.color.color_transparent);
		if (attrs != null) {
			TypedArray mtypeArray = context.obtainStyledAttributes(attrs,
					R.styleable.GenGridView);

			// The XML attribute overrides the field default; when the attribute is absent, the
			// grid still expands to full height.
			isInScrollView = mtypeArray.getBoolean(
					R.styleable.GenGridView_isInScrollView, true);

			mtypeArray.recycle();
		}
	}

	public GenGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(R.color.color_transparent);
		if (attrs != null) {
			TypedArray mtypeArray = context.obtainStyledAttributes(attrs,
					R.styleable.GenGridView);

			isInScrollView = mtypeArray.getBoolean(
					R.styleable.GenGridView_isInScrollView, true);

			mtypeArray.recycle();
		}
	}

	/**
	 * @return the gestureDetector
	 */
	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * @param gestureDetector
	 *            the gestureDetector to set
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
		setSelector(R.color.color_transparent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置不滚动
		if (isInScrollView) {
			// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
			// to fit the remaining bits. AT_MOST with that huge limit lets the grid take the full
			// height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * No relayout is requested here, so the new value applies on the next measure pass.
	 */
	public void setInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}
}
