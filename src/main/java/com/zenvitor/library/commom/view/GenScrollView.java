/*
 * ScrollView with three changes: it can be told to stop intercepting touches so children keep
 * them, it never scrolls on its own to bring a focused child into view, and it reports the scroll
 * offset on every computeScroll pass to an optional listener.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GenScrollView extends ScrollView {

    /**
     * 是否允许事件拦截
     */
    private boolean mIsHandleTouchEvent = true;

    GestureDetector gestureDetector;

    OnComputeScrollListener mOnComputeScrollListener;

    public GenScrollView(Context context) {
        super(context);
    }

    public GenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否允许事件拦截
     */
    public void setHandleTouchEvent(boolean mIsHandleTouchEvent) {
        // With false, drags over children reach the children instead of scrolling this view.
        this.mIsHandleTouchEvent = mIsHandleTouchEvent;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsHandleTouchEvent) {
            // The parent still sees the event, so its own tracking stays current, but the result
            // is dropped and the child keeps the gesture.
            super.onInterceptTouchEvent(ev);
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means focus changes and rectangle requests from children cause no automatic
        // scroll.
        return 0;
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing, including each frame of a fling, so the listener sees
        // offsets while the scroll is animating.
        super.computeScroll();
        if (mOnComputeScrollListener != null) {
            mOnComputeScrollListener.onComputeScroll(getScrollX(), getScrollY());
        }
    }

    public void setOnComputeScrollListener(OnComputeScrollListener l) {
        this.mOnComputeScrollListener = l;
    }

    public interface OnComputeScrollListener {
        public void onComputeScroll(int scrollX, int scrollY);
    }
}
