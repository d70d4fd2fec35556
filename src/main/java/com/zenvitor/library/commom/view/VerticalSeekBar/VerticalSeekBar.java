/*
 * Adapts the vertical seek bar base class to its own listener types. Touch events go to the base
 * class first, then ACTION_DOWN and ACTION_UP are reported as onTouchDown and onTouchUp. Progress
 * refreshes and tracking start and stop from the base class are forwarded to the same single
 * stored listener.
 */
package com.zenvitor.library.commom.view.VerticalSeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AbsVerticalSeekBar {

	private OnSeekBarListiener mCallback;

	/**
	 * Java picks the more specific OnSeekBarListiener overload below for this call, so both steps
	 * only store the same listener in mCallback.
	 */
	public void setOnSeekBarListiener(OnSeekBarListiener callback) {
		mCallback = callback;
		this.setOnSeekBarChangeListener(mCallback);
	}

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class handles dragging and progress first, and returning true afterwards keeps
		// the whole gesture with this view.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mCallback != null) {
				mCallback.onTouchDown(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mCallback != null) {
				mCallback.onTouchUp(this);
			}
			break;
		}
		return true;
	}

	@Override
	void onProgressRefresh(float scale, boolean fromUser) {
		super.onProgressRefresh(scale, fromUser);
		if (mCallback != null) {
			// Reports getProgress() rather than the scale fraction, so listeners receive the
			// integer progress.
			mCallback.onProgressChanged(this, this.getProgress(), fromUser);
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarListiener l) {
		mCallback = l;
	}

	public interface OnSeekBarListiener extends OnSeekBarChangeListener {
		public void onTouchUp(VerticalSeekBar seekBar);

		public void onTouchDown(VerticalSeekBar seekBar);
	}

	public interface OnSeekBarChangeListener {

		void onProgressChanged(VerticalSeekBar seekBar, int progress,
                               boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	@Override
	void onStartTrackingTouch() {
		if (mCallback != null) {
			mCallback.onStartTrackingTouch(this);
		}
	}

	@Override
	void onStopTrackingTouch() {
		if (mCallback != null) {
			mCallback.onStopTrackingTouch(this);
		}
	}
}
