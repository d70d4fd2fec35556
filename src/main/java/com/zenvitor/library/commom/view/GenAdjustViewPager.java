package com.zenvitor.library.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A GenViewPager whose height follows its pages: with a height that is not fixed it measures
 * every page at its own height and takes the tallest.
 */
public class GenAdjustViewPager extends GenViewPager {

	public GenAdjustViewPager(Context context) {
		super(context);
	}

	public GenAdjustViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// the pages are added while the pager measures itself: add them first to take their height
			if (getChildCount() == 0)
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			if (height > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
