package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.util.GenConstant;

/**
 * The app's image view. Holders and ImagesNotifyer put the placeholder and, once loaded, the
 * ImageAble's RecyclingBitmapDrawable into it. It tells each RecyclingBitmapDrawable when it is
 * shown and when it is replaced, so the cache recycles a bitmap only after no view shows it, and
 * it never draws a bitmap that was already recycled.
 */
public class GenImageView extends ImageView {

	public GenImageView(Context context) {
		super(context);
	}

	public GenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		if (previous != drawable) {
			notifyDrawable(drawable, true);
			notifyDrawable(previous, false);
		}
	}

	@Override
	public void setImageResource(int resId) {
		Drawable previous = getDrawable();
		super.setImageResource(resId);
		notifyDrawable(previous, false);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Drawable previous = getDrawable();
		super.setImageBitmap(bm);
		notifyDrawable(previous, false);
	}

	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof ImageCache.RecyclingBitmapDrawable) {
			((ImageCache.RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		}
	}

	/**
	 * True when the current drawable is a bitmap that was recycled meanwhile.
	 */
	protected boolean hasRecycledBitmap() {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			return bmp != null && bmp.isRecycled();
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasRecycledBitmap()) {
			return;
		}
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			// a bitmap recycled between the check and the draw
			if (GenConstant.DEBUG) {
				Log.e("GenImageView", "onDraw: " + e);
			}
		}
	}
}
