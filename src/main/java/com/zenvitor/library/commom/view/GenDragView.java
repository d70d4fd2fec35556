/*
 * Lets a user drag this frame with one finger, moving it by calling layout() directly from
 * onTouchEvent. The first press records the starting bounds. Each move shifts the view by the
 * finger's raw delta, clamped to the screen width and to vertical limits set by magneticType.
 * Release or cancel may snap it to the nearer side edge, and a touch that barely moves is passed
 * to the superclass so ordinary clicks still work.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class GenDragView extends FrameLayout {
	/**
	 * Bounds at the first ACTION_DOWN only; DefaultTop and DefaultBottom use startTop and
	 * startBottom as fixed vertical limits for every later drag.
	 */
	private int startLeft = 0;
	private int startRight = 0;
	private int startTop = 0;
	private int startBottom = 0;

	private int endLeft = 0;
	private int endRight = 0;
	private int endTop = 0;
	private int endBottom = 0;

	private int maxBottom;

	private int width = 0;

	/**
	 * Raw position of the previous event, so each move applies only the delta since then; down_X
	 * and down_Y keep the press point for the tap test on release.
	 */
	private int last_X;
	private int last_Y;
	private int down_X;
	private int down_Y;

	private int screenWidth;
	private int screenHeight;

	private boolean isInitState = true;
	private boolean isMagnetic = false;// 默认不磁吸效果

	private String TAG = "GenDragView";

	private int moveCount = 0;

	public interface MagneticType {
		public static final int DefaultTop = 1;
		public static final int DefaultBottom = 2;
		public static final int DefaultMiddle = 3;
	}

	private int magneticType = -1;

	public GenDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenDragView);
			// Index 0 of the GenDragView styleable; any positive value turns snapping on through
			// setMagneticType.
			int magneticType = a.getInt(0, -1);
			if (magneticType > 0) {
				setMagneticType(magneticType);
			}
			a.recycle();
		}
		screenHeight = HardWare.getScreenHeight(context);
		screenWidth = HardWare.getScreenWidth(context);
		maxBottom = screenHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();

		switch (eventAction) {

		case MotionEvent.ACTION_DOWN:
			if (GenConstant.DEBUG)
				Log.e(TAG, "MotionEvent.ACTION_DOWN");
			last_X = down_X = (int) event.getRawX();
			last_Y = down_Y = (int) event.getRawY();
			moveCount = 0;

			if (isInitState) {
				isInitState = false;
				startLeft = getLeft();
				startRight = getRight();
				startTop = getTop();
				startBottom = getBottom();
			}
			width = getWidth();

			if (GenConstant.DEBUG) {
				Log.e(TAG, "startLeft: " + startLeft + ";startRight: " + startRight + ";startTop: " + startTop
						+ ";startBottom: " + startBottom);
			}

			if (GenConstant.DEBUG)
				Log.e(TAG, "width: " + width);

			break;

		case MotionEvent.ACTION_MOVE:
			if (GenConstant.DEBUG)
				Log.e(TAG, "MotionEvent.ACTION_MOVE");

			// 捕获手指触摸移动动作
			int dx = (int) event.getRawX() - last_X;
			int dy = (int) event.getRawY() - last_Y;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			// Example: screenWidth 1080, width 200, right 1070 and dx 20 give right 1090, so right
			// becomes 1080 and left 880, keeping the width.
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}

			switch (magneticType) {
			case MagneticType.DefaultTop: {
				if (top < startTop) {
					top = startTop;
					bottom = startTop + getHeight();
				}
				if (GenConstant.DEBUG)
					Log.e(TAG, "bottom: " + bottom + ";maxBottom: " + maxBottom);
				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}
				break;
			}
			// Only downward movement is limited, to the starting bottom; the top is not clamped
			// here.
			case MagneticType.DefaultBottom: {
				if (bottom > startBottom) {
					bottom = startBottom;
					top = bottom - getHeight();
				}
				break;
			}
			default: {
				if (top < 0) {
					top = 0;
					bottom = top + getHeight();
				}
				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}
				break;
			}
			}

			layout(left, top, right, bottom);

			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();

			moveCount++;

			break;
		// 如果手指离开了
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (GenConstant.DEBUG)
				Log.e(TAG, "MotionEvent.ACTION_UP");

			endLeft = getLeft();
			endRight = getRight();
			endTop = getTop();
			endBottom = getBottom();

			if (GenConstant.DEBUG) {
				Log.e(TAG, "endLeft: " + endLeft + ";endRight: " + endRight + ";endTop: " + endTop + ";endBottom: "
						+ endBottom);
			}

			if (isMagnetic) {
				int leftDis = endLeft + width / 2;
				if (GenConstant.DEBUG)
					Log.e(TAG, "leftDis: " + leftDis);
				// Snaps to whichever side the centre is nearer: with screenWidth 1080 and width
				// 200, endLeft 300 gives centre 400 < 540, so the view moves to 0..200 with its
				// top and bottom kept.
				if (leftDis < screenWidth / 2)
					layout(0, endTop, width, endBottom);
				else
					layout(screenWidth - width, endTop, screenWidth, endBottom);
			}

			int up_X = (int) event.getRawX();
			int up_Y = (int) event.getRawY();

			// A tap means under 10 px of travel on both axes and fewer than 60 moves; only then
			// does the superclass see the release, so click listeners can fire for taps but not
			// for drags.
			if (Math.abs(up_X - down_X) < 10 && Math.abs(up_Y - down_Y) < 10 && moveCount < 60) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "return super.onTouchEvent(event)");
				return super.onTouchEvent(event);
			} else {
				return true;
			}

		}

		// ACTION_DOWN ends here. The event is consumed even when the view is not clickable, so
		// MOVE and UP events follow.
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Any value enables snapping; values other than DefaultTop and DefaultBottom, including
	 * DefaultMiddle, get the default 0..maxBottom vertical clamping.
	 */
	public void setMagneticType(int magneticType) {
		isMagnetic = true;
		this.magneticType = magneticType;
	}

}
