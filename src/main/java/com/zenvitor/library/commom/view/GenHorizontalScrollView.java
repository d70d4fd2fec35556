/*
 * HorizontalScrollView that reports its scroll offset to an optional listener on every
 * computeScroll call. It never scrolls on its own to bring a focused child or a requested
 * rectangle into view.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 
 * 水平滚动视图，滚动时回调 OnComputeScrollListener
 */
public class GenHorizontalScrollView extends HorizontalScrollView {

	GestureDetector mGestureDetector;
	OnComputeScrollListener mOnComputeScrollListener;

	public interface OnComputeScrollListener {
		public void onComputeScroll(int l, int t);

	}

	public GenHorizontalScrollView(Context context) {
		super(context);
	}

	public GenHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param gestureDetector
	 *            the mGestureDetector to set
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.mGestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning zero disables the automatic scrolling the base class performs when a child
		// gains focus or requests a rectangle on screen, so the position changes only through
		// explicit scroll calls.
		return 0;
	}

	@Override
	public void computeScroll() {
		// The base call first advances any running fling or smooth scroll, so the listener
		// receives the updated offset during drawing.
		super.computeScroll();
		if (mOnComputeScrollListener != null) {
			mOnComputeScrollListener.onComputeScroll(this.getScrollX(),
					this.getScrollY());
		}

	}

	public void setOnComputeScrollListener(OnComputeScrollListener l) {
		this.mOnComputeScrollListener = l;
	}
}
