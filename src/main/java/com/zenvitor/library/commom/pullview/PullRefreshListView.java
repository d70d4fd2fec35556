/*
 * A ListView with a pull-down header that asks for fresh data and a pull-up (or tap) footer that
 * asks for more data. One state field, plus a `which` selector, tracks whether the header or the
 * footer is being dragged. onTouchEvent turns vertical finger travel into state changes and
 * padding. changeHeaderViewByState and changeFooterViewByState redraw the two views; when they
 * reach REFRESHING, they either call the OnRefreshListener or serve a page already held in the
 * ListPageAble. A GenListAdapter must be set through setAdapter before setData, addData or footer
 * paging run, because those cast the stored adapter. The caller ends each load with an onComplete
 * overload, which returns the state to DONE, collapses the views and restores the scroll position.
 */
package com.zenvitor.library.commom.pullview;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.sql.Date;
import java.util.List;

/**
 * The view registers itself as its own scroll listener in init so that onScroll can track the
 * visible range; replacing that listener through setOnScrollListener would stop the tracking the
 * footer check relies on.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	String tag;

	public void settag(String tag) {
		this.tag = tag;
	}

	private GestureDetector gestureDetector;
	/**
	 * Values of state. DONE means both views are collapsed. PULL_To_REFRESH and RELEASE_To_REFRESH
	 * are the two drag phases, split at 120 pixels of travel. REFRESHING means a load has started.
	 * LOADMORE_FAILURE is set only in ClickAble foot mode after a failed load.
	 */
	private static final int DONE = 0;
	private static final int REFRESHING = 1;
	private static final int PULL_To_REFRESH = 2;
	private static final int RELEASE_To_REFRESH = 3;
	private static final int LOADMORE_FAILURE = 4;

	private final static String TAG = "PullRefreshListView";

	/**
	 * ArrowShow loads more once the footer is pulled up 120 pixels and released. ClickAble starts
	 * loading after 40 pixels of upward pull, and after a failed load a tap on the footer retries.
	 */
	public interface FootViewMode {
		/** 样式1：点击FootView即可获取更多 **/
		public static final int ClickAble = 2;
		/** 样式2：用箭头，加载动画的形式，下拉获取更多 **/
		public static final int ArrowShow = 1;
	}

	int footMode = FootViewMode.ArrowShow;


	/**
	 * The tap listener is attached only when switching to ClickAble. It acts only in
	 * LOADMORE_FAILURE, moving to REFRESHING so that changeFooterViewByState either serves the
	 * next local page or calls onMore again.
	 */
	public void setFootMode(int footMode) {
		this.footMode = footMode;
		if (this.footMode == FootViewMode.ClickAble
				&& footViewGroup != null) {
			footViewGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (state == LOADMORE_FAILURE) {
						state = REFRESHING;
						changeFooterViewByState();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "由加载失败状态-->refreshing状态");
						}
					}
				}
			});
		}
	}

	private LinearLayout headViewGroup;// 头部ViewGroup
	private LinearLayout footViewGroup;// 尾部ViewGroup（上拉加载更多）
	private LayoutInflater inflater;
	private LinearLayout lLHeadArrow;
	private ProgressBar headProgressBar;
	private GenImageView headArrowGenImageView;
	private TextView headTipsTextview;
	private TextView headLastUpdatedTextView;
	private ProgressBar footProgressBar;
	private GenImageView footArrowGenImageView;
	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;
	/**
	 * Measured height of the arrow row alone, not the whole header. The header's top padding is
	 * -headContentHeight when collapsed and disY - headContentHeight while dragging.
	 */
	private int headContentHeight;
	/**
	 * Measured height of the whole footer; a bottom padding of -footContentHeight collapses it.
	 */
	private int footContentHeight;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * Keeps later ACTION_DOWN events from moving startY during one gesture. It is cleared on
	 * ACTION_UP and whenever a load starts.
	 */
	private boolean isRecorded;// 记录是否记录了第一次按下时的其实位置
	private int startY; // 手指按下时记录当前位置

	private int state; // 当前状态
	/**
	 * Set when a drag crosses into RELEASE_To_REFRESH, so that dropping back to PULL_To_REFRESH
	 * plays reverseAnimation once and then clears the flag.
	 */
	private boolean isBack;// 从release状态返回刷新状态标识符
	public OnRefreshListener refreshListener;
	/**
	 * Position that scrollToPosition returns to after onComplete. refresh sets it to 0,
	 * getPageData to the first row of the requested page and more to the old DATA_SIZE; onComplete
	 * may then replace it with the list's recorded position.
	 */
	private int lastPos = 0;

	/**
	 * Both indexes come from onScroll and count the header as position 0. sizeOfPage is the last
	 * non-zero totalItemCount, with header and footer included.
	 */
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	private int sizeOfPage = 0;
	private int PAGE_SIZE = 30;
	/**
	 * pageNum is the last page shown from local data, and maxPageNum is the number of local pages
	 * derived by setDataSize. While pageNum < maxPageNum, a footer load is served locally without
	 * the listener.
	 */
	private int pageNum = 1;// 目前到了多少页
	private int maxPageNum = 5;// 总共多少页
	private int DATA_SIZE = 0;
	private final int THIS_PAGE = 0;
	private final int LAST_PAGE = 1;
	private final int NEXT_PAGE = 2;
	/**
	 * Raw pixels of finger travel, not dp, separating PULL_To_REFRESH from RELEASE_To_REFRESH for
	 * the header and the footer.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	private Context mContext;
	private ListPageAble mList;
	private ListAdapter mAdapter;
	/**
	 * Which end a drag is working on. ACTION_MOVE sets it, and every load start puts it back to
	 * THIS_PAGE so that ACTION_UP after a load ignores the old end.
	 */
	private int which = THIS_PAGE;
	private GenImageTextView gitv_failview;
	private FrameLayout fl_failview_main;

	private FrameLayout fl_headlayout;

	/**
	 * Replaces whatever the header's frame held, so at most one custom view sits there.
	 */
	public void addView2Head(View view) {
		fl_headlayout.removeAllViews();
		fl_headlayout.addView(view);
	}

	public View getFailView() {
		return gitv_failview;
	}

	private View split_line;

	/**
	 * needGetNewData gates the header pull. needGetMoreData and noMoreData gate the footer pull
	 * once local pages are used up.
	 */
	private boolean needGetNewData = false;
	private boolean needGetMoreData = false;
	private boolean noMoreData = false;

	private boolean isFreeing = false;

	public PullRefreshListView(Context context, int PAGE_SIZE,
			boolean getNewData, boolean getMoreData) {
		super(context);

		mContext = context;

		// init builds and measures the header and footer before they are added here, so both start
		// collapsed.
		this.setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(true);
		// Stored as given, whereas setPageSize rejects values below 1; setDataSize divides by it.
		this.PAGE_SIZE = PAGE_SIZE;
		this.needGetNewData = getNewData;
		this.needGetMoreData = getMoreData;
		this.noMoreData = false;
		init(context);
		addHeaderView(headViewGroup);
		addFooterView(footViewGroup);
	}

	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
	}

	public void setDataSize(int value) {
		this.DATA_SIZE = value;
		// Ceiling division: 65 rows at 30 per page give 2 remainder 5, so maxPageNum is 3. Zero
		// rows give 0, and a PAGE_SIZE of 0 would throw ArithmeticException.
		int size = DATA_SIZE / PAGE_SIZE;
		if (DATA_SIZE % PAGE_SIZE != 0) {
			size++;
		}
		this.maxPageNum = size;
	}

	public int getPageNum() {
		// The clamp also rewrites the field. With maxPageNum 0, pageNum is first raised to 1 and
		// then lowered to 0, so 0 is returned.
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (pageNum > maxPageNum) {
			pageNum = maxPageNum;
		}
		return pageNum;
	}

	public void setPageSize(int val) {
		// A value below 1 leaves the previous size in place.
		this.PAGE_SIZE = (val >= 1) ? val : PAGE_SIZE;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Kept so the data methods can cast it to GenListAdapter.
		mAdapter = adapter;
	}

	public boolean setData(ListPageAble list) {
		// Copies paging facts from the list, then replaces the adapter rows with all of the list's
		// data. pageNum takes the list's remote total page count, which the footer compares with
		// the locally derived maxPageNum. Returns false when the cast or any adapter call throws,
		// including when no adapter was set; the paging fields have already changed by then.
		this.mList = list;
		if (this.mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setPageSize(mList.getPageSize());
			setDataSize(mList.getSize());
			this.pageNum = list.getRemoteTotalPageNum();// 更新支持简单页数计算
		}
		try {

			if (this.mList != null) {
				((GenListAdapter) mAdapter).setData(mList.getDatas());
			} else {
				((GenListAdapter) mAdapter).setData(null);
			}
			((GenListAdapter) mAdapter).notifyDataSetChanged();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addData(ListPageAble list, int aPageIndex, int apageSize) {
		// Unlike setData, this changes neither PAGE_SIZE nor pageNum. Page 1 clears the adapter
		// first so a reload does not duplicate rows, other pages are appended, and a null list
		// empties the adapter.
		this.mList = list;
		if (this.mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setDataSize(mList.getSize());
		}
		try {
			if (this.mList != null) {
				if (aPageIndex == 1) {
					((GenListAdapter) mAdapter).clearData();
				}
				((GenListAdapter) mAdapter).addData(mList.getThePage(aPageIndex,
						apageSize));
			} else {
				((GenListAdapter) mAdapter).setData(null);
			}
			((GenListAdapter) mAdapter).notifyDataSetChanged();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setNoMoreData(boolean val) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setNoMoreData=" + val);
		}
		this.noMoreData = val;
	}

	public void setNeedGetNew(boolean val) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setNeedGetNew=" + val);
		}
		this.needGetNewData = val;
	}

	public void setNeedGetMore(boolean val) {
		this.needGetMoreData = val;
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		gestureDetector = new GestureDetector(
				new YScrollDetector());
		inflater = LayoutInflater.from(context);

		headViewGroup = (LinearLayout) inflater.inflate(
				R.layout.general_pullrefresh_head, null);
		footViewGroup = (LinearLayout) inflater.inflate(
				R.layout.general_pullrefresh_foot, null);

		fl_headlayout = (FrameLayout) headViewGroup
				.findViewById(R.id.pullrefresh_fl_headlayout);
		gitv_failview = (GenImageTextView) headViewGroup
				.findViewById(R.id.pullrefresh_itv_failview);
		fl_failview_main = (FrameLayout) headViewGroup
				.findViewById(R.id.fl_failview_main);
		lLHeadArrow = (LinearLayout) headViewGroup
				.findViewById(R.id.pullrefresh_lL_headarrow);
		headArrowGenImageView = (GenImageView) headViewGroup
				.findViewById(R.id.pullrefresh_head_arrowImageView);

		split_line = headViewGroup.findViewById(R.id.split_line);

		headArrowGenImageView.setMinimumWidth(50);
		headArrowGenImageView.setMinimumHeight(50);
		headProgressBar = (ProgressBar) headViewGroup
				.findViewById(R.id.pullrefresh_head_progressBar);
		headTipsTextview = (TextView) headViewGroup
				.findViewById(R.id.pullrefresh_head_tipsTextView);

		headLastUpdatedTextView = (TextView) headViewGroup
				.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);
		// Shows the construction time until an onComplete call replaces it.
		headLastUpdatedTextView.setText(HardWare.getString(context,
				R.string.last_refresh)
				+ new Date(System.currentTimeMillis()).toLocaleString());

		footArrowGenImageView = (GenImageView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_arrowImageView);
		footArrowGenImageView.setMinimumWidth(50);
		footArrowGenImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar) footViewGroup
				.findViewById(R.id.pullrefresh_foot_progressBar);
		footTipsTextview = (TextView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_tipsTextView);
		footLastUpdatedTextView = (TextView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);

		// Measuring before attachment yields real heights here, and the padding below needs those
		// heights to hide both views from the start.
		measureView(headViewGroup);
		headContentHeight = lLHeadArrow.getMeasuredHeight();
		measureView(footViewGroup);
		footContentHeight = footViewGroup.getMeasuredHeight();
		headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
		headViewGroup.invalidate();
		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "head height:" + headContentHeight);
		}
		if (GenConstant.DEBUG) {
			Log.e(TAG, "foot height:" + footContentHeight);
		}
		state = DONE;
		setOnScrollListener(this);
		// The arrow flips 180 degrees around its centre in 250 ms, and setFillAfter holds the end
		// angle until clearAnimation. animation plays on entering RELEASE_To_REFRESH;
		// reverseAnimation plays on falling back.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);

		setCacheColorHint(getResources().getColor(R.color.color_transparent));

		setDivider(getResources().getDrawable(R.drawable.bg_c11_c4));
		setDividerHeight(1);

	}

	public void setFailViewBackground(int i) {
		if (this.fl_failview_main != null) {
			this.fl_failview_main.setBackgroundColor(i);
		}
	}

	public void setHeadSplitLineVisiable(int state) {
		this.split_line.setVisibility(state);
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Because the header sits at position 0, firstItemIndex - 1 is a data row index; it is -1
		// while the header is the first item on screen.
		firstItemIndex = firstVisibleItem;
		lastItemIndex = firstVisibleItem + visibleItemCount;
		if (mList != null) {
			mList.setLastVisiblePos(firstItemIndex - 1);
		}

		// Zero counts are skipped so the footer check keeps the last real size.
		if (totalItemCount > 0) {
			sizeOfPage = totalItemCount;
		}
		if (this.refreshListener != null) {
			this.refreshListener.onScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {

		return super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every branch ends by handing the event to ListView, so the list still scrolls while the
		// header or footer is dragged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			break;
		case MotionEvent.ACTION_UP:

			if (GenConstant.DEBUG) {
				Log.e(TAG, "ACTION_UP, state=" + state
						+ ", which=" + which);
			}
			// A drag released before the threshold snaps back. A drag released past it starts the
			// load for the end that was dragged. A tap with no move leaves the state alone.
			if (state != REFRESHING) {
				if (state == PULL_To_REFRESH && (which == LAST_PAGE || which == NEXT_PAGE)) {
					state = DONE;
					changeHeaderViewByState();
					changeFooterViewByState();
					if (GenConstant.DEBUG) {
						Log.e(TAG, "由PULL_To_REFRESH状态，到done状态");
					}
				}
				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					if (which == LAST_PAGE) {
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						changeFooterViewByState();
					}
					if (GenConstant.DEBUG) {
						Log.e(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
					}
				}
			}
			// Clearing these lets the next gesture record a fresh start point.
			isRecorded = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:

			// Movement is ignored only when neither the header pull nor the footer pull is
			// enabled.
			if (!needGetMoreData && !needGetNewData) {
				break;
			}
			// Records the start point here when no ACTION_DOWN was seen for this gesture.
			if (!isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			int tempY = (int) event.getY();// 手指移动时的Y坐标
			int disY = tempY - startY;

			// Downward travel targets the header only while the header's top is at or below the
			// list's top; otherwise which keeps its earlier value. Any upward travel targets the
			// footer, and zero travel changes nothing.
			if (disY > 0) {
				// 向下移
				if (headViewGroup.getY() >= 0) {
					which = LAST_PAGE;
				}
			} else if (disY < 0) {
				which = NEXT_PAGE;
			}
			boolean canGo = true;
			if (which == LAST_PAGE) {
				// The header can be pulled only when it is the first visible item and header
				// refresh is enabled.
				if (firstItemIndex > 0 || !needGetNewData) {
					canGo = false;
				}
			} else if (which == NEXT_PAGE) {
				// Example: 30 rows plus header and footer make sizeOfPage 32. With item 20 first
				// and 12 visible, lastItemIndex is 32, which is not below 31, so the pull goes on;
				// with 10 visible it is 30, and the pull is blocked. The flags are consulted only
				// once local pages are used up.
				if (lastItemIndex < (sizeOfPage - 1) || 
						(pageNum >= maxPageNum && (!needGetMoreData || noMoreData))
						) {
					canGo = false;
				}
			}
			if (!canGo) {
				break;
			}

			if (state == REFRESHING) {
				break;
			}
			// 下面分三种情况讨论
			if (state == DONE) {
				// The first move that passes canGo leaves DONE, and the same move then falls
				// through to the threshold checks below.
				if (which == LAST_PAGE) {
					state = PULL_To_REFRESH;
					changeHeaderViewByState();
					if (GenConstant.DEBUG) {
						Log.e(TAG, "由DONE状态，到PULL_To_REFRESH状态");
					}
				} else if (which == NEXT_PAGE) {
					state = PULL_To_REFRESH;
					changeFooterViewByState();
					if (GenConstant.DEBUG) {
						Log.e(TAG, "由DONE状态，到PULL_To_REFRESH状态");
					}
				}

			}

			if (state == RELEASE_To_REFRESH) {
				// Moving back inside the threshold returns to PULL_To_REFRESH, but only while
				// travel still points toward the dragged end.
				if (which == LAST_PAGE) {
					if (disY < HEAD_HEIGHT && disY > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "由RELEASE_To_REFRESH状态"
									+ "--->PULL_To_REFRESH状态");
						}
					}
				} else if (which == NEXT_PAGE) {
					if ((-disY) < FOOT_HEIGHT && (-disY) > 0) {
						state = PULL_To_REFRESH;
						changeFooterViewByState();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "由RELEASE_To_REFRESH状态"
									+ "--->PULL_To_REFRESH状态");
						}
					}
				}
			}
			if (state == PULL_To_REFRESH) {
				if (which == LAST_PAGE) {
					// Example with headContentHeight 80: disY 119 stays in PULL_To_REFRESH with
					// top padding 39, and disY 120 switches to RELEASE_To_REFRESH.
					if (disY >= HEAD_HEIGHT) {
						state = RELEASE_To_REFRESH;
						isBack = true;
						changeHeaderViewByState();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "由PULL_To_REFRESH状态"
									+ "--->RELEASE_To_REFRESH");
						}
					}
				} else if (which == NEXT_PAGE) {
					if ((-disY) >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
						isBack = true;
						state = RELEASE_To_REFRESH;
						changeFooterViewByState();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "由PULL_To_REFRESH状态"
									+ "--->RELEASE_To_REFRESH");
						}
					} else if (-disY >= 40 && footMode == FootViewMode.ClickAble) {
                        // ClickAble has no release phase. Reaching 40 pixels starts the footer
                        // load during the move itself, and the padding updates below then no
                        // longer apply.
                        state = REFRESHING;
                        changeFooterViewByState();
                        if (GenConstant.DEBUG) {
                            Log.e(TAG, "由PULL_To_REFRESH状态"
                                    + "--->refreshing状态");
                        }
                    }
				}
			}

			// 更新headView的size
			if (state == PULL_To_REFRESH) {
				if (which == LAST_PAGE) {
					// The visible part of the arrow row equals disY: with headContentHeight 80 and
					// disY 50, the top padding is -30.
					headViewGroup.setPadding(0, disY - headContentHeight, 0, 0);
					headViewGroup.invalidate();
				} else if (which == NEXT_PAGE) {
					// -disY is positive for upward travel, so disY -50 with footContentHeight 80
					// gives a bottom padding of -30.
					footViewGroup.setPadding(0, 0, 0, -disY - footContentHeight);
					footViewGroup.invalidate();
				}
			}

			// 更新headView的paddingTop
			if (state == RELEASE_To_REFRESH) {
				if (which == LAST_PAGE) {
					// The same formulas keep the view following the finger past the threshold.
					headViewGroup.setPadding(0, disY - headContentHeight, 0, 0);
					headViewGroup.invalidate();
				} else if (which == NEXT_PAGE) {
					footViewGroup.setPadding(0, 0, 0, -disY - footContentHeight);
					footViewGroup.invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Starts a header refresh without a gesture: it shows the spinner, calls onRefresh through
	 * refresh(), and then sets pageNum to 1.
	 */
	public void changeHeaderViewToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * 根据当前状态，改变界面显示
	 */
	private void changeHeaderViewByState() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "changeHeaderViewByState，state=" + state);
		}
		// REFRESHING is the only case that does more than redraw. It calls onRefresh and then
		// resets pageNum to 1, so later footer loads start from local page 2.
		switch (state) {
		case REFRESHING:
			// A padding of zero keeps the header fully open while loading.
			headViewGroup.setPadding(0, 0, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.setVisibility(View.GONE);
			headTipsTextview
					.setText(HardWare.getString(mContext, R.string.loading_));
			refresh();
			// This runs after the listener call, so a listener that reads getPageNum inside
			// onRefresh still sees the previous page.
			pageNum = 1;
			break;

		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				headArrowGenImageView.clearAnimation();
				headArrowGenImageView.startAnimation(reverseAnimation);
			}
			if (pageNum > 1) {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			} else {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pulldown2refresh));
			}
			break;

		case RELEASE_To_REFRESH:
			headArrowGenImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.startAnimation(animation);

			if (pageNum > 1) {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			} else {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			}
			break;
		case DONE:
			// Collapses the header and resets the arrow image that the flip animations may have
			// left turned.
			headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.GONE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.setImageResource(R.drawable.icon_jiantou_down);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			if (pageNum > 1) {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			} else {
				headTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pulldown2refresh));
			}
			break;
		}
	}

	/**
	 * Redraws the footer for state. In REFRESHING it also loads data, so state can change inside
	 * this call.
	 */
	private void changeFooterViewByState() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "changeFooterViewByState，state=" + state);
		}
		switch (state) {
		// Keeps the footer open with retry text; in ClickAble mode a tap on it starts the load
		// again.
		case LOADMORE_FAILURE:
			footArrowGenImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);
			footTipsTextview.setText(HardWare.getString(mContext,
					R.string.fail_retry));
			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			break;
		case REFRESHING:
			if (GenConstant.DEBUG) {
				Log.d(TAG, "pageNum : " + pageNum + " maxPageNum : "
						+ maxPageNum);
			}
			// Pages already held in mList are served locally and the footer closes at once through
			// the DONE case. Once pageNum reaches maxPageNum the listener is asked for a remote page.
			if (pageNum < maxPageNum) {
				// Example: 65 rows at 30 per page give maxPageNum 3. Starting from pageNum 1, two
				// footer loads show pages 2 and 3 from local data, and the third calls more().
				getPageData(++pageNum);
				state = DONE;
				changeFooterViewByState();
				break;
			} else {
				// In ArrowShow mode the switch falls through to DONE with state still REFRESHING.
				// The footer collapses, and drags are ignored until onComplete.
				more();
				// ClickAble keeps the footer open with a spinner until onComplete.
				if(footMode == FootViewMode.ClickAble){
					footArrowGenImageView.setVisibility(View.GONE);
					footProgressBar.setVisibility(View.VISIBLE);
					footTipsTextview.setVisibility(View.VISIBLE);
					footLastUpdatedTextView.setVisibility(View.GONE);
					footTipsTextview
							.setText("更多内容加载中...");
					footViewGroup.setPadding(0, 0, 0, 0);
					footViewGroup.invalidate();
					break;
				}
			}
			// 非点击模式下继续按DONE状态收起FootView

		case DONE:
			// Collapses the footer and resets its arrow image.
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			footProgressBar.setVisibility(View.GONE);
			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.setImageResource(R.drawable.icon_jiantou_up);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			if (pageNum < maxPageNum) {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pullup2refresh));
			} else {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pullup2refresh));
			}
			break;

		case PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				footArrowGenImageView.clearAnimation();
				footArrowGenImageView.startAnimation(reverseAnimation);
			}
			if (pageNum < maxPageNum) {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pullup2refresh));
			} else {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.could_pullup2refresh));
			}
			break;

		case RELEASE_To_REFRESH:
			footArrowGenImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.startAnimation(animation);

			if (pageNum < maxPageNum) {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			} else {
				footTipsTextview.setText(HardWare.getString(mContext,
						R.string.release_4_refresh));
			}
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成
	 */
	public void onComplete() {
		// Both views are redrawn in DONE. Row 0 is restored only on the first remote page when the
		// list has no usable timestamp; otherwise the list's recorded position is restored.
		state = DONE;
		headLastUpdatedTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		footLastUpdatedTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
		changeFooterViewByState();
		if (this.mList != null) {
			if(mList.getCurRemotePage() == 1    //第一页的时候才需要判断是否需要跳回第一行
				&& !Validator.isEffective(mList.getTimeStamp())
					) {                   //无缓存数据的刷新才滚动到第一行
				lastPos = 0;
			} else {
				lastPos = mList.getLastVisiblePos();
			}
		} else {
			lastPos = 0;
		}
		scrollToPosition(lastPos);
	}

	public void onComplete(boolean FailLoadMore) {
		// Delegates with scrolling back to the recorded position turned on.
		onComplete(FailLoadMore, true);
	}

	public void onComplete(boolean FailLoadMore, boolean aIsScroll2RecordPos) {
		// Unlike onComplete(), this shows the list's own timestamp when that value is usable and
		// not purely numeric, and it can leave the footer in LOADMORE_FAILURE.
		state = DONE;
		String dateTime;
		if(this.mList != null){
			if (Validator.isEffective(mList.getTimeStamp()) && !Validator.isNumber((mList.getTimeStamp()))) {
				dateTime = mList.getTimeStamp();
			} else {
				dateTime = new Date(System.currentTimeMillis()).toLocaleString();
			}
		}else{
			dateTime = new Date(System.currentTimeMillis()).toLocaleString();
		}
		headLastUpdatedTextView.setText("最近更新:" + dateTime);
		footLastUpdatedTextView.setText("最近更新:" + dateTime);
		changeHeaderViewByState();
		// Only ClickAble mode has a failure footer; in ArrowShow a failed load just collapses the
		// footer.
		if (this.footMode == FootViewMode.ClickAble && FailLoadMore && needGetMoreData) {
			state = LOADMORE_FAILURE;
		}
		changeFooterViewByState();
			if (this.mList != null ) {
				// A failed load never jumps to row 0, so the rows already on screen stay in view.
				if(mList.getCurRemotePage() == 1    //第一页的时候才需要判断是否需要跳回第一行
						&& !Validator.isEffective(mList.getTimeStamp())
						&& !FailLoadMore
						) {                   //无缓存数据的刷新才滚动到第一行
					lastPos = 0;
				} else {
					lastPos = mList.getLastVisiblePos();
				}
			} else {
				lastPos = 0;
			}
		// Passing false leaves the current scroll position untouched.
		if (aIsScroll2RecordPos) {
			scrollToPosition(lastPos);
		}
	}

	/**
	 * 取消选中时，将下拉中的头部复位
	 */
	public void onUnSelected() {
		// A drag in progress is cancelled and the header is collapsed; REFRESHING and DONE are
		// left as they are.
		if (RELEASE_To_REFRESH == state || PULL_To_REFRESH == state) {
			state = DONE;
			changeHeaderViewByState();
		}
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Resets the gesture fields so the next touch starts fresh, then hands the reload to the
		// listener.
		which = THIS_PAGE;
		isRecorded = false;
		lastPos = 0;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Get data from the pageNum'th page
	 * 
	 * @param pageNum
	 */
	private void getPageData(int pageNum) {
		// Fetches the page from the list using the list's own page size and appends it; page 1
		// clears the adapter first. Example: pageNum 3 with PAGE_SIZE 30 gives lastPos 60, the
		// first row of page 3. Adapter errors are printed and swallowed.
		which = THIS_PAGE;
		isRecorded = false;
		this.lastPos = (pageNum - 1) * PAGE_SIZE;
		// 目前的实现, 每页数据相当于就是一个分段的数据集
		try {
			if (this.mList != null) {
				if (pageNum == 1) {
					((GenListAdapter) mAdapter).clearData();
				}
				((GenListAdapter) mAdapter).addData(mList.getThePage(pageNum,
						this.mList.getPageSize()));
			} else {
				((GenListAdapter) mAdapter).setData(null);
			}
			((GenListAdapter) mAdapter).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void more() {
		which = THIS_PAGE;
		isRecorded = false;
		// The next rows will begin after the current data, so DATA_SIZE is the position to return
		// to.
		this.lastPos = DATA_SIZE;
		if (refreshListener != null) {
			int count = 0;// 等1秒
			// Polls isFreeing every millisecond for at most 999 rounds, about one second, and
			// blocks the calling thread meanwhile. Without a list, page 1 is requested.
			while (isFreeing && ++count < 1000) {
				try {
					Thread.sleep(1);
				} catch (Exception ex) {
					;
				}
			}
			if(null != this.mList){
				refreshListener.onMore(mList.getNextRemotePageNum());
			}else{
				refreshListener.onMore(1);
			}
		}
	}

	/**
	 * Measures a view that is not attached yet. Missing LayoutParams are treated as full width and
	 * wrapped height. Height is EXACTLY when the params give a positive size; otherwise it is
	 * UNSPECIFIED, so the view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * -1 means there is no position and is ignored. setSelection jumps without animation, and
	 * clearFocus then removes focus from the list.
	 */
	public void scrollToPosition(int anItemPos) {
		if (anItemPos != -1) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "scrollToPosition anItemPos : " + anItemPos);
			}
			setSelection(anItemPos);// 选中该行
			this.clearFocus();
		}
	}

	/**
	 * Treats a scroll as handled when the vertical distance is at least the horizontal one; for
	 * example, dy 10 with dx 10 counts.
	 */
	private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return (Math.abs(distanceY) >= Math.abs(distanceX));

		}

	}

	public static void syncFree(int firstVisibleItem, int visibleItemCount,
			int totalItemCount, List<Object> data) {

	}

	public void asyncFree(int firstVisibleItem, int visibleItemCount,
			int totalItemCount, List<Object> data) {

	}

	public void asyncFree(int firstVisibleItem, int visibleItemCount,
			int totalItemCount, List<Object> data, int anOffSet, int aTotalCount) {

	}
}
