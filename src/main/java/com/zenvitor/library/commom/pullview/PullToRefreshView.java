/*
 * A vertical LinearLayout that wraps a list, grid or scroll view with a hidden header for
 * pull-down refresh and a collapsible footer for pull-up loading of the next page. The header is
 * inflated and parked above the top by a negative top margin at construction, and the footer is
 * appended after the XML children, so the content sits between them. onInterceptTouchEvent takes
 * vertical drags once the content is at its top or bottom. onTouchEvent then drives one shared
 * state field through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and LOADMORE_FAILURE,
 * moving the header margin or the footer height with the finger. Entering REFRESHING calls the
 * listener's onRefresh or onMore; the caller then passes the new ListPageAble to setData and calls
 * onComplete or a refresh-complete method to reset the views.
 */
package com.zenvitor.library.commom.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;

import java.sql.Date;
import java.util.List;

/**
 * Children end up in the order header, content, footer: the constructor adds the header before any
 * XML children, and onFinishInflate appends the footer after them.
 */
public class PullToRefreshView extends LinearLayout {

	private static final String TAG = "PullToRefreshView";
	/**
	 * Holds the adapter given to setAdapter; setData casts it to GenListAdapter, so data updates
	 * only succeed with that type.
	 */
	private ListAdapter mAdapter;
	/**
	 * Current page model; it supplies the items, the no-more flag, the next remote page number and
	 * the remembered scroll position used after a load.
	 */
	private ListPageAble mList;
	
	// 刷新状态
	private static final int DONE = 0;
	/**
	 * Values for the single state field below, which header and footer share; LOADMORE_FAILURE is
	 * only entered from onComplete when the footer is in ClickAble mode.
	 */
	private static final int LOADMORE_FAILURE = 4;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 1;

	// 足部视图的ui绑定
	private GenImageView mFooterGenImageView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;
	private TextView mFooterUpdateTextView;

	/**
	 * One of the FootViewMode values: ClickAble starts loading after a short pull and allows a tap
	 * to retry, while ArrowShow needs a full pull followed by a release.
	 */
	int footMode = FootViewMode.ClickAble;

	// The content view that will be refreshed
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	// Refresh data
	private OnRefreshListener refreshListener;
	/**
	 * Set when a pull reaches RELEASE_TO_REFRESH, so that stepping back to PULL_TO_REFRESH plays
	 * the reverse arrow flip once; it is cleared there and on ACTION_UP.
	 */
	private boolean isBack;
	private LayoutInflater mInflater;

	private RotateAnimation mFlipAnimation;
	// 刷新
	private int mHeaderState;

	// 角度旋转动画
	private RotateAnimation mReverseFlipAnimation;

	// 底部的视图
	private View mFooterView;

	// 底部视图的高度
	private int mFooterViewHeight;
	// 头部视图的高度
	private int mHeaderViewHeight;

	// 顶部布局
	private View mHeaderView;
	// 头部视图的ui绑定
	private GenImageView mHeaderGenImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	
	private View split_line;
	// 加载失败
	private FrameLayout fl_failview_main;//加载失败最外布局
	private FrameLayout fl_headlayout;
	private GenImageTextView gitv_failview;//加载失败布局
	
	/**
	 * Scroll target used by onComplete, which sets it from the page model's remembered position
	 * (or 0 without a model) before scrolling; refresh and more also reset it.
	 */
	private int lastPos = 0;
	private int mFooterState;
	/**
	 * firstItemIndex, lastItemIndex and sizeOfPage change only in the scroll listener installed by
	 * setOnScrollListener; lastItemIndex is an exclusive end (first plus visible count).
	 */
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	private int sizeOfPage = 0;
	/**
	 * Page counter: a header refresh sets it to 1 and each footer load adds 1; above 1 the header
	 * prompt switches to the previous-page wording.
	 */
	private int pageNum = 0;
	/**
	 * Item count set by setData or setDataSize; more() copies it into lastPos.
	 */
	private int DATA_SIZE = 0;
	/**
	 * Direction of the current drag. LAST_PAGE and NEXT_PAGE equal FootViewMode.ArrowShow (1) and
	 * ClickAble (2), so the ACTION_UP checks against FootViewMode route to the header and the
	 * footer respectively.
	 */
	private final int THIS_PAGE = 0, LAST_PAGE = 1, NEXT_PAGE = 2;
	/**
	 * Drag distances in raw screen pixels: the header arms for release at 120, an ArrowShow footer
	 * also at 120, and a ClickAble footer starts loading at 120/3 = 40.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	/**
	 * True once onTouchEvent has fixed the start row of the current gesture; false makes the next
	 * ACTION_MOVE rebase startY.
	 */
	private boolean isRecored;
	private int which = THIS_PAGE;
	private int startX, startY;
	private int state = DONE;
	/**
	 * needGetNewData and needGetMoreData enable pull-down and pull-up; noMoreData also blocks
	 * pull-up when the model reports the last page.
	 */
	private boolean needGetNewData = false;
	private boolean needGetMoreData = true;
	private boolean noMoreData = false;
 
	/**
	 * Enables both pull-down refresh and pull-up loading.
	 */
	public PullToRefreshView(Context context) {
		this(context, true, true);
	}

	/**
	 * @param context
	 * @param _needGetNewData 是否可以下拉切换到新的一页
	 * @param _needGetMoreData 是否可以上拉下一页
	 */
	public PullToRefreshView(Context context, boolean _needGetNewData, boolean _needGetMoreData) {
		this(context, null, _needGetNewData, _needGetMoreData);
	}

	/**
	 * Used by XML inflation, with both pull directions enabled.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, true, true);
	}

	/**
	 * 设置是否可下拉刷新、是否可上拉加载更多
	 * @param _needGetNewData
	 * @param _needGetMoreData
	 */
	public void setRefreshMode(boolean _needGetNewData, boolean _needGetMoreData){
		needGetNewData = _needGetNewData;
		needGetMoreData = _needGetMoreData;
	}
	
	/**
	 * Every constructor ends here; the header is built now, while the footer and the content
	 * lookup wait for onFinishInflate.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs, boolean _needGetNewData, boolean _needGetMoreData) {
		super(context, attrs);
		needGetNewData = _needGetNewData;
		needGetMoreData = _needGetMoreData;
		init();
	}
	
	/**
	 * The retry listener is attached only in ClickAble mode and only once the footer exists, which
	 * is after onFinishInflate. Tapping the footer in LOADMORE_FAILURE starts another load through
	 * changeFooterViewByState.
	 */
	public void setFootMode(int _footMode){
		footMode = _footMode;
		if(footMode == FootViewMode.ClickAble && mFooterView!=null){			 
			mFooterView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (state == LOADMORE_FAILURE) {
						state = REFRESHING;
						changeFooterViewByState();
						if (GenConstant.DEBUG){
							Log.v(TAG, "由加载失败状态-->refreshing状态");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Replaces whatever the header's frame holds with the given view.
	 */
	public void addView2Head(View _view){
		fl_headlayout.removeAllViews();
		fl_headlayout.addView(_view);
	}
	public View getFailView(){
		return this.gitv_failview;
	}
	public View getFailMain(){
		return this.fl_failview_main;
	}
	
	public AdapterView<?> getAdapterView(){
		return mAdapterView;
	}
	
	public void setFailViewBackground(int color){
		if(fl_failview_main!=null){
			fl_failview_main.setBackgroundColor(color);
		}
	}
	
	/**
	 * Only ListView and GridView receive the adapter; with ScrollView content the adapter is just
	 * stored.
	 */
	public void setAdapter(ListAdapter _adapter) {
		mAdapter = _adapter;
		if (mAdapterView instanceof ListView) {
			((ListView) mAdapterView).setAdapter(mAdapter);
		} else if (mAdapterView instanceof GridView) {
			((GridView) mAdapterView).setAdapter(mAdapter);
		}

	}
	public ListAdapter getAdapter(){
		return mAdapter;
	}

	/**
	 * Pushes the model's items into the adapter and redraws. It returns false when the adapter is
	 * not a GenListAdapter or is null, because the cast or the call throws and the exception is
	 * caught. The no-more flag and the size are applied before that, even when the update fails.
	 */
	public boolean setData(ListPageAble _newList) {
		mList = _newList;
		if (mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setDataSize(mList.getSize());
		}
		try {
			if (mList != null) {
				((GenListAdapter) mAdapter).setData(mList.getDatas());
			} else {
				((GenListAdapter) mAdapter).setData(null);
			}
			((GenListAdapter) mAdapter).notifyDataSetChanged();
			if (GenConstant.DEBUG){
				Log.e(TAG, "setData, mAdapter=" + mAdapter + ", mList=" + mList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public ListPageAble getData(){
		return mList;
	}

	
	public void setNoMoreData(boolean _noMoreData) {
		noMoreData = _noMoreData;
	}
	public void setNeedGetNew(boolean _needGetNewData){
		if (GenConstant.DEBUG){
			Log.v(TAG, "setNeedGetNew=" + _needGetNewData);
		}
		this.needGetNewData = _needGetNewData;
	}

	public void setDataSize(int _dataSize) {
		DATA_SIZE = _dataSize;
	}
	
	public void setHeadSplitLineVisiable(int visibility){
		this.split_line.setVisibility(visibility);
	}
	/**
	 * Until this is called, firstItemIndex, lastItemIndex and sizeOfPage stay 0, and the index
	 * checks in onTouchEvent never block a pull.
	 */
	public void setOnScrollListener() {
		if (mAdapterView != null && mAdapterView instanceof AbsListView) {
			((AbsListView) mAdapterView)
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							
						}

						@Override
						public void onScroll(AbsListView view,
								int _firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							firstItemIndex = _firstVisibleItem;
							lastItemIndex = _firstVisibleItem
									+ visibleItemCount;
							if (mList != null) {
								// Stores the position one above the first visible item. At the top
								// this is -1, which scrollToPosition ignores, so onComplete then
								// leaves the list where it is.
								mList.setLastVisiblePos(firstItemIndex - 1);
							}
							// An empty scroll report keeps the previous page size instead of
							// setting 0.
							if (totalItemCount > 0) {
								sizeOfPage = totalItemCount;
							}
							if (refreshListener != null)
								refreshListener.onScroll(_firstVisibleItem, visibleItemCount, totalItemCount);
						}
					});
		}
	}
	
	/**
	 * Delegates to PullRefreshListView.syncFree with the same scroll values.
	 */
	public static void free(int _firstVisibleItem, int visibleItemCount, int totalItemCount,List<Object> list){
		PullRefreshListView.syncFree(_firstVisibleItem, visibleItemCount, totalItemCount,list);
	}

	/**
	 * Builds two 250 ms linear rotations about the arrow's centre: one turns it from 0 to -180
	 * when a pull is armed and the other turns it back. fillAfter keeps the final angle after each
	 * animation.
	 */
	private void init() {
		// 刷新头部视图的动画
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		// 角度旋转动画
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		mInflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	/**
	 * Runs after the XML children are added, so the footer ends up last. A bad child layout is
	 * only logged here, which leaves both mAdapterView and mScrollView null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
		try {
			initContentAdapterView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the header without attaching it, looks up its parts, then adds it as the first
	 * child at a fixed height.
	 */
	private void addHeaderView() {
		mHeaderView = mInflater.inflate(
				R.layout.general_pullrefresh_head, this, false);
		fl_failview_main = (FrameLayout) mHeaderView.findViewById(R.id.fl_failview_main);
		fl_headlayout = (FrameLayout)mHeaderView.findViewById(R.id.pullrefresh_fl_headlayout);
		gitv_failview = (GenImageTextView)mHeaderView.findViewById(R.id.pullrefresh_itv_failview);
		mHeaderGenImageView = (GenImageView) mHeaderView
				.findViewById(R.id.pullrefresh_head_arrowImageView);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pullrefresh_head_tipsTextView);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);
		split_line =  mHeaderView.findViewById(R.id.split_line);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pullrefresh_head_progressBar);
		mHeaderGenImageView.setMinimumWidth(50);
		mHeaderGenImageView.setMinimumHeight(50);
		measureView(mHeaderView);
		// 100 pixels are added to the measured height, and the top margin of minus that height
		// parks the whole header above the visible area. Example: a measured 80 gives a height of
		// 180 and a margin of -180.
		mHeaderViewHeight = mHeaderView.getMeasuredHeight() + 100;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		addView(mHeaderView, params);
		setHeaderTopMargin(-mHeaderViewHeight);
		if (GenConstant.DEBUG){
			Log.e(TAG, "addHeaderView, mHeaderViewHeight=" + mHeaderViewHeight);
		}
	}

	/**
	 * 动态添加刷新布局
	 */
	private void addFooterView() {
		// The footer height is measured once for later full display, but the footer is added
		// collapsed (height 0, GONE) and is opened only through setFooterBottomHeight.
		mFooterView = mInflater.inflate(
				R.layout.general_pullrefresh_foot, this, false);

		mFooterGenImageView = (GenImageView) mFooterView
				.findViewById(R.id.pullrefresh_foot_arrowImageView);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pullrefresh_foot_tipsTextView);
		mFooterUpdateTextView = (TextView) mFooterView
				.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pullrefresh_foot_progressBar);
		mFooterGenImageView.setMinimumWidth(50);
		mFooterGenImageView.setMinimumHeight(50);

		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		mFooterView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		addView(mFooterView, params);
		if (GenConstant.DEBUG){
			Log.e(TAG, "addFooterView, mFooterViewHeight=" + mFooterViewHeight);
		}
	}

	/**
	 * Scans every child except the last one (the footer); if several match, the last AdapterView
	 * and the last ScrollView found are kept.
	 */
	private void initContentAdapterView() throws IllegalArgumentException {
		int count = getChildCount();
		if (GenConstant.DEBUG){
			Log.e(TAG, "child count is ::" + count);
		}
		// Header and footer already make two children, so fewer than three means the XML supplied
		// no content view.
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		for (int i = 0; i < count -1; ++i) {
			// 判断哪个子view是listView
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
		if (mAdapterView == null && mScrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * Measures a view before layout so its height is known in the constructor. Width follows the
	 * layout params against an unspecified parent. Height is exact for a positive fixed value;
	 * otherwise it is unconstrained, so the view reports its natural content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
	 * Decides whether to take a gesture away from the content. Raw screen coordinates are used so
	 * the values match those read in onTouchEvent, whichever view receives the event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		int x = (int) e.getRawX();
		if (GenConstant.DEBUG){
			Log.e(TAG, "onInterceptTouchEvent y: " + y);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY需要在该方法中赋值
			startY = y;
			startX = x;
			if (GenConstant.DEBUG){
				Log.e(TAG, "onInterceptTouchEvent MotionEvent.ACTION_DOWN y: " + y);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if (GenConstant.DEBUG){
				Log.e(TAG, "onInterceptTouchEvent, MotionEvent.ACTION_MOVE, y=" + y + ", startY=" + startY);
			}
			int deltaY = y - startY;
			int deltaX = x - startX;
			if (GenConstant.DEBUG){
				Log.e(TAG, "onInterceptTouchEvent MotionEvent.ACTION_MOVE y: " + y +";deltaY: " +deltaY);
			}
			// 纵向滑动为主且列表已到顶部或底部时拦截
			if (Math.abs(deltaX) < Math.abs(deltaY) && isRefreshViewScroll(deltaY)) {
				return true;
			} 
			break;
		}
		return false;
	}

	/**
	 * Once the intercept returns true, the rest of the gesture is delivered here, and this state
	 * machine turns it into header and footer changes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (GenConstant.DEBUG){
				Log.e(TAG, "onTouchEvent, ACTION_UP, state=" + state);
			}
			// On release, an armed pull starts loading in the direction it was made, and an
			// unarmed pull snaps both header and footer back. A REFRESHING state is left alone, so
			// lifting during a load changes nothing.
			if (state != REFRESHING){
				if (RELEASE_TO_REFRESH == state ) {
					state = REFRESHING;
					if (which == FootViewMode.ArrowShow){
						changeHeaderViewByState();
					}else if (which == FootViewMode.ClickAble){
						changeFooterViewByState();
					}
					if (GenConstant.DEBUG){
						Log.v(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
					}
				}
				if (PULL_TO_REFRESH == state && (which == FootViewMode.ArrowShow || which == FootViewMode.ClickAble)) {
					state = DONE;
					changeHeaderViewByState();
					changeFooterViewByState();
					if (GenConstant.DEBUG){
						Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
					}
				}
			}
			// Clearing these makes the next gesture pick a fresh start row and forget the
			// arrow-flip history.
			isRecored = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_DOWN:
			if (GenConstant.DEBUG){
				Log.e(TAG, "onTouchEvent   MotionEvent.ACTION_DOWN");
			}
			if (!isRecored) {
				isRecored = true;
			}
			// Touching down on this view while a load-more has failed retries the load at once.
			if (state == LOADMORE_FAILURE) {
				state = REFRESHING;
				changeFooterViewByState();
				if (GenConstant.DEBUG){
					Log.v(TAG, "LOADMORE_FAILURE状态转变到REFRESHING");
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If the down event never reached this method, the first move seen here becomes the
			// start row, so the distance counts from where interception took over.
			if (!isRecored) {
				startY = (int) event.getRawY();
				if (GenConstant.DEBUG){
					Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE startY: " + startY);
				}
				isRecored = true;
			}
			int tempY = (int) event.getRawY();
			int disY = tempY - startY;
			if (GenConstant.DEBUG){
				Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE disY: " + disY);
			}
			if (GenConstant.DEBUG){
				Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE which: " + which);
			}
			if (GenConstant.DEBUG){
				Log.e(TAG, "onTouchEvent MotionEvent.ACTION_MOVE state: " + state);
			}
			// A zero distance keeps the previous direction, which is why later branches test disY
			// <= 0 under LAST_PAGE and -disY <= 0 under NEXT_PAGE.
			if (disY > 0) {
				which = LAST_PAGE;
			} else if (disY < 0) {
				which = NEXT_PAGE;
			}
			if (GenConstant.DEBUG){
				Log.e(TAG, "PAGE State=" + which + ", firstItemIndex="
					+ firstItemIndex + ", lastItemIndex=" + lastItemIndex
					+ ", sizeOfPage=" + sizeOfPage + ", needGetNewData="
					+ needGetNewData + ", needGetMoreData=" + needGetMoreData
					+ ", noMoreData=" + noMoreData 
					+ ", pageNum=" + pageNum );
			}
			// A pull is ignored when pulling down while item 0 is not first visible or pull-down
			// is off. It is also ignored when pulling up while the visible end is below the last
			// item, pull-up is off, or no more data exists. Example: with 20 items, first visible
			// 12 and 8 visible give an end of 20, which is not below 19, so the pull proceeds;
			// first visible 10 gives 18, and the pull is ignored.
			if (!(which == LAST_PAGE
					&& (firstItemIndex > 0 || !needGetNewData)
					|| which == NEXT_PAGE
					&& (lastItemIndex < sizeOfPage - 1 || !needGetMoreData || noMoreData))) {
				if (GenConstant.DEBUG){
					Log.i(TAG, "PAGE_State=" + which + ", state=" + state);
				}
				// The state checks below are separate ifs, not else-ifs, so one move can cascade.
				// From DONE, a 150-pixel pull down becomes PULL_TO_REFRESH and then at once
				// RELEASE_TO_REFRESH, since 150 >= HEAD_HEIGHT.
				if (state != REFRESHING) {
					if (state == DONE) {
						if (which == LAST_PAGE) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
	
							if (GenConstant.DEBUG){
								Log.v(TAG, "DONE状态转变到PULL_TO_REFRESH");
							}
						} else if (which == NEXT_PAGE) {
							state = PULL_TO_REFRESH;
							changeFooterViewByState();
	
							if (GenConstant.DEBUG){
								Log.v(TAG, "DONE状态转变到PULL_TO_REFRESH");
							}
						}
					}
					// Pushing up on a failed footer starts another load immediately.
					if (state == LOADMORE_FAILURE) {
						if (which == NEXT_PAGE) {
							state = REFRESHING;
							changeFooterViewByState();
							if (GenConstant.DEBUG){
								Log.v(TAG, "LOADMORE_FAILURE状态转变到REFRESHING");
							}
						}
					}
					// Pulling back below the threshold disarms the pull, and returning exactly to
					// the start row (a distance of 0) resets to DONE.
					if (state == RELEASE_TO_REFRESH) {
						if (which == LAST_PAGE) {
							if (disY < HEAD_HEIGHT && disY > 0) {
								state = PULL_TO_REFRESH;
								changeHeaderViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到PULL_TO_REFRESH状态");
								}
							} else if (disY <= 0) {
								state = DONE;
								changeHeaderViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到done状态");
								}
							}
						} else if (which == NEXT_PAGE) {
							// -disY < FOOT_HEIGHT means an upward pull shorter than 120 pixels.
							if (-disY < FOOT_HEIGHT && disY < 0) {
								state = PULL_TO_REFRESH;
								changeFooterViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "RELEASE_TO_REFRESH状态转变到PULL_TO_REFRESH状态");
								}
							} else if (-disY <= 0) {
								state = DONE;
								changeFooterViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "由RELEASE_TO_REFRESH状态转变到done状态");
								}
							}
						}
					}
					if (state == PULL_TO_REFRESH) {
						if (which == LAST_PAGE) {
							if (disY >= HEAD_HEIGHT) {
								state = RELEASE_TO_REFRESH;
								isBack = true;
								changeHeaderViewByState();
	
								if (GenConstant.DEBUG){
									Log.v(TAG, "PULL_TO_REFRESH状态转变到RELEASE_TO_REFRESH");
								}
							} else if (disY <= 0) {
								state = DONE;
								changeHeaderViewByState();
	
								if (GenConstant.DEBUG){
									Log.v(TAG, "PULL_TO_REFRESH状态转变到done状态");
								}
							}
						} else if (which == NEXT_PAGE) {
							// ArrowShow arms at 120 and waits for the release, while ClickAble
							// starts loading as soon as the pull reaches 40.
							if (-disY >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
								isBack = true;
								state = RELEASE_TO_REFRESH;
								changeFooterViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "PULL_TO_REFRESH状态转变到RELEASE_TO_REFRESH");
								}
							}else if(-disY >= FOOT_HEIGHT/3 && footMode == FootViewMode.ClickAble){
								state = REFRESHING;
								changeFooterViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "PULL_TO_REFRESH状态--->refreshing状态");
								}
								
							}else if (-disY <= 0) {
								state = DONE;
								changeFooterViewByState();
								if (GenConstant.DEBUG){
									Log.v(TAG, "PULL_TO_REFRESH状态转变到done状态");
								}
							}
						}
					}
					if (GenConstant.DEBUG){
						Log.e(TAG, "state=" + state + ", disY=" + disY
						+ ", PAGE State=" + which);
					}
					// Header and footer follow the finger. The header's top margin becomes disY
					// minus its height, so with a 180-pixel header a 150-pixel pull gives -30 and
					// shows 150 pixels. The footer height becomes the upward distance.
					if (state == PULL_TO_REFRESH) {
						if (which == LAST_PAGE) {
							setHeaderTopMargin(disY - mHeaderViewHeight);
						} else if (which == NEXT_PAGE) {
							setFooterBottomHeight(-disY);
						}
					}
					if (state == RELEASE_TO_REFRESH) {
						if (which == LAST_PAGE) {
							setHeaderTopMargin(disY - mHeaderViewHeight);
						} else if (which == NEXT_PAGE) {
							setFooterBottomHeight(-disY);
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		// Each state sets visibility, arrow animation and prompt text for the header.
		if (GenConstant.DEBUG){
			Log.e(TAG, "changeHeaderViewByState, state=" + state);
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHeaderGenImageView.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);

			mHeaderGenImageView.clearAnimation();
			mHeaderGenImageView.startAnimation(mFlipAnimation);

			if(pageNum > 1){
				mHeaderTextView.setText("松开即可进入上一页");
			}else{
				mHeaderTextView.setText("松开即可刷新");			
			}			
			break;
		case PULL_TO_REFRESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderGenImageView.clearAnimation();
			mHeaderGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_TO_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				mHeaderGenImageView.clearAnimation();
				mHeaderGenImageView.startAnimation(mReverseFlipAnimation);
			}
			if(pageNum > 1){
				mHeaderTextView.setText("下拉可以进入上一页");
			}else{
				mHeaderTextView.setText("下拉可以刷新");
			}
			break;
		// Shows the whole header (margin 0) and calls refresh(), which fires onRefresh; pageNum is
		// reset to 1 only after the listener returns.
		case REFRESHING:
			this.setHeaderTopMargin(0);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderGenImageView.clearAnimation();
			mHeaderGenImageView.setVisibility(View.GONE);
			mHeaderTextView.setText("正在刷新");
			refresh();
			pageNum = 1;
			break;
		// Hides the header again and restores the downward arrow image.
		case DONE:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderGenImageView.clearAnimation();
			mHeaderGenImageView.setImageResource(R.drawable.icon_jiantou_down);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			if(pageNum > 1){
				mHeaderTextView.setText("下拉可以进入上一页");
			}else{
				mHeaderTextView.setText("下拉可以刷新");
			}
			this.setHeaderTopMargin(-1 * mHeaderViewHeight);
			break;
		default:
			break;
		}
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeFooterViewByState() {
		// Mirrors the header method for the footer; the footer's height, not a margin, controls
		// how much of it shows, and a height of 0 also hides it.
		if (GenConstant.DEBUG){
			Log.v(TAG, "changeFooterViewByState, state=" + state);
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			mFooterGenImageView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);
			mFooterGenImageView.clearAnimation();
			mFooterGenImageView.startAnimation(mFlipAnimation);
			mFooterTextView.setText("松开即可获取更多");
			break;
		case PULL_TO_REFRESH:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);
			mFooterGenImageView.clearAnimation();
			mFooterGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_TO_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				mFooterGenImageView.clearAnimation();
				mFooterGenImageView.startAnimation(mReverseFlipAnimation);
			}
			mFooterTextView.setText("上拉可以获取更多");
			break;
		case REFRESHING:
			// Each entry into REFRESHING through this method counts a page and requests it through
			// more() before the views are updated.
			pageNum++;
			more();
			if(footMode == FootViewMode.ClickAble){
				mFooterGenImageView.setVisibility(View.GONE);
				mFooterProgressBar.setVisibility(View.VISIBLE);

				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterUpdateTextView.setVisibility(View.GONE);
				mFooterTextView.setText("更多内容加载中...");
				setFooterBottomHeight(mFooterViewHeight);
				break;
			}
			// 非点击模式下继续按DONE状态复位底部视图
		case DONE:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterGenImageView.clearAnimation();
			mFooterGenImageView.setImageResource(R.drawable.icon_jiantou_up);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);
			mFooterTextView.setText("上拉可以获取更多");
			setFooterBottomHeight(0);
			break;
		// Keeps the footer open at full height with the retry prompt until a tap, a touch-down or
		// an upward push restarts loading.
		case LOADMORE_FAILURE:
			mFooterGenImageView.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.GONE);
			mFooterTextView.setText("加载失败,点击重试");
			setFooterBottomHeight(mFooterViewHeight);
			break;
		default:
			break;
		}
	}

	// 判断是否滚动到底部或顶部
	private boolean isRefreshViewScroll(int deltaY) {
		// Returns true when the content cannot scroll further in the drag direction, which lets
		// the pull take over the gesture.
		if (GenConstant.DEBUG){
			Log.e(TAG, "isRefreshViewScroll deltaY:::" + deltaY);
		}
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// 对于ListView和GridView
		if (mAdapterView != null) {
			// 子view(ListView or GridView)滑动到最顶端
			if (GenConstant.DEBUG){
				Log.e(TAG, "sampleapp_atm----i对于ListView和GridView:::" + deltaY+"\\"+Math.abs(deltaY));
			}
			// Movements of 10 pixels or less in either direction are never intercepted, leaving
			// small jitters and taps to the content.
			if (deltaY > 0 && Math.abs(deltaY)>10) {
				View child = mAdapterView.getChildAt(0);
				// An empty list counts as being at its top, so a pull-down is always taken.
				if (child == null) {
					// 如果mAdapterView中没有数据,拦截

					if (GenConstant.DEBUG){
						Log.e(TAG, "sampleapp_atm----i对于ListView和GridView1:::" + deltaY+"\\"+Math.abs(deltaY));
					}
					return true;
				}

				if (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {

					if (GenConstant.DEBUG){
						Log.e(TAG, "sampleapp_atm----i对于ListView和GridView2:::" + deltaY+"\\"+Math.abs(deltaY));
					}

					return true;
				}
				int top = child.getTop();
				int padding = mAdapterView.getPaddingTop();
				// Allows up to 8 pixels between the first item's top and the content's top
				// padding; for example, a top of 20 with a padding of 14 still counts as the top.
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					if (GenConstant.DEBUG){
						Log.e(TAG, "sampleapp_atm----i对于ListView和GridView3:::" + deltaY+"\\"+Math.abs(deltaY));
					}
					return true;
				}
			} else if (deltaY < 0 && Math.abs(deltaY)>10) {
				View lastChild = mAdapterView.getChildAt(mAdapterView
						.getChildCount() - 1);
				if (lastChild == null) {
					// 如果mAdapterView中没有数据,不拦截
					return false;
				}
				// 最后一个子view的Bottom小于父view的高度说明mAdapterView的数据没有填满父view,
				// 等于父view的高度说明mAdapterView已经滑动到最后
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView
								.getCount() - 1) {
					return true;
				}
			} else {
				// 滑动距离过小,不拦截
				return false;
			}
		}
		// 对于ScrollView
		if (mScrollView != null) {
			if (GenConstant.DEBUG){
				Log.e(TAG, "sampleapp_atm----mScrollView:::" +deltaY);
			}
			// 子scroll view滑动到最顶端
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				return true;
			} else if (deltaY < 0
					&& child.getMeasuredHeight() <= getHeight()
							+ mScrollView.getScrollY()) {
				return true;
			}
		}
		return false;
	}

	// 设置头部的上边界
	private void setHeaderTopMargin(int topMargin) {
		// The header is positioned only by its top margin; a negative margin slides it, and the
		// content below it, upward past the top edge.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView
				.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	// 设置底部视图的高度
	private void setFooterBottomHeight(int bottomHeight) {
		// A height of 0 or less hides the footer (GONE), and any positive height shows it.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFooterView
				.getLayoutParams();
		params.height = bottomHeight;
		mFooterView.setLayoutParams(params);
		if (bottomHeight > 0) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
		mFooterView.invalidate();
	}

	/**
	 * Resets the shared state to DONE, writes the current time, formatted in the default locale,
	 * into the header and hides the header.
	 */
	public void onHeaderRefreshComplete() {
		if (GenConstant.DEBUG){
			Log.e(TAG, "sampleapp_atm----onHeaderRefreshComplete:state::" + state);
		}
		mHeaderState = PULL_TO_REFRESH;
		state = DONE;
		mHeaderUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
	}

	/**
	 * Does the same for the footer; the DONE state collapses it to height 0.
	 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		state = DONE;
		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeFooterViewByState();
	}

	/**
	 * Ends any load. It resets the state, hides the header and stamps the footer time. The footer
	 * then keeps the retry prompt (ClickAble mode with a failure) or collapses, with a short error
	 * toast for a failure in ArrowShow mode. Finally it scrolls to the position the page model
	 * remembered.
	 */
	public void onComplete(boolean FailLoadMore) {
		state = DONE;
		if (GenConstant.DEBUG){
			Log.e(TAG, "onComplete, FailLoadMore=" + FailLoadMore);
		}
		changeHeaderViewByState();
		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		if (footMode == FootViewMode.ClickAble && FailLoadMore) {
			state = LOADMORE_FAILURE;
		} else if (FailLoadMore) {
			Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		changeFooterViewByState();
		if (mList != null) {
			lastPos = mList.getLastVisiblePos();
		} else {
			lastPos = 0;
		}
		scrollToPosition(lastPos);
	}

	/**
	 * Null hides the header's time line instead of clearing its text.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	// refresh
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	// more
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Footer modes for setFootMode; their values 1 and 2 are also compared with the drag direction
	 * field in onTouchEvent.
	 */
	public interface FootViewMode{
		public int ArrowShow = 1;
		public int ClickAble = 2;
	}

	/**
	 * Clearing which and isRecored makes the next drag rebase its start row and choose its
	 * direction afresh.
	 */
	private void refresh() {
		which = THIS_PAGE;
		isRecored = false;
		lastPos = 0;
		if (GenConstant.DEBUG){
			Log.e(TAG, "PullRefresh refresh");
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Asks the listener for the model's next remote page number, or for page 1 when no model has
	 * been set.
	 */
	private void more() {
		if (GenConstant.DEBUG){
			Log.e(TAG, "PullRefresh more");
		}
		which = THIS_PAGE;
		isRecored = false;
		lastPos = DATA_SIZE;
		if (refreshListener != null) {
			if (mList != null) {
				refreshListener.onMore(mList.getNextRemotePageNum());
			} else {
				refreshListener.onMore(1);
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	/**
	 * -1, the value stored when the first visible item was 0, means no move; only GridView and
	 * ListView content is scrolled, and any other content is left alone.
	 */
	public void scrollToPosition(int anItemPos){
		if(anItemPos == -1){
			return;
		}
		if(mAdapterView instanceof GridView){
			GridView gridview = (GridView)this.mAdapterView;
			gridview.setSelection(anItemPos);
			gridview.clearFocus();
		}else if(mAdapterView instanceof ListView){
			ListView listview = (ListView)this.mAdapterView;
			listview.setSelection(anItemPos);
			listview.clearFocus();
		}
	}
}
