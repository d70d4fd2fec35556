package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round twin of GenImageView (user heads): draws the image and background clipped to the
 * largest circle centred in the view.
 */
public class GenImageCircleView extends GenImageView {

	private final Path mClipPath = new Path();

	public GenImageCircleView(Context context) {
		super(context);
	}

	public GenImageCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenImageCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mClipPath.isEmpty()) {
			super.draw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
