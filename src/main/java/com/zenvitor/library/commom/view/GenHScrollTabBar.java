/*
 * Tab bar whose tabs are inflated item views placed in a horizontal scroll container. The
 * container, its arrow views and a one-pixel divider below it are inflated lazily on the first
 * addView. Callers configure the bar with initTabViewStyle and setTabType, add tabs through
 * setTabViews or addTabViews, then call setFillTabViewsDone to size the tabs and click the
 * starting one. One HScrollTabClickListener serves every tab: on a click it finds the tab's index
 * by view identity and fires the unselect and select callbacks, and updateView marks the new tab
 * selected and scrolls it into view. mCurIndex, shared by all these paths, holds the selected
 * index, or -1 for none.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class GenHScrollTabBar extends LinearLayout {
	private String TAG = "GenHScrollTabBar";
	private GenHorizontalScrollView mHScrollView;
	private LinearLayout mLinearLayout;
	private View mImgArrowLeft;
	private View mImgArrowRight;
	/**
	 * -1 means no tab is selected; several methods reset the field to -1 so that the next click
	 * goes through.
	 */
	private int mCurIndex = -1;
	/**
	 * Read only by the EqualWidth scroll math and by updateUI when there are more than
	 * mCriticalTabNum tabs.
	 */
	private int mTabWidth = -1;
	private Context mContext;
	private int mScreenWidth;
	private int mTabItemResId = -1;
	private int mTabItemTextResId = -1;
	private HScrollTabClickListener mListener;
	/**
	 * In EqualWidth mode, up to this many tabs split the screen width between them; beyond that,
	 * each tab gets mTabWidth.
	 */
	private int mCriticalTabNum = 5;
	private int mType = TabType.EqualWidth;
	String mCurTag;

	public interface TabType {
		int EqualDistance = 1;
		int EqualWidth = 2;
	}

	public GenHScrollTabBar(Context context) {
		super(context);
		this.mContext = context;
		mScreenWidth = HardWare.getScreenWidth(mContext);
		setOrientation(LinearLayout.VERTICAL);
	}

	public GenHScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mScreenWidth = HardWare.getScreenWidth(mContext);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * A tabWidth of -1 keeps the current width. A resource id of 0 or below makes the tab methods
	 * fall back to the general tab layout and text id.
	 */
	public void initTabViewStyle(int tabItemResId, int tabItemTextResId,
			int tabWidth, HScrollTabClickListener listener) {
		this.mTabItemResId = tabItemResId;
		this.mTabItemTextResId = tabItemTextResId;
		if (tabWidth != -1) {
			this.mTabWidth = tabWidth;
		}
		this.mListener = listener;
	}

    public void setTabType(int type){
        this.mType=type;
    }

	public void setTabViews(List<String> tabNameList) {
		clearViews();
		addTabViews(tabNameList);
	}

	public void addTabViews(List<String> tabNameList) {
		for (String tabName : tabNameList) {
			addTabView(tabName, mTabWidth, mListener);
		}
	}

	public void addTabView(String tabName, int tabWidth,
						   HScrollTabClickListener listener) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "addTabView text = " + tabName);
		}
		int tabItemResId = mTabItemResId > 0 ? mTabItemResId
				: R.layout.general_tab_item;
		View convertView = LayoutInflater.from(mContext).inflate(tabItemResId,
				null);
		// The same listener is attached to every tab, which is why its onClick identifies the tab
		// by comparing views; every tab also carries that listener's tag.
		convertView.setOnClickListener(listener);
		if (listener != null) {
			convertView.setTag(listener.getTag());
		}
		int tabItemTextResId = mTabItemTextResId > 0 ? mTabItemTextResId
				: R.id.general_tv_tab;
		TextView tv_tabname = (TextView) convertView
				.findViewById(tabItemTextResId);
		tv_tabname.setText(tabName);
		tv_tabname.setVisibility(View.VISIBLE);
		addView(convertView);
	}
	
	// 动态宽度tab
	public void addTabViewWidth(String tabName, int tabWidth,
								   HScrollTabClickListener listener) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "addTabView text = " + tabName);
		}
		int tabItemResId = mTabItemResId > 0 ? mTabItemResId
				: R.layout.general_tab_item;
		View convertView = LayoutInflater.from(mContext).inflate(tabItemResId,
				null);
		convertView.setOnClickListener(listener);
		if (listener != null) {
			convertView.setTag(listener.getTag());
		}
		int tabItemTextResId = mTabItemTextResId > 0 ? mTabItemTextResId
				: R.id.general_tv_tab;
		TextView tv_tabname = (TextView) convertView
				.findViewById(tabItemTextResId);
		 // The cast expects the text view's parent in the item layout to be a LinearLayout. The
		 // width is set on its existing params before the view is added, so it applies at the
		 // first layout.
		 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_tabname.getLayoutParams();
		 lp.width=tabWidth;
		tv_tabname.setText(tabName);
		tv_tabname.setVisibility(View.VISIBLE);
		addView(convertView);
	}

	@Override
	public void addView(View child) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "addView :: child = " + child + ", mLinearLayout = "
					+ mLinearLayout);
		}
		if (child == null) {
			return;
		}
		// The first child triggers creation of the scroll container; later calls go straight to
		// the container.
		if (null == mLinearLayout) {
			View rootView = LayoutInflater.from(mContext).inflate(
					R.layout.general_hscrolltabbar, null);
			mHScrollView = (GenHorizontalScrollView) rootView
					.findViewById(R.id.hscrolltabbar_hscrollview);
			mLinearLayout = (LinearLayout) rootView
					.findViewById(R.id.hscrolltabbar_layout_tab_container);
			mImgArrowLeft = rootView
					.findViewById(R.id.hscrolltabbar_img_arrow_left);
			mImgArrowRight = rootView
					.findViewById(R.id.hscrolltabbar_img_arrow_right);

			mHScrollView
					.setOnComputeScrollListener(new GenHorizontalScrollView.OnComputeScrollListener() {

						@Override
						public void onComputeScroll(int l, int t) {
							updateArrow();
						}
					});
			// The scroll root is added to this bar through the superclass method, bypassing this
			// override.
			super.addView(rootView);
			View vLine = new View(getContext());
			vLine.setBackgroundColor(getResources().getColor(R.color.color_5));
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			// The two-argument overload is not overridden here, so the divider goes directly into
			// this vertical bar below the scroll root, not among the tabs.
			addView(vLine, layoutParams);
		}
		mLinearLayout.addView(child);
	}

	/**
	 * Rebuilds the tabs from the new names and selects the first one. With an empty list,
	 * setFillTabViewsDone returns early and nothing is selected.
	 */
	public void updateTabView(List<String> tabNameList) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "updateTabView tabNames.size = " + tabNameList.size()
					+ ", mCurIndex = " + mCurIndex);
		}
		clearViews();
		addTabViews(tabNameList);
		mCurIndex = -1;
		setFillTabViewsDone();
	}

	/**
	 * Only the tabs are removed; the scroll container and divider stay, and the next addView
	 * reuses them.
	 */
	public void clearViews() {
		if (null != mLinearLayout) {
			mLinearLayout.removeAllViews();
		}
	}

	/**
	 * resid is a colour resource. The container exists only after the first tab is added, so call
	 * this afterwards.
	 */
	public void setLayoutBackground(int resid) {
		mLinearLayout.setBackgroundColor(getResources().getColor(resid));
	}

	private void updateView(final int lastPos, final int currentPos) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "updateView lastPos=" + lastPos + ", currentPos="
					+ currentPos);
		}

		if (lastPos == currentPos) {
			return;
		}

		if (null == mLinearLayout) {
			return;
		}

		// A lastPos of -1 means nothing was selected, so only the new tab changes state.
		if (lastPos != -1) {
			mLinearLayout.getChildAt(lastPos).setSelected(false);
		}

		mLinearLayout.getChildAt(currentPos).setSelected(true);

		// Scroll positions depend on measured sizes, so when the bar is not yet shown, the scroll
		// waits for a global layout pass in which it is. The listener then removes itself so the
		// scroll runs once.
		if (isShown()) {
			scrollTabTo(lastPos, currentPos);
		} else {
			ViewTreeObserver vto = getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (isShown()) {
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						scrollTabTo(lastPos, currentPos);
					}
				}
			});
		}
	}

	private void scrollTabTo(int lastPos, int currentPos) {
		int scrollDistance;
		if (GenConstant.DEBUG) {
			Log.d(TAG, "scrollTabTo lastPos=" + lastPos + ", currentPos="
					+ currentPos + ", tabWidth=" + mTabWidth);
		}
		// The result is the scroll offset that puts the tab's centre at the scroll view's centre.
		// The tab's window x minus the scroll view's visible left edge gives its position in the
		// viewport, and adding getScrollX turns that into content coordinates. Adding half the tab
		// width and subtracting half the viewport width then centres it.
		if (mType == TabType.EqualDistance) {// 均分间距
            View currentView = mLinearLayout.getChildAt(currentPos);
            if (currentView != null) {
                Rect viewRect = new Rect();
                mHScrollView.getGlobalVisibleRect(viewRect);
                int[] screenLoc = new int[2];
                currentView.getLocationInWindow(screenLoc);
                scrollDistance = mHScrollView.getScrollX() + screenLoc[0] + currentView.getWidth()
                        / 2 - mHScrollView.getWidth() / 2 - viewRect.left;
            } else {
                scrollDistance = 0;
            }
        } else {
            // With a 1080-pixel screen and 200-pixel tabs, 1080/200 gives 5 whole tabs. Moving
            // right to tab 7 gives (7 - 5/2) * 200 = 1000. Moving left to tab 7 gives (7 - ((5 -
            // 1)/2 + 80/200)) * 200 = (7 - 2.4) * 200 = 920, so the leftward target also counts
            // the 80-pixel remainder.
            if (lastPos > currentPos) {
                scrollDistance = (int) ((currentPos - ((mScreenWidth / mTabWidth - 1) / 2 + (float) (mScreenWidth % mTabWidth) / mTabWidth)) * mTabWidth);
            } else {
                scrollDistance = (currentPos - mScreenWidth / mTabWidth / 2)
                        * mTabWidth;
            }
        }

		if (GenConstant.DEBUG) {
			Log.d(TAG, "scrollTabTo scrollDistance = " + scrollDistance);
		}
		final int distance = scrollDistance;
		// The scroll runs 100 ms later on the UI thread, after the current click handling returns.
		// The offset is captured in a final copy for the Runnable.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mHScrollView.smoothScrollTo(distance, 0);
			}
		}, 100);
	}

	/**
	 * For example, with 4 tabs, a 1080-pixel screen and the default threshold of 5, each tab is
	 * set to 270 pixels wide; with 6 tabs, each gets mTabWidth. EqualDistance mode leaves item
	 * widths as inflated.
	 */
	private void updateUI() {
		int tabsize = getTabSize();
		if (mType != TabType.EqualDistance) {

            if (tabsize <= mCriticalTabNum) {
                for (int i = 0; i < tabsize; i++) {
                    mLinearLayout.getChildAt(i).getLayoutParams().width = mScreenWidth
                            / tabsize;
                }
            } else {
                for (int i = 0; i < tabsize; i++) {
                    mLinearLayout.getChildAt(i).getLayoutParams().width = mTabWidth;
                }
            }
        }
	}

	/**
	 * Only types other than EqualWidth reach the edge checks. These compare the scroll offset with
	 * the first tab's left padding and with the last tab's right edge, and every branch leaves the
	 * arrow hidden. An empty container hides both arrows.
	 */
	private void updateArrow() {
        if (mType != TabType.EqualWidth) {

            int childCount = mLinearLayout.getChildCount();
            if (childCount == 0) {
                mImgArrowLeft.setVisibility(View.GONE);
                mImgArrowRight.setVisibility(View.GONE);
            } else {
                View firstChildView = mLinearLayout.getChildAt(0);
                if (mHScrollView.getScrollX() > firstChildView.getPaddingLeft()) {
                    mImgArrowLeft.setVisibility(View.GONE);
                } else {
                    mImgArrowLeft.setVisibility(View.GONE);
                }
                View lastChildView = mLinearLayout.getChildAt(childCount - 1);
                if ((mHScrollView.getScrollX() + mHScrollView.getWidth()) < (lastChildView
                        .getRight() - lastChildView.getPaddingRight())) {
                    mImgArrowRight.setVisibility(View.GONE);
                } else {
                    mImgArrowRight.setVisibility(View.GONE);
                }
            }
        }
	}

	public void setFillTabViewsDone() {
		setFillTabViewsDone(0, -1);
	}

	public void setFillTabViewsDone(int Index) {
		setFillTabViewsDone(Index, -1);
	}

	/**
	 * Returns without effect when the container is missing or empty, or when CurIndex is past the
	 * last tab. With two or fewer tabs, EqualWidth is forced and both arrows are hidden.
	 */
	public void setFillTabViewsDone(int CurIndex, int LastIndex) {
		if (null == mLinearLayout) {
			return;
		}
		int tabsize = getTabSize();

		if (tabsize == 0) {
			return;
		}
		if (tabsize <= CurIndex) {
			return;
		}
		if (tabsize <= 2) {
			mType = TabType.EqualWidth;
			mImgArrowLeft.setVisibility(View.GONE);
			mImgArrowRight.setVisibility(View.GONE);
		}

		updateUI();
		updateArrow();
		// mCurIndex is set before the click, so onClick's same-tab check and updateView's
		// deselection use LastIndex. With the default -1, the click always selects CurIndex; a
		// LastIndex equal to CurIndex would make the click do nothing.
		mCurIndex = LastIndex;
		if (GenConstant.DEBUG) {
			Log.d(TAG, "setFillTabViewsDone CurIndex=" + CurIndex);
		}
		mLinearLayout.getChildAt(CurIndex).performClick();
	}

	public int getTabSize() {
		return null != mLinearLayout ? mLinearLayout.getChildCount() : 0;
	}

	public void setCriticalTabNum(int criticalTabNum) {
		this.mCriticalTabNum = criticalTabNum;
	}

	/**
	 * The class is inner rather than static, so instances are created through a bar instance and
	 * read its mLinearLayout, mCurIndex and mCurTag directly. Subclasses implement selected and
	 * unSelected; the tag hooks do nothing and couldSelect allows every click by default.
	 */
	public abstract class HScrollTabClickListener implements OnClickListener {
		String tag = "";

		public HScrollTabClickListener() {
		}

		/**
		 * A null tag is stored as empty, so getTag and the tag callbacks receive a string.
		 */
		public HScrollTabClickListener(String TAG) {
			tag = TAG;
			if (tag == null) {
				tag = "";
			}
		}

		public String getTag() {
			return tag;
		}

		public abstract void selected(int idx);

		public abstract void unSelected(int idx);

		public void unSelectedTag(String tag2) {
		}

		public void selectedTag(String tag2) {
		}

		public boolean couldSelect(String tag2) {
			return true;
		}

		/**
		 * Declared final, so subclasses cannot replace the selection bookkeeping and react only
		 * through the callbacks.
		 */
		@Override
		public final void onClick(View v) {
			if (null == mLinearLayout || null == v) {
				return;
			}
			int tabs = getTabSize();
			// couldSelect is asked with this listener's own tag, not the clicked tab's index, and
			// a false answer drops the click entirely.
			boolean ret = couldSelect(tag);
			if (ret == false) {
				return;
			}
			for (int i = 0; i < tabs; ++i) {
				View view = mLinearLayout.getChildAt(i);
				if (v.equals(view)) {
					// Clicking the tab that is already selected fires no callbacks.
					if (mCurIndex == i) {
						break;
					}
					// Order of calls: unSelectedTag with the previously stored tag, unSelected
					// with the old index when there was one, then the visual switch and index
					// update, then selected and selectedTag for the new tab.
					unSelectedTag(mCurTag);
					if (mCurIndex != -1) {
						unSelected(mCurIndex);
					}
					updateView(mCurIndex, i);
					mCurIndex = i;

					selected(i);
					selectedTag(tag);
					break;
				}
			}
			// mCurTag is recorded even when v matched no tab or was the current tab.
			mCurTag = tag;
		}
	}

	/**
	 * A call for the current index is ignored. getChildAt returns null for an out-of-range idx, so
	 * such calls do nothing.
	 */
	public void clickTab(int idx) {
		if (mCurIndex == idx)
			return;
		if (null == mLinearLayout) {
			return;
		}
		View view = mLinearLayout.getChildAt(idx);
		if (view != null) {
			view.performClick();
		}
	}

	/**
	 * Tabs are selected by view tag. mCurIndex is reset to -1, so the matching tab is reselected
	 * and its callbacks fire even if it is already current. The previous tab is deselected here
	 * because updateView will receive -1 as the last position. If no tab carries the tag,
	 * mCurIndex stays -1.
	 */
	public void performClick(String tag) {
		if (null == tag || null == mLinearLayout) {
			return;
		}
		int lastIndex = mCurIndex;
		mCurIndex = -1;
		int tabsize = getTabSize();
		for (int i = 0; i < tabsize; ++i) {
			View view = mLinearLayout.getChildAt(i);
			String tmpTag = (String) view.getTag();
			if (tag.equals(tmpTag)) {
				// When nothing was selected, lastIndex is -1 and getChildAt returns null, which
				// the check below covers.
				View lastView = mLinearLayout.getChildAt(lastIndex);
				if (lastView != null) {
					lastView.setSelected(false);
				}
				view.performClick();
				break;
			}
		}
	}

}
