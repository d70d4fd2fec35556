package com.zenvitor.library.commom.view.VerticalSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar that stands upright: the bottom is 0 and the top is getMax(). It draws its own
 * track, filled part and thumb, follows the finger while dragged, and reports through the
 * package hooks that VerticalSeekBar overrides.
 */
public class AbsVerticalSeekBar extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mThumbRadius;
	private boolean mIsDragging = false;

	public AbsVerticalSeekBar(Context context) {
		this(context, null);
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 8 * density;
		mTrackPaint.setColor(Color.LTGRAY);
		mProgressPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		mThumbPaint.setColor(Color.WHITE);
		setClickable(true);
		setFocusable(true);
	}

	public synchronized int getMax() {
		return mMax;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != mMax) {
			mMax = max;
			if (mProgress > max) {
				mProgress = max;
			}
			refreshProgress(false);
		}
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	public synchronized void setProgress(int progress) {
		setProgress(progress, false);
	}

	synchronized void setProgress(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		if (progress != mProgress) {
			mProgress = progress;
			refreshProgress(fromUser);
		}
	}

	private void refreshProgress(boolean fromUser) {
		float scale = mMax > 0 ? (float) mProgress / mMax : 0;
		onProgressRefresh(scale, fromUser);
	}

	/**
	 * Called after every progress change with progress / max.
	 */
	void onProgressRefresh(float scale, boolean fromUser) {
		invalidate();
	}

	void onStartTrackingTouch() {
	}

	void onStopTrackingTouch() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minWidth = (int) (mThumbRadius * 2) + getPaddingLeft() + getPaddingRight();
		int minHeight = (int) (mThumbRadius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec),
				resolveSize(minHeight, heightMeasureSpec));
	}

	private float trackTop() {
		return getPaddingTop() + mThumbRadius;
	}

	private float trackBottom() {
		return getHeight() - getPaddingBottom() - mThumbRadius;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = trackTop();
		float bottom = trackBottom();
		if (bottom <= top) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float half = Math.max(1f, mThumbRadius / 4f);
		float scale = mMax > 0 ? (float) mProgress / mMax : 0;
		float thumbY = bottom - (bottom - top) * scale;

		mRect.set(cx - half, top, cx + half, bottom);
		canvas.drawRoundRect(mRect, half, half, mTrackPaint);
		mRect.set(cx - half, thumbY, cx + half, bottom);
		canvas.drawRoundRect(mRect, half, half, mProgressPaint);
		canvas.drawCircle(cx, thumbY, mThumbRadius, mProgressPaint);
		canvas.drawCircle(cx, thumbY, mThumbRadius * 0.6f, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			mIsDragging = true;
			onStartTrackingTouch();
			trackTouchEvent(event);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				trackTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				trackTouchEvent(event);
				mIsDragging = false;
				onStopTrackingTouch();
			}
			setPressed(false);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				mIsDragging = false;
				onStopTrackingTouch();
			}
			setPressed(false);
			invalidate();
			break;
		}
		return true;
	}

	private void trackTouchEvent(MotionEvent event) {
		float top = trackTop();
		float bottom = trackBottom();
		float y = event.getY();
		float scale;
		if (bottom <= top || y >= bottom) {
			scale = 0;
		} else if (y <= top) {
			scale = 1;
		} else {
			scale = (bottom - y) / (bottom - top);
		}
		setProgress(Math.round(scale * mMax), true);
	}
}
