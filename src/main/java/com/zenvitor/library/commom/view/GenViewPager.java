/*
 * Wraps the support ViewPager so that any exception from its touch handling is printed and the
 * event is reported as not handled; callers can also switch off touch interception.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GenViewPager extends ViewPager {
	private boolean mIsIntercept = true;
	
	public GenViewPager(Context context) {
		super(context);
	}
	
	public GenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			// With interception off, the pager never takes over a gesture, so its children receive
			// every touch.
			if (mIsIntercept) {
				ret = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/** 是否拦截touch事件, 默认是true*/
	public void setIntercepted(boolean isIntercept) {
		mIsIntercept = isIntercept;
	}
}
