/*
 * Stand-in for a pull-to-refresh library's scroll view (outside code that no registry serves),
 * written from the app's calls: a PullToRefreshBase whose content view is itself, a ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scrolls the content back to the given position (the top for 0, 0). */
	public void scrollToTop(int x, int y) {
		scrollTo(x, y);
	}
}
