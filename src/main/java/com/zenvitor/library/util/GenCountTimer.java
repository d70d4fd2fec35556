package com.zenvitor.library.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts elapsed time upwards in seconds from a starting count, on a background timer, and
 * reports the count as "HH:mm:ss" to its listener on every step (on the timer's thread).
 */
public class GenCountTimer {

	public interface TimeChangeListener {
		void onTimeChanged(String timeStr);
	}

	private long mTimeCount;
	private final int mStep;
	private Timer mTimer;
	private TimeChangeListener mListener;

	/**
	 * @param startSeconds seconds already counted
	 * @param stepSeconds seconds between two reports (at least 1)
	 */
	public GenCountTimer(long startSeconds, int stepSeconds) {
		mTimeCount = Math.max(0, startSeconds);
		mStep = Math.max(1, stepSeconds);
	}

	public void setListener(TimeChangeListener listener) {
		mListener = listener;
	}

	/** Starts counting; the current count is reported at once. A running timer restarts. */
	public synchronized void start() {
		cancel();
		report();
		mTimer = new Timer("GenCountTimer", true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (GenCountTimer.this) {
					mTimeCount += mStep;
				}
				report();
			}
		}, mStep * 1000L, mStep * 1000L);
	}

	/** Stops counting; the count is kept. */
	public synchronized void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/** Seconds counted so far. */
	public synchronized long getTimeCount() {
		return mTimeCount;
	}

	private void report() {
		TimeChangeListener l = mListener;
		if (l != null)
			l.onTimeChanged(format(getTimeCount()));
	}

	/** Seconds as "HH:mm:ss". */
	public static String format(long seconds) {
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}
}
