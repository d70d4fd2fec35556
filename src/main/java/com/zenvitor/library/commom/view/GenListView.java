/*
 * A ListView that tracks one footer view and, when placed in a scroll view, can measure itself to
 * the full height of its content. The in-scroll-view flag comes from styleable index 0 in the
 * two-argument constructor, or from setInScrollView.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evdeto.R;

public class GenListView extends ListView {
	View mFootView;
	boolean mIsInScrollView = false;

	public GenListView(Context context) {
		super(context);
	}

	public GenListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenListView);
			mIsInScrollView = typedArray.getBoolean(0, false);
			typedArray.recycle();
		}
	}

	public GenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addFooterView(View v) {
		// The footer added earlier is removed first, so mFootView names the one footer added last
		// through this method.
		GenListView.this.removeFooterView(mFootView);
		super.addFooterView(v);
		mFootView = v;
	}

	public boolean removeFooterView() {
		return removeFooterView(mFootView);
	}

	@Override
	public boolean removeFooterView(View v) {
		// mFootView is cleared only when the ListView actually removed the view.
		if (super.removeFooterView(v)) {
			mFootView = null;
			return true;
		} else
			return false;
	}

	public View getFooterView() {
		return mFootView;
	}
	public boolean isInScrollView() {
		return mIsInScrollView;
	}

	public void setInScrollView(boolean isScrollView) {
		this.mIsInScrollView = isScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec. With AT_MOST, the list measures to the total height of its items.
		if (mIsInScrollView) {
			// Measure with the largest possible height so every item is shown inside a scroll view
			int expandSpec = View.MeasureSpec
					.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							   View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
