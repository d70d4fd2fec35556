package com.zenvitor.library.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.zenvitor.library.commom.view.GenImageView;

/**
 * Zoomable, pannable image for GenGallery and the big-image pages. initWidthAndHeight gives the
 * bitmap size; the image is then fitted into the view (or the screen before layout) and centred.
 * getScale is the matrix scale from bitmap pixels to screen pixels, zoomTo keeps it between a
 * quarter of the fitted scale and 4x the image, and postTranslate pans.
 */
public class GenGalleryImageView extends GenImageView {

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private int mImageWidth;
	private int mImageHeight;
	private float mFitScale = 1f;

	public GenGalleryImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public GenGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public GenGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	/**
	 * Sets the size of the bitmap about to be shown and fits it to the view.
	 */
	public void initWidthAndHeight(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		fitToView();
	}

	private int viewWidth() {
		int w = getWidth();
		return w > 0 ? w : HardWare.getScreenWidth(getContext());
	}

	private int viewHeight() {
		int h = getHeight();
		return h > 0 ? h : HardWare.getScreenHeight(getContext());
	}

	private void fitToView() {
		mMatrix.reset();
		if (mImageWidth > 0 && mImageHeight > 0) {
			int vw = viewWidth();
			int vh = viewHeight();
			mFitScale = Math.min((float) vw / mImageWidth, (float) vh / mImageHeight);
			mMatrix.postScale(mFitScale, mFitScale);
			mMatrix.postTranslate((vw - mImageWidth * mFitScale) / 2f,
					(vh - mImageHeight * mFitScale) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			fitToView();
		}
	}

	public float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the given scale around (centerX, centerY), within the allowed range.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float min = mFitScale / 4f;
		float max = Math.max(4f, mFitScale * 4f);
		if (scale < min) {
			scale = min;
		} else if (scale > max) {
			scale = max;
		}
		float current = getScale();
		if (current <= 0) {
			return;
		}
		float delta = scale / current;
		mMatrix.postScale(delta, delta, centerX, centerY);
		centerIfSmaller();
		setImageMatrix(mMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		centerIfSmaller();
		setImageMatrix(mMatrix);
	}

	/** An image narrower (or lower) than the view stays centred on that axis. */
	private void centerIfSmaller() {
		mMatrix.getValues(mValues);
		float scale = mValues[Matrix.MSCALE_X];
		float w = mImageWidth * scale;
		float h = mImageHeight * scale;
		float dx = 0, dy = 0;
		if (w <= viewWidth()) {
			dx = (viewWidth() - w) / 2f - mValues[Matrix.MTRANS_X];
		}
		if (h <= viewHeight()) {
			dy = (viewHeight() - h) / 2f - mValues[Matrix.MTRANS_Y];
		}
		if (dx != 0 || dy != 0) {
			mMatrix.postTranslate(dx, dy);
		}
	}
}
