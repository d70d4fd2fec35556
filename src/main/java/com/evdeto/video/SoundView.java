package com.evdeto.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitor.library.util.HardWare;

/**
 * Vertical volume bar shown in M3u8PlayView's popup. One block per step of the music stream,
 * the lit blocks count from the bottom; touching or dragging picks the step, which is handed to
 * the listener (the view itself does not change the stream volume).
 */
public class SoundView extends View {

	/**
	 * Receives the step the user picked, 0 .. the stream's maximum.
	 */
	public interface OnVolumeChangedListener {
		public void setYourVolume(int index);
	}

	/** Popup size in pixels, set from dp in the constructor. */
	public int MY_WIDTH;
	public int MY_HEIGHT;

	private static final int BLOCK_GAP_DP = 2;

	private AudioManager mAudioManager;
	private OnVolumeChangedListener mListener;
	private Paint mOnPaint;
	private Paint mOffPaint;
	private int mMaxVolume = 15;
	private int mIndex;

	public SoundView(Context context) {
		super(context);
		init(context);
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		MY_WIDTH = HardWare.dip2px(context, 40);
		MY_HEIGHT = HardWare.dip2px(context, 180);
		mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOnPaint.setColor(Color.WHITE);
		mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOffPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		try {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (mAudioManager != null) {
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				if (max > 0)
					mMaxVolume = max;
				mIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the given step without telling the listener.
	 */
	public void setIndex(int index) {
		mIndex = Math.max(0, Math.min(mMaxVolume, index));
		invalidate();
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The volume may have changed by the hardware keys while the popup was closed.
		if (mAudioManager != null) {
			mIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(MY_WIDTH, widthMeasureSpec), resolveSize(MY_HEIGHT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		int gap = HardWare.dip2px(getContext(), BLOCK_GAP_DP);
		float block = (h - gap * (mMaxVolume + 1)) / (float) mMaxVolume;
		int left = w / 4;
		int right = w - w / 4;
		// Block i (0 at the bottom) is lit while i < mIndex.
		for (int i = 0; i < mMaxVolume; i++) {
			float bottom = h - gap - i * (block + gap);
			canvas.drawRect(left, bottom - block, right, bottom, i < mIndex ? mOnPaint : mOffPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int h = getHeight();
			if (h > 0) {
				// The top edge is the maximum and the bottom edge silence.
				float y = Math.max(0, Math.min(h, event.getY()));
				int index = Math.round((h - y) * mMaxVolume / h);
				if (index != mIndex) {
					setIndex(index);
					if (mListener != null)
						mListener.setYourVolume(mIndex);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
