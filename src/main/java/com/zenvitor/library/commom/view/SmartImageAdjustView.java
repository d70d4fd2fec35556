package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A GenImageView whose height follows the shown image's proportions at the width it is given,
 * for pictures of any shape inside lists and pages (paper answers, question photos, cards).
 */
public class SmartImageAdjustView extends GenImageView {

	public SmartImageAdjustView(Context context) {
		super(context);
	}

	public SmartImageAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageAdjustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& widthMode != MeasureSpec.UNSPECIFIED && !hasRecycledBitmap()) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int inner = width - getPaddingLeft() - getPaddingRight();
			int height = (int) Math.ceil((float) inner * d.getIntrinsicHeight() / d.getIntrinsicWidth())
					+ getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				height = MeasureSpec.getSize(heightMeasureSpec);
			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
