package com.zenvitor.library.commom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip of adapter rows in a HorizontalScrollView. Every row is built (the strips
 * are short), rebuilt when the adapter reports a change, and tapping or long-pressing a row goes
 * to the item listeners (their AdapterView argument is null). Scroll states are reported as the
 * finger moves, flings and stops.
 */
public class GenHorizontalScrollListView extends HorizontalScrollView {

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	private OnScrollStateChangedListener mOnScrollStateChangedListener;
	private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
	private Drawable mDivider;
	private int mDividerWidth = 0;
	private int mLastScrollX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	/** Checks every 50 ms whether a fling has come to rest. */
	private final Runnable mScrollChecker = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == mLastScrollX) {
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
			} else {
				mLastScrollX = getScrollX();
				postDelayed(this, 50);
			}
		}
	};

	public GenHorizontalScrollListView(Context context) {
		super(context);
		init(context);
	}

	public GenHorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GenHorizontalScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			try {
				mAdapter.unregisterDataSetObserver(mObserver);
			} catch (Exception e) {
			}
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mContainer.removeAllViews();
		fillViews();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mOnScrollStateChangedListener = listener;
	}

	/** The drawable shown between rows. */
	public void setDivider(Drawable divider) {
		mDivider = divider;
		fillViews();
	}

	/** The gap between rows, in pixels. */
	public void setDividerWidth(int width) {
		mDividerWidth = width;
		fillViews();
	}

	/**
	 * Builds one view per adapter row, reusing the rows already shown as convert views. Divider
	 * views sit between rows when a divider or a width is set.
	 */
	private void fillViews() {
		if (mContainer == null) {
			return;
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		View[] old = new View[count];
		int oldRows = 0;
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			View child = mContainer.getChildAt(i);
			if (child.getTag(com.evdeto.R.id.tag_hscroll_row) != null && oldRows < count) {
				old[oldRows++] = child;
			}
		}
		mContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			if (i > 0 && (mDivider != null || mDividerWidth > 0)) {
				View divider = new View(getContext());
				if (mDivider != null) {
					divider.setBackgroundDrawable(mDivider);
				}
				mContainer.addView(divider, new LinearLayout.LayoutParams(
						mDividerWidth > 0 ? mDividerWidth : 1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			int type = mAdapter.getItemViewType(i);
			View convert = old[i] != null && type != AdapterView.ITEM_VIEW_TYPE_IGNORE
					&& Integer.valueOf(type).equals(old[i].getTag(com.evdeto.R.id.tag_hscroll_row)) ? old[i] : null;
			View row = mAdapter.getView(i, convert, mContainer);
			if (row == null) {
				continue;
			}
			if (row.getParent() != null) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			row.setTag(com.evdeto.R.id.tag_hscroll_row, Integer.valueOf(type));
			final int position = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null && mAdapter != null) {
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
			row.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mOnItemLongClickListener != null && mAdapter != null) {
						return mOnItemLongClickListener.onItemLongClick(null, v, position,
								mAdapter.getItemId(position));
					}
					return false;
				}
			});
			ViewGroup.LayoutParams lp = row.getLayoutParams();
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
					lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
			mContainer.addView(row, llp);
		}
		requestLayout();
	}

	private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollStateChangedListener != null) {
				mOnScrollStateChangedListener.onScrollStateChanged(state);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
				mLastScrollX = getScrollX();
				removeCallbacks(mScrollChecker);
				postDelayed(mScrollChecker, 50);
			}
			break;
		}
		return ret;
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
		mLastScrollX = getScrollX();
		removeCallbacks(mScrollChecker);
		postDelayed(mScrollChecker, 50);
	}
}
