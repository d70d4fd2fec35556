/*
 * Turns an ExpandableListView into a paged list with a pull-down header for refreshing and a
 * pull-up footer for the next page or more data. onTouchEvent runs a small state machine held in
 * state, with the pull direction held in which. changeHeaderViewByState and
 * changeFooterViewByState draw each state, and when they reach REFRESHING they call refresh() or
 * more(), which notify the OnRefreshListener. The caller must later call one of the onComplete
 * methods to return to DONE, update the timestamp text and restore the scroll position kept in the
 * ListPageAble. setData copies that list's paging limits into the fields the touch gates read and
 * hands its data to the adapter.
 */
package com.zenvitor.library.commom.pullview;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenExpandableListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.sql.Date;
import java.util.List;

public class PullRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener
{
    private static final String     TAG               = "PullRefreshExpandableListView";

    /**
     * Values of state. LOADMORE_FAILURE is entered only from onComplete(boolean, boolean) and is
     * left only by a footer click in ClickAble mode, because onTouchEvent has no branch that acts
     * on it.
     */
    private static final int        DONE              = 0;
    private static final int        LOADMORE_FAILURE  = 4;
    private static final int        REFRESHING        = 1;
    private static final int        PULL_To_REFRESH   = 2;
    private static final int        RELEASE_To_REFRESH = 3;

    private LinearLayout            headViewGroup;
    private LinearLayout            lLHeadArrow;
    private TextView                headLastUpdatedTextView;
    private TextView                headTipsTextview;
    private ProgressBar             headProgressBar;
    private GenImageView            headArrowGenImageView;

    private LinearLayout            footViewGroup;
    private TextView                footLastUpdatedTextView;
    private TextView                footTipsTextview;
    private ProgressBar             footProgressBar;
    private GenImageView            footArrowGenImageView;
    private GestureDetector         gestureDetector;
    private int                     headContentHeight;
    private int                     footContentHeight;

    private RotateAnimation         reverseAnimation;
    private RotateAnimation         animation;
    private LayoutInflater          inflater;

    /**
     * True once startY has been captured for the current gesture. It is cleared on ACTION_UP and
     * by refresh()/more(), so the next gesture measures from a fresh start point.
     */
    private boolean                           isRecorded;
    public OnRefreshListener                  refreshListener;
    private int                               startY;
    private int                               state;
    /**
     * Set when a pull crosses into RELEASE_To_REFRESH, so that going back to PULL_To_REFRESH plays
     * the reverse arrow animation exactly once.
     */
    private boolean                           isBack;
    private BaseExpandableListAdapter         mAdapter;
    /**
     * Paging source given to setData. It supplies page size, total count and the no-more flag, and
     * it stores and returns the last visible position that onComplete scrolls back to.
     */
    private ListPageAble                      mList;
    

    /**
     * With ArrowShow, a pull-up must pass FOOT_HEIGHT and then be released. With ClickAble, a 40
     * px pull starts loading at once, and a failed load leaves a footer that retries when tapped.
     */
    public interface FootViewMode
    {
        public final static int ArrowShow = 1;
        public final static int ClickAble = 2;
    }

    /**
     * Java runs the field initializers (PAGE_SIZE = 30, flags false) before this body, so the
     * values given here win. This variant adds neither header nor footer, so neither pull can show
     * anything.
     */
    public PullRefreshExpandableListView(Context context, int pageSize)
    {
        super(context);
        mContext = context;
        this.setFadingEdgeLength(0);// 去掉黑边阴影
        this.setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageSize;
        needGetNewData = false;
        needGetMoreData = false;
        noMoreData = false;
        init(context);
    }

    public PullRefreshExpandableListView(Context context, int pageSize, boolean getMoreData)
    {
        super(context);
        mContext = context;
        this.setFadingEdgeLength(0);// 去掉黑边阴影
        this.setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageSize;
        needGetNewData = false;
        needGetMoreData = getMoreData;
        noMoreData = false;
        init(context);
        // The footer can only be added after init() has inflated footViewGroup. The same ordering
        // holds for the header in the next constructor.
        addFooterView(footViewGroup);
    }

    public PullRefreshExpandableListView(Context context, int pageSize, boolean getNewData, boolean getMoreData)
    {
        super(context);
        mContext = context;
        this.setFadingEdgeLength(0);// 去掉黑边阴影
        this.setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageSize;
        needGetNewData = getNewData;
        needGetMoreData = getMoreData;
        noMoreData = false;
        init(context);
        // Only this constructor adds the header, so pull-to-refresh needs both this view and
        // getNewData set to true.
        addHeaderView(headViewGroup);
        addFooterView(footViewGroup);
    }

    public PullRefreshExpandableListView(Context context, boolean hasFootView, int pageSize)
    {
        super(context);
        mContext = context;
        this.setFadingEdgeLength(0);// 去掉黑边阴影
        this.setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageSize;
        needGetNewData = false;
        needGetMoreData = false;
        noMoreData = false;
        init(context);
        if (hasFootView) addFooterView(footViewGroup);
    }

    @Override
    public void addFooterView(View v)
    {
        super.addFooterView(v);
    }

    /**
     * Defaults to ArrowShow. setFootMode must be called after init() so that footViewGroup exists
     * when the click listener is attached.
     */
    int footMode = FootViewMode.ArrowShow;

    public void setFootMode(int mode)
    {
        footMode = mode;
        if (footMode == FootViewMode.ClickAble)
        {
            if (footViewGroup != null)
            {
                footViewGroup.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // A tap acts only after a failed load-more. Moving to REFRESHING makes
                        // changeFooterViewByState increment pageNum and, once it is past
                        // maxPageNum, call more() again.
                        if (state == LOADMORE_FAILURE)
                        {
                            state = REFRESHING;
                            changeFooterViewByState();
                            if (GenConstant.DEBUG) Log.v(TAG, "由加载失败状态-->refreshing状态");
                        }
                    }
                });
            }
        }
    }

    /**
     * Position restored by scrollToPosition after a load completes. refresh() sets it to 0 and
     * more() sets it to DATA_SIZE, but onComplete overwrites it from mList before scrolling.
     */
    private int lastPos = 0;

    // 滚动的起始位置
    private int firstItemIndex = 0;

    // 滚动的结束位置
    private int lastItemIndex  = 0;

    // 总的数据
    private int sizeOfPage     = 0;                          // 本地的总的条目

    // 每页的数量
    private int PAGE_SIZE      = 30;
    // 当前页
    private int pageNum        = 1;
    // 总的页数
    private int maxPageNum     = 5;
    private int DATA_SIZE      = 0;                          // 远程的总的条目

    public void setDataSize(int size)
    {
        this.DATA_SIZE = size;

        // Ceiling division of the remote total by the page size. For example, 65 items at 30 per
        // page gives 2 with remainder 5, so maxPageNum becomes 3, and a size of 0 gives 0.
        // PAGE_SIZE must be nonzero here.
        int page = size / PAGE_SIZE;
        if (size % PAGE_SIZE != 0) page++;
        maxPageNum = page;
    }

    public int getPageNum()
    {
        // Clamps the stored page to the range 1 to maxPageNum and writes the clamp back. When
        // maxPageNum is 0, the second check wins and 0 is returned.
        if (pageNum < 1) pageNum = 1;
        if (pageNum > maxPageNum) pageNum = maxPageNum;

        return pageNum;
    }

    public void setPageSize(int len)
    {
        // Values below 1 are ignored, so the previous size stays.
        if (len >= 1) PAGE_SIZE = len;
    }

    Context mContext;

    public void setAdapter(BaseExpandableListAdapter adapter)
    {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    /**
     * Returns false when the adapter set through setAdapter is null or is not a
     * GenExpandableListAdapter, because the cast or call then throws and the exception is caught.
     * The paging fields have already been updated by that point.
     */
    public boolean setData(ListPageAble list)
    {
        mList = list;
        if (mList != null)
        {
            // The page size is applied before the data size because setDataSize divides by
            // PAGE_SIZE to compute maxPageNum.
            setNoMoreData(mList.isNoMoreDatas());
            setPageSize(mList.getPageSize());
            setDataSize(mList.getSize());
        }
        try
        {
            if (mList != null)
                ((GenExpandableListAdapter) mAdapter).setData(mList.getDatas());
            else
                ((GenExpandableListAdapter) mAdapter).setData(null);
            ((GenExpandableListAdapter) mAdapter).notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean noMoreData = false;

    public void setNoMoreData(boolean val)
    {
        if (GenConstant.DEBUG) Log.v(TAG, "setNoMoreData=" + val);
        noMoreData = val;
    }

    private boolean needGetNewData = false;

    public void setNeedGetNew(boolean val)
    {
        if (GenConstant.DEBUG) Log.v(TAG, "setNeedGetNew=" + val);
        needGetNewData = val;
    }

    private boolean needGetMoreData = false;

    public void setNeedGetMore(boolean val)
    {
        if (GenConstant.DEBUG) Log.v(TAG, "setNeedGetMore=" + val);
        needGetMoreData = val;
    }

    /**
     * Inflates and measures the header and footer, hides both with negative padding, creates the
     * arrow flip animations and styles the list. Constructors call it before adding either view.
     */
    private void init(Context context)
    {
        gestureDetector = new GestureDetector(new YScrollDetector());

        inflater = LayoutInflater.from(context);

        headViewGroup = (LinearLayout) inflater.inflate(R.layout.general_pullrefresh_head, null);
        footViewGroup = (LinearLayout) inflater.inflate(R.layout.general_pullrefresh_foot, null);

        lLHeadArrow = (LinearLayout) headViewGroup.findViewById(R.id.pullrefresh_lL_headarrow);
        headArrowGenImageView = (GenImageView) headViewGroup.findViewById(R.id.pullrefresh_head_arrowImageView);
        {
            headArrowGenImageView.setMinimumWidth(50);
            headArrowGenImageView.setMinimumHeight(50);
        }
        headProgressBar = (ProgressBar) headViewGroup.findViewById(R.id.pullrefresh_head_progressBar);
        headTipsTextview = (TextView) headViewGroup.findViewById(R.id.pullrefresh_head_tipsTextView);
        headLastUpdatedTextView = (TextView) headViewGroup.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);

        headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());

        footArrowGenImageView = (GenImageView) footViewGroup.findViewById(R.id.pullrefresh_foot_arrowImageView);
        {
            footArrowGenImageView.setMinimumWidth(50);
            footArrowGenImageView.setMinimumHeight(50);
        }
        footProgressBar = (ProgressBar) footViewGroup.findViewById(R.id.pullrefresh_foot_progressBar);
        footTipsTextview = (TextView) footViewGroup.findViewById(R.id.pullrefresh_foot_tipsTextView);
        footLastUpdatedTextView = (TextView) footViewGroup.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);
        // The header and footer are not laid out yet, so they are measured by hand to learn their
        // heights. Only the arrow row's height is used for the header, so hiding it with that
        // amount can leave part of a taller header showing.
        measureView(headViewGroup);
        headContentHeight = lLHeadArrow.getMeasuredHeight();
        measureView(footViewGroup);
        footContentHeight = footViewGroup.getMeasuredHeight();

        // A negative top padding equal to the content height pushes the header out of sight, and a
        // negative bottom padding does the same for the footer. The DONE branches restore these
        // same values.
        headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
        headViewGroup.invalidate();
        footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
        footViewGroup.invalidate();

        if (GenConstant.DEBUG) Log.v(TAG, "head height:" + headContentHeight);
        if (GenConstant.DEBUG) Log.v(TAG, "foot height:" + footContentHeight);

        state = DONE;
        this.setOnScrollListener(this);

        // Flips the arrow 180 degrees about its centre in 250 ms. setFillAfter keeps it flipped
        // until reverseAnimation turns it back.
        animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);

        this.setCacheColorHint(this.getResources().getColor(R.color.color_transparent));
        this.setDivider(this.getResources().getDrawable(R.drawable.bg_c11_c4));
        this.setDividerHeight(1);
    }

    /**
     * Records the visible range that onTouchEvent uses to decide whether a pull is at the top or
     * bottom. lastItemIndex is one past the last visible item.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        firstItemIndex = firstVisibleItem;
        lastItemIndex = firstVisibleItem + visibleItemCount;
        if (mList != null)
        {
            // Stores one less than the first visible item, so at the very top this is -1, which
            // scrollToPosition skips.
            mList.setLastVisiblePos(firstItemIndex - 1);
        }

        // An empty report keeps the previous count, so the bottom-edge test still has a nonzero
        // total.
        if (totalItemCount > 0)
        {
            sizeOfPage = totalItemCount;
        }
        if (refreshListener != null)
        {
            refreshListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    private int  which = 0;                                  // 0 为初始状态，1为下拉，2为上拉

    public void asyncFree(int firstVisibleItem, int visibleItemCount,
            int totalItemCount, List<Object> list)
    {
    }

    public void asyncFree(int firstVisibleItem, int visibleItemCount,
            int totalItemCount, List<Object> list, int nearbyCount, int totalCount)
    {
    }

    private boolean isFreeing = false;

    public static void syncFree(int firstVisibleItem, int visibleItemCount,
            int totalItemCount, List<Object> list)
    {
    }

    /**
     * Values of which. THIS_PAGE marks that no pull direction is pending after refresh() or
     * more().
     */
    private final int THIS_PAGE = 0, LAST_PAGE = 1, NEXT_PAGE = 2;
    /**
     * Pull distances in raw touch pixels that arm release-to-refresh for the header and footer.
     */
    private final int HEAD_HEIGHT = 120;
    private final int FOOT_HEIGHT = 120;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!isRecorded)
            {
                // Captured only once per gesture. ACTION_MOVE captures it too when no DOWN was
                // seen.
                startY = (int) event.getY();
                isRecorded = true;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (GenConstant.DEBUG) Log.v(TAG, "ACTION_UP, state=" + state + ", which=" + which);
            // A release during REFRESHING changes nothing, so a load already in progress is not
            // restarted.
            if (state != REFRESHING)
            {
                // Releasing before the threshold cancels the pull, and both views are reset so
                // they hide again.
                if (state == PULL_To_REFRESH)
                {
                    if (which == LAST_PAGE || which == NEXT_PAGE)
                    {
                        state = DONE;
                        changeHeaderViewByState();
                        changeFooterViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由PULL_To_REFRESH状态，到done状态");
                    }
                }

                // Releasing past the threshold starts the load. The view update for the pulled
                // edge is what calls refresh() or more().
                if (state == RELEASE_To_REFRESH)
                {
                    state = REFRESHING;
                    if (which == LAST_PAGE)
                    {
                        changeHeaderViewByState();
                    }
                    else if (which == NEXT_PAGE)
                    {
                        changeFooterViewByState();
                    }
                    if (GenConstant.DEBUG) Log.v(TAG, "由RELEASE_To_REFRESH状态，到refreshing状态");
                }
            }
            // The super call at the end still runs, so the list keeps its normal fling and click
            // handling.
            isRecorded = false;
            isBack = false;
            break;

        case MotionEvent.ACTION_MOVE:
            if (!isRecorded)
            {
                startY = (int) event.getY();
                isRecorded = true;
            }

            int tempY = (int) event.getY();
            int disY = tempY - startY;

            // disY is the finger's movement since the gesture start. A positive value means it
            // moved down, which pulls the header. A zero value keeps the direction from the
            // previous move.
            if (disY > 0)
            {// 而是上下拉动
                which = LAST_PAGE;
            }
            else if (disY < 0)
            {// 而是下上拉动
                which = NEXT_PAGE;
            }
            if (which == LAST_PAGE)
            {// 下拉
                // A pull-down is handled only when the first row, which is the header, is at the
                // top and refreshing is enabled. Otherwise the list simply scrolls.
                if (firstItemIndex > 0 || !needGetNewData)
                {// 当前不是第一个条目
                    return super.onTouchEvent(event);
                }
            }
            else if (which == NEXT_PAGE)
            {// 上拉
                // A pull-up is handled only near the bottom and only while there is another local
                // page or more remote data. For example, with 32 items, first visible 25 and 7
                // visible, lastItemIndex is 32, which is at least 31, so the pull passes.
                if (lastItemIndex < (sizeOfPage - 1) || (pageNum >= maxPageNum && (!needGetMoreData || noMoreData)))
                {// 当前不是最后一个条目
                    return super.onTouchEvent(event);
                }
            }

            // 如果正在刷新
            if (state == REFRESHING)
            {
                // During a load, moves just scroll the list.
                return super.onTouchEvent(event);
            }
            // The first qualifying move starts a pull in the current direction.
            if (state == DONE)
            {// 如果当前处于 "完全显示"状态
                if (which == LAST_PAGE)
                {
                    state = PULL_To_REFRESH;
                    changeHeaderViewByState();
                    if (GenConstant.DEBUG) Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
                }
                else if (which == NEXT_PAGE)
                {
                    state = PULL_To_REFRESH;
                    changeFooterViewByState();
                    if (GenConstant.DEBUG) Log.v(TAG, "由DONE状态，到PULL_To_REFRESH状态");
                }

            }

            // Pulling back under the threshold disarms the release. This check runs before the
            // arming check, so one move cannot flip the state twice.
            if (state == RELEASE_To_REFRESH)
            {
                if (which == LAST_PAGE)
                {
                    if (disY < HEAD_HEIGHT && disY > 0)
                    {
                        state = PULL_To_REFRESH;
                        changeHeaderViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
                    }
                }
                else if (which == NEXT_PAGE)
                {
                    if (-disY < FOOT_HEIGHT && -disY > 0)
                    {
                        state = PULL_To_REFRESH;
                        changeFooterViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由RELEASE_To_REFRESH状态--->PULL_To_REFRESH状态");
                    }
                }
            }

            if (state == PULL_To_REFRESH)
            {// 拉到头在B状态
                if (which == LAST_PAGE)
                {
                    // Crossing HEAD_HEIGHT arms the release and sets isBack, so backing off later
                    // plays the reverse arrow.
                    if (disY >= HEAD_HEIGHT)
                    {
                        state = RELEASE_To_REFRESH;
                        isBack = true;
                        changeHeaderViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
                    }
                }
                else if (which == NEXT_PAGE)
                {
                    // In ClickAble mode, 40 px of upward pull goes straight to REFRESHING without
                    // waiting for release, and changeFooterViewByState starts the load during this
                    // move.
                    if (-disY >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow)
                    {
                        isBack = true;
                        state = RELEASE_To_REFRESH;
                        changeFooterViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由PULL_To_REFRESH状态--->RELEASE_To_REFRESH");
                    }
                    else if (-disY >= 40 && footMode == FootViewMode.ClickAble)
                    {
                        state = REFRESHING;
                        changeFooterViewByState();
                        if (GenConstant.DEBUG) Log.v(TAG, "由PULL_To_REFRESH状态--->refreshing状态");
                    }
                }
            }

            if (state == PULL_To_REFRESH)
            {// 未达到"释放"高度，随手位移
                if (which == LAST_PAGE)
                {
                    // The header's top padding follows the finger minus its hidden height. For
                    // example, with a height of 80 and disY of 100, the padding is 20, so the
                    // whole arrow row shows with 20 px spare.
                    headViewGroup.setPadding(0, disY - headContentHeight, 0, 0);
                    headViewGroup.invalidate();
                }
                else if (which == NEXT_PAGE)
                {
                    // disY is negative here, so -disY is the upward distance. For example, 50 px
                    // up with a footer height of 60 gives a padding of -10.
                    footViewGroup.setPadding(0, 0, 0, -disY - footContentHeight);
                    footViewGroup.invalidate();
                }
            }
            if (state == RELEASE_To_REFRESH)
            {// 达到了"释放"高度，随手位移
                if (which == LAST_PAGE)
                {
                    headViewGroup.setPadding(0, disY - headContentHeight, 0, 0);
                    headViewGroup.invalidate();
                }
                else if (which == NEXT_PAGE)
                {
                    footViewGroup.setPadding(0, 0, 0, -disY - footContentHeight);
                    footViewGroup.invalidate();
                }
            }

            break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Starts a refresh from code: shows the spinner header and calls the listener's onRefresh. The
     * caller must finish with onComplete.
     */
    public void changeHeaderViewToRefresh()
    {
        state = REFRESHING;
        changeHeaderViewByState();
    }

    private void changeHeaderViewByState()
    {
        if (GenConstant.DEBUG) Log.v(TAG, "changeHeaderViewByState，state=" + state);
        switch (state)
        {
        case RELEASE_To_REFRESH:
            headArrowGenImageView.setVisibility(View.VISIBLE);
            headProgressBar.setVisibility(View.GONE);
            headTipsTextview.setVisibility(View.VISIBLE);
            headLastUpdatedTextView.setVisibility(View.VISIBLE);

            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.startAnimation(animation);

            // Tip texts name the previous page when pageNum is past the first, and plain refresh
            // otherwise.
            if (pageNum > 1)
            {
                headTipsTextview.setText("松开即可进入上一页");
            }
            else
                headTipsTextview.setText("松开即可刷新");

            break;

        case PULL_To_REFRESH:
            headProgressBar.setVisibility(View.GONE);
            headTipsTextview.setVisibility(View.VISIBLE);
            headLastUpdatedTextView.setVisibility(View.VISIBLE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setVisibility(View.VISIBLE);
            // Plays the un-flip only when coming back from RELEASE_To_REFRESH, then clears the
            // flag so repeated moves do not replay it.
            if (isBack)
            {
                isBack = false;
                headArrowGenImageView.clearAnimation();
                headArrowGenImageView.startAnimation(reverseAnimation);
            }

            if (pageNum > 1)
            {
                headTipsTextview.setText("下拉可以进入上一页");
            }
            else
                headTipsTextview.setText("下拉可以刷新");
            break;

        case REFRESHING:

            // Zero padding shows the full header while loading.
            headViewGroup.setPadding(0, 0, 0, 0);
            headViewGroup.invalidate();

            headProgressBar.setVisibility(View.VISIBLE);
            headTipsTextview.setVisibility(View.VISIBLE);
            headLastUpdatedTextView.setVisibility(View.VISIBLE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setVisibility(View.GONE);
            headTipsTextview.setText("正在刷新");

            // refresh() runs the listener before pageNum is reset to 1, so getPageNum called
            // inside onRefresh still reports the old page.
            refresh();
            pageNum = 1;

            break;
        case DONE:

            // Hides the header again and puts back the down arrow, which the animations may have
            // left rotated.
            headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
            headViewGroup.invalidate();
            
            headProgressBar.setVisibility(View.GONE);
            headArrowGenImageView.clearAnimation();
            headArrowGenImageView.setImageResource(R.drawable.icon_jiantou_down);
            headLastUpdatedTextView.setVisibility(View.VISIBLE);

            if (pageNum > 1)
            {
                headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
            }
            else
                headTipsTextview.setText(HardWare.getString(mContext, R.string.could_pulldown2refresh));
            break;
        default:
            break;
        }
    }

    /**
     * Draws the footer for the current state. For REFRESHING it also moves paging forward, either
     * locally or by calling more().
     */
    private void changeFooterViewByState()
    {
        if (GenConstant.DEBUG) Log.v(TAG, "changeFooterViewByState，state=" + state);
        switch (state)
        {
        case RELEASE_To_REFRESH:
            footArrowGenImageView.setVisibility(View.VISIBLE);
            footProgressBar.setVisibility(View.GONE);
            footTipsTextview.setVisibility(View.VISIBLE);
            footLastUpdatedTextView.setVisibility(View.VISIBLE);

            footArrowGenImageView.clearAnimation();
            footArrowGenImageView.startAnimation(animation);

            if (pageNum < maxPageNum)
            {
                footTipsTextview.setText("松开即可进入下一页");
            }
            else
                footTipsTextview.setText("松开即可获取更多");
            break;

        case PULL_To_REFRESH:
            footProgressBar.setVisibility(View.GONE);
            footTipsTextview.setVisibility(View.VISIBLE);
            footLastUpdatedTextView.setVisibility(View.VISIBLE);
            footArrowGenImageView.clearAnimation();
            footArrowGenImageView.setVisibility(View.VISIBLE);
            if (isBack)
            {
                isBack = false;
                footArrowGenImageView.clearAnimation();
                footArrowGenImageView.startAnimation(reverseAnimation);
            }
            if (pageNum < maxPageNum)
            {
                footTipsTextview.setText("上拉可以进入下一页");
            }
            else
                footTipsTextview.setText("上拉可以获取更多");
            break;

        case REFRESHING:
            // Steps to the next page. For example, with pageNum 1 and maxPageNum 3, it becomes 2
            // and the footer returns to DONE without calling the listener. At 3 of 3 it becomes 4,
            // which exceeds the maximum and calls more().
            pageNum++;
            if (pageNum > maxPageNum)
            {
                // In ClickAble mode the footer stays open with a spinner until onComplete. In
                // ArrowShow mode the code falls into DONE below, so state stays REFRESHING while
                // the footer looks idle.
                this.more();
                if (footMode == FootViewMode.ClickAble)
                {
                    footArrowGenImageView.setVisibility(View.GONE);
                    footProgressBar.setVisibility(View.VISIBLE);
                    footTipsTextview.setVisibility(View.VISIBLE);
                    footLastUpdatedTextView.setVisibility(View.GONE);
                    footTipsTextview.setText("更多内容加载中...");
                    footViewGroup.setPadding(0, 0, 0, 0);
                    footViewGroup.invalidate();
                    break;
                }
            }
            else
            {
                // Local paging ends here. The state goes back to DONE and the recursive call draws
                // that state.
                getPageData(pageNum);
                state = DONE;
                changeFooterViewByState();
                break;
            }
            // 箭头模式下保持刷新状态，脚部按初始样式显示
        case DONE:

            // Hides the footer again with the same negative padding that init used, and puts back
            // the up arrow.
            footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
            footViewGroup.invalidate();

            footProgressBar.setVisibility(View.GONE);
            footArrowGenImageView.clearAnimation();
            footArrowGenImageView.setImageResource(R.drawable.icon_jiantou_up);
            footLastUpdatedTextView.setVisibility(View.VISIBLE);

            if (pageNum < maxPageNum)
            {
                footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
            }
            else
                footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
            break;

        case LOADMORE_FAILURE:
        {
            // Shows the retry tip with the footer fully open. The click listener from setFootMode
            // turns a tap into a new load.
            footArrowGenImageView.setVisibility(View.GONE);
            footProgressBar.setVisibility(View.GONE);
            footTipsTextview.setVisibility(View.VISIBLE);
            footLastUpdatedTextView.setVisibility(View.GONE);
            footTipsTextview.setText("加载失败,点击重试");
            footViewGroup.setPadding(0, 0, 0, 0);
            footViewGroup.invalidate();
        }
            break;
        default:
            break;
        }

    }

    /**
     * Callbacks run on the thread that handles touch and scroll. onMore receives the next remote
     * page number from the list, or 1 when no list is set.
     */
    public interface OnRefreshListener
    {
        public void onRefresh();

        public void onMore(int page);

        public void onScroll(int visivleItem, int visibleItemCount, int itemCount);

        public void onGetPageData();
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    /**
     * Ends a load. It returns to DONE, stamps the current local time on both views, hides both
     * edges and restores the scroll position.
     */
    public void onComplete()
    {
        state = DONE;
        headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
        footLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());

        changeHeaderViewByState();
        changeFooterViewByState();
        if (mList != null)
        {
            // A first remote page whose timestamp Validator.isEffective rejects is treated as a
            // fresh load and scrolls to the top. Any other case returns to the position the list
            // saved.
            if (mList.getCurRemotePage() == 1 && !Validator.isEffective(mList.getTimeStamp()))
            {
                lastPos = 0;
            }
            else
            {
                lastPos = mList.getLastVisiblePos();
            }
        }
        else
        {
            lastPos = 0;
        }
        // When the saved position is -1, which onScroll stores when the top row was first visible,
        // the scroll is skipped.
        scrollToPosition(lastPos);
    }

    public void onComplete(boolean FailLoadMore)
    {
        onComplete(FailLoadMore, true);
    }

    /**
     * FailLoadMore reports that the load failed, and scroll controls whether the saved position is
     * restored.
     */
    public void onComplete(boolean FailLoadMore, boolean scroll)
    {
        state = DONE;
        String dateTime;
        // Uses the list's own timestamp text when it is effective and not purely numeric.
        // Otherwise the current local time is used.
        if (mList != null && Validator.isEffective(mList.getTimeStamp())
                && !Validator.isNumber(mList.getTimeStamp()))
        {
            dateTime = mList.getTimeStamp();
        }
        else
        {
            dateTime = new Date(System.currentTimeMillis()).toLocaleString();
        }
        headLastUpdatedTextView.setText("最近更新:" + dateTime);
        footLastUpdatedTextView.setText("最近更新:" + dateTime);
        // The header is drawn as DONE before the state may change to LOADMORE_FAILURE, so the
        // header always hides even when the footer shows a retry.
        changeHeaderViewByState();
        // A failed load-more in ClickAble mode keeps the retry footer. Any other failure shows a
        // toast and the footer returns to DONE.
        if (footMode == FootViewMode.ClickAble && FailLoadMore && needGetMoreData)
        {
            state = LOADMORE_FAILURE;
        }
        else if (FailLoadMore)
        {
            Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
        }
        changeFooterViewByState();

        if (mList != null)
        {
            // Unlike onComplete(), a failure never scrolls to the top, even on the first page.
            if (mList.getCurRemotePage() == 1 && !Validator.isEffective(mList.getTimeStamp()) && !FailLoadMore)
            {
                lastPos = 0;
            }
            else
            {
                lastPos = mList.getLastVisiblePos();
            }
        }
        else
        {
            lastPos = 0;
        }
        if (scroll) scrollToPosition(lastPos);
    }

    /**
     * Clears the pending direction and gesture start so the next touch starts a new pull, then
     * asks the listener to reload from the top.
     */
    private void refresh()
    {
        which = THIS_PAGE;
        isRecorded = false;
        lastPos = 0;
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    private void getPageData(int pageNum)
    {
    }

    private void more()
    {
        which = THIS_PAGE;
        isRecorded = false;
        // Stores the remote total for now. onComplete replaces it with the list's saved position.
        lastPos = this.DATA_SIZE;
        if (refreshListener != null)
        {
            int count = 0;
            // Waits while isFreeing is set, sleeping 1 ms per check for at most 999 checks, then
            // continues whether or not it has cleared.
            while (isFreeing)
            {
                if (++count < 1000)
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (Exception e)
                    {
                    }
                else
                    break;
            }
            // Requests the list's next remote page, or page 1 when setData has not given a list.
            if (mList != null)
            {
                refreshListener.onMore(mList.getNextRemotePageNum());
            }
            else
            {
                refreshListener.onMore(1);
            }
        }
    }

    /**
     * Measures a view that has no parent yet. It uses MATCH_PARENT by WRAP_CONTENT when no layout
     * params are set, so getMeasuredHeight afterwards gives its natural height.
     */
    private void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. MATCH_PARENT or WRAP_CONTENT are measured
        // unbounded, so the content decides the height.
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Returns true for a scroll only when its vertical distance is at least its horizontal one, so
     * diagonal moves count as vertical.
     */
    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    public void scrollToPosition(int anItemPos)
    {

        // -1 is skipped, so a list saved while its top row was visible does not jump. Focus is
        // cleared after setSelection.
        if (anItemPos != -1)
        {
            this.setSelection(anItemPos);
            this.clearFocus();
        }
    }
}
