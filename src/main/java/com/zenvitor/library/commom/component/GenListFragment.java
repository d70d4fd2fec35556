/*
 * Builds a pull-to-refresh list or grid inside a framed layout, sends item clicks and paging
 * requests to abstract hooks, and renders each page of results it is handed. findViews picks grid
 * mode when a GridListInterface is already set and list mode otherwise, and only the matching
 * widget (pl_grid or pl_list) is created. Every later method takes the same branch on
 * mGridListInterface, so the interface must be set before findViews and left alone afterwards.
 * init loads page "1" through getList, and showContents takes a ListPageAble page, routes on its
 * error code and passes it to the widget. mTmpHolderType records the holder type the current
 * adapter was built with, so showContents can rebuild the adapter when getHolderType changes.
 */
package com.zenvitor.library.commom.component;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evdeto.R;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.commom.pullview.OnRefreshListener;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.commom.pullview.PullToRefreshView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;

public abstract class GenListFragment extends GenFragment {
    /**
     * Supplies the grid column count and horizontal spacing in dp; when an implementation is set,
     * the fragment builds a grid instead of a list.
     */
    public interface GridListInterface {
        public int getGridColumnNum(); 
        public float getGridHorizontalSpacingDp();
    }

    protected GenListAdapter mListAdapter;
    protected PullRefreshListView pl_list;
    protected PullToRefreshView pl_grid;
    protected FrameLayout fl_main;

    /**
     * Null means list mode. findViews, setListener and showContents all branch on it, and only the
     * widget built for the branch taken in findViews is non-null.
     */
    private GridListInterface   mGridListInterface;

    /**
     * showContents compares this with getHolderType() and builds a new adapter when they differ.
     */
    private int                   mTmpHolderType;       //记住上一个list类型
    /**
     * Replaced on every showContents call, even with null, and released in onDestroy when
     * mIsRecycle is set.
     */
    private ListPageAble<?>       mSheet;               //上一次请求返回的数据

    /**
     * Copied into each new adapter through setCheckFalseItem, so changing it affects only adapters
     * built afterwards.
     */
    private boolean                mCheckItem = false;   //是否出现选中状态
    /**
     * Must be called before findViews, because the grid-or-list choice is made there.
     */
    public void setGridListInterface(GridListInterface gridInterface) {
       mGridListInterface = gridInterface;
    }

    @Override
    protected View findViews(LayoutInflater inflater) {
        // The root layout supplies the main, top, bottom and other frames as well as the default
        // fail view.
        View view = inflater.inflate(R.layout.general_layout_frame4, null);
        fl_main = (FrameLayout) view.findViewById(R.id.general_fl_main);
        if (mGridListInterface != null) {
            // Grid mode: vertical spacing reuses the divider height, and both spacings are
            // converted from dp to px.
            View pullView = inflater.inflate(R.layout.general_pullrefreshgrid, null);
            pl_grid = (PullToRefreshView) pullView.findViewById(R.id.pulltorefresh_ptrv_refresh);
            pl_grid.setRefreshMode(canRefresh(), canGetMore());
            GridView grid = (GridView) pl_grid.getAdapterView();
            grid.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
            grid.setNumColumns(mGridListInterface.getGridColumnNum());
            grid.setHorizontalSpacing(HardWare.dip2px(mContext, mGridListInterface.getGridHorizontalSpacingDp()));
            fl_main.addView(pl_grid);

            // Stores the holder type this adapter is built with, for the rebuild check in
            // showContents.
            mTmpHolderType = getHolderType();
            // Unlike the list path, the grid adapter is built without a list view argument.
            mListAdapter = new GenListAdapter(LayoutInflater.from(mContext),
                    mHandler, mImagesNotifyer, this.getHolderType(),
                    this.isShowImage(), mContext);
            mListAdapter.setCheckFalseItem(mCheckItem);
            pl_grid.setAdapter(mListAdapter);
        } else {
            // The page size is passed only to the list widget; grid mode never calls
            // getEachPageSize.
            pl_list = new PullRefreshListView(mContext,
                    this.getEachPageSize(), canRefresh(), canGetMore());
            // With the divider drawable removed, the divider height still separates rows as blank
            // space.
            pl_list.setDivider(null);
            pl_list.setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
            fl_main.addView(pl_list);
            
            mTmpHolderType = getHolderType();
            mListAdapter = new GenListAdapter(pl_list, LayoutInflater.from(mContext),
                       mHandler, mImagesNotifyer, this.getHolderType(),
                       this.isShowImage(), mContext);
            mListAdapter.setCheckFalseItem(mCheckItem);
            pl_list.setAdapter(mListAdapter);
        }
       
        // The fixed fail view from the layout is the default. When the top view scrolls, the pull
        // widget's own fail view is used instead.
        View itv_errorview = view
                .findViewById(R.id.general_itv_failview);
        if (canTopViewScroll()) {
            if (mGridListInterface != null) {
                itv_errorview = pl_grid.getFailView();
            } else {
                itv_errorview = pl_list.getFailView();
            }
        }
        // Retry reloads page "1" behind a waiting animation when the network is up. Otherwise it
        // only shows a toast.
        this.setFailView((GenImageTextView) itv_errorview, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (HardWare.isNetworkAvailable(mContext)) {
                    showWaitingView(mContext, R.anim.common_progress);
                    GenListFragment.this.getList("1");
                } else {
                    HardWare.ToastShort(mContext, R.string.netserver_exeception);
                }
            }
        });
        FrameLayout fl_top = (FrameLayout) view.findViewById(R.id.general_fl_top);
        // A null top view adds nothing. A scrolling top view becomes a header inside the pull
        // widget, and any other top view replaces the contents of the fixed top frame.
        View top_view = this.inflateTopView(inflater, view);
        if (top_view != null) {
            if (canTopViewScroll()) {
                if (mGridListInterface != null) {
                    pl_grid.addView2Head(top_view);
                } else {
                    pl_list.addView2Head(top_view);
                }
            } else {
                fl_top.removeAllViews();
                fl_top.addView(top_view);
            }
        }
        FrameLayout fl_bottom = (FrameLayout) view.findViewById(R.id.general_fl_bottom);
        // Frames are cleared before adding, so calling findViews again does not stack duplicate
        // views.
        fl_bottom.removeAllViews();
        View bottom_view = inflateBottomView(inflater, view);
        if (bottom_view != null) {
            fl_bottom.addView(bottom_view);
        }

        FrameLayout fl_other = (FrameLayout) view.findViewById(R.id.general_fl_other);
        fl_other.removeAllViews();
        // Unlike the top and bottom views, the other view gets its own frame as parent rather than
        // the root view.
        View other_view = inflateOtherView(inflater, fl_other);
        if (other_view != null) {
            fl_other.addView(other_view);
        }
        return view;
    }

    @Override
    protected void setListener() {
        // In grid mode, adapter positions are used as given, with no offset.
        if (mGridListInterface != null) {
            GridView gv_grid = (GridView) pl_grid.getAdapterView();
            gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    Object info = mListAdapter.getItem(position);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "onListItemClick parent : " + parent + " view : "
                                + view + " position : " + position + " id : " + id
                                + " info : " + info);
                    }
                    GenListFragment.this.onListItemClick(parent, view, position, id, info);
                }
            });
            gv_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    Object info = mListAdapter.getItem(position);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "onListItemLongClick parent : " + parent + " view : "
                                + view + " position : " + position + " id : " + id
                                + " info : " + info);
                    }
                    return GenListFragment.this.onListItemLongClick(parent, view,
                            position, id, info);
                }
            });
            // A pull refresh hides the fail view and reloads page "1". Load-more requests
            // nextpageNum as a string, and only while canGetMore() is true.
            pl_grid.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onScroll(int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {

                }

                @Override
                public void onRefresh() {
                    GenListFragment.this.hideFailView();
                    getList("1");
                }

                @Override
                public void onMore(int nextpageNum) {
                    if (canGetMore()) {
                        GenListFragment.this.getList(nextpageNum + "");
                    }
                }

                @Override
                public void onGetPageData() {

                }
            });
        } else {
            pl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    // List positions are shifted down by one before lookup. Position 0 is ignored,
                    // and a tap at position 3 reads adapter item 2.
                    position --;
                    if (position < 0) {
                        return;
                    }
                    Object info = mListAdapter.getItem(position);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "onListItemClick parent : " + parent + " view : "
                                + view + " position : " + position + " id : " + id
                                + " info : " + info);
                    }
                    GenListFragment.this.onListItemClick(parent, view, position, id, info);
                }
            });
            pl_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    position --;
                    if (position < 0) {
                        // A long press on position 0 returns true and so is consumed without
                        // reaching the subclass.
                        return true;
                    }
                    Object info = mListAdapter.getItem(position);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "onListItemLongClick parent : " + parent + " view : "
                                + view + " position : " + position + " id : " + id
                                + " info : " + info);
                    }
                    return GenListFragment.this.onListItemLongClick(parent, view,
                            position, id, info);
                }
            });
            pl_list.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onScroll(int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
    
                }
    
                @Override
                public void onRefresh() {
                    GenListFragment.this.hideFailView();
                    getList("1");
                }
    
                @Override
                public void onMore(int nextpageNum) {
                    if (canGetMore()) {
                        GenListFragment.this.getList(nextpageNum + "");
                    }
                }
    
                @Override
                public void onGetPageData() {
    
                }
            });
        }
    }

    @Override
    protected void onSearchFinised(int flag, int err, Object info) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    /**
     * Without a network, no request is made; the network-exception image and message are shown
     * instead.
     */
    @Override
    protected void init() {
        if (HardWare.isNetworkAvailable(mContext)) {
            this.showWaitingView(mContext, R.anim.common_progress);
            getList("1");
        } else {
            this.showFailView(false,
                    true, true, R.drawable.bg_wangluoyichang,
                    this.getString(R.string.NetWorkException));
        }
    }

    /**
     * 是否有选中状态出现
     */
    public void setCheckItem(boolean b){
        this.mCheckItem = b;
    }
    
    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object info) {
        // An UpdataList operation reloads page "1" first, and onListItemOperate still runs
        // afterwards in every case.
        if (MessageConstant.ListItemOperate == what) { // 列表项操作回调，按需刷新列表
            if (GenConstant.DEBUG) {
                Log.d(TAG, "onListItemOperate arg1 : " + arg1
                        + " arg2 : " + arg2 + " result : " + info);
            }
            if (GenListActivity.GenListItemOperater.UpdataList == arg1) {
                this.getList("1");
            }
            this.onListItemOperate(arg1, arg2, info);
        } else {
            if (GenConstant.DEBUG) {
                Log.d(TAG, "onListOtherCallback what : " + what + " arg1 : " + arg1
                        + " arg2 : " + arg2 + " result : " + info);
            }
            this.onListOtherCallback(what, arg1, arg2, info);
        }
    }

    /**
     * Receives the page number as a decimal string, "1" for the first page.
     */
    public abstract void getList(String page);

    public abstract int getHolderType();

    public abstract int getListDividerHeightDp();   //list的分割线高度，@return dp

    public abstract int getEachPageSize();

    public abstract boolean isShowImage();

    public abstract void onListItemOperate(int arg1, int arg2, Object info);

    public abstract void onListOtherCallback(int what, int arg1, int arg2,
            Object info);

    public abstract void onListItemClick(AdapterView<?> parent, View view,
            int position, long id, Object info);

    public abstract boolean onListItemLongClick(AdapterView<?> parent,
            View view, int position, long id, Object info);

    public abstract View inflateTopView(LayoutInflater inflater, View parent);

    public abstract View inflateBottomView(LayoutInflater inflater, View parent);

    protected abstract View inflateOtherView(LayoutInflater inflater,
            View parent);

    /**
     * Called with every sheet passed to showContents, including null, before any error-code
     * handling.
     */
    public abstract void showBeyondListContent(ListPageAble<?> sheet);

    /**
     * Decides whether the top view is a scrolling header, which fail view is used, and whether
     * showContents hides the main frame.
     */
    public abstract boolean canTopViewScroll();

    public abstract boolean canRefresh();

    public abstract boolean canGetMore();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSheet && this.mIsRecycle) {
            mSheet.Release();
        }
    }

    /**
     * When the top view does not scroll, the main frame is hidden first and shown again only when
     * the sheet has items. A null sheet shows the fail view and completes the widget. Code "200"
     * opens LoginActivity, and code "202" opens BuyPointActivity with the parsed point value. Any
     * other code falls through to the empty-or-data handling below.
     */
    public void showContents(ListPageAble<?> sheet, boolean isAppend) {
        if (! this.canTopViewScroll()) {
            this.fl_main.setVisibility(View.GONE);
        }        
		this.mSheet = sheet;
		this.showBeyondListContent(mSheet);
		if (null == mSheet) {
		    if (! this.canTopViewScroll()) {
    		    this.fl_main.setVisibility(View.GONE);
		    }
            this.showFailView(true);
            if (mGridListInterface != null) {
    		    pl_grid.onComplete(isAppend);
            } else {
                pl_list.onComplete(isAppend);
            }
        } else if("200".equals(this.mSheet.getErrCode())){
        	Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			this.showFailView(true);
        } else if ("202".equals(this.mSheet.getErrCode())) {
			Intent intent = new Intent(mContext, BuyPointActivity.class);
			intent.putExtra("point", DataConverter.parseInt(this.mSheet.getPoint()));
			mContext.startActivity(intent);
			this.showFailView(true);
        } else {
            // An empty sheet with code "1", "0" or "205" shows the empty-data image with the
            // server message. Any other code shows the network-exception image and text.
            if (mSheet.size() <= 0) {
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "errcode : " + mSheet.getErrCode());
                }
                if ("1".equals(this.mSheet.getErrCode())) {
                    this.showFailView(false, true, false,
                            R.drawable.bg_zanwuxinxi, this.mSheet.getMsg());
                } else if ("0".equals(this.mSheet.getErrCode())){
                    this.showFailView(false, true, false,
                            R.drawable.bg_zanwuxinxi, this.mSheet.getMsg());
                } else if ("205".equals(this.mSheet.getErrCode())){
                    this.showFailView(false, true, false,
                            R.drawable.bg_zanwuxinxi, this.mSheet.getMsg());
                } else {
                    this.showFailView(false, true, true,
                            R.drawable.bg_wangluoyichang,
                            this.getString(R.string.NetWorkException));
                }
            } else {
                this.hideFailView();
                if (! this.canTopViewScroll()) {
                    this.fl_main.setVisibility(View.VISIBLE);
                }
            }
            // The adapter is rebuilt when the holder type changed since the last build. In grid
            // mode only the vertical spacing is refreshed; the column count and horizontal spacing
            // stay as findViews set them.
            if (mTmpHolderType != this.getHolderType()) {
                if (mGridListInterface != null) {
                    mListAdapter = new GenListAdapter(LayoutInflater.from(mContext),
                            mHandler, mImagesNotifyer, this.getHolderType(),
                            this.isShowImage(), mContext);
                    mListAdapter.setCheckFalseItem(mCheckItem);
                    mTmpHolderType = this.getHolderType();
                    GridView grid = (GridView) pl_grid.getAdapterView();
                    grid.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
                    pl_grid.setAdapter(mListAdapter);
                } else {
                    mListAdapter = new GenListAdapter(pl_list, LayoutInflater
                                    .from(mContext), mHandler,
                                    mImagesNotifyer, this.getHolderType(),
                                    this.isShowImage(), mContext);
                    mListAdapter.setCheckFalseItem(mCheckItem);
                    mTmpHolderType = this.getHolderType();
                    pl_list.setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
                    pl_list.setAdapter(mListAdapter);
                }
			}
            // Data is handed to the widget and completion signalled even when the sheet is empty.
            if (mGridListInterface != null) {
                pl_grid.setData(this.mSheet);
                pl_grid.onComplete(isAppend);
            } else {
                pl_list.setData(this.mSheet);
                pl_list.onComplete(isAppend);
            }
			// Shows a toast once past the first page and at or beyond the total. Page 3 of 3 shows
			// it, while page 1 of 1 does not.
			if (1 != mSheet.getCurRemotePage()
					&& mSheet.getCurRemotePage() >= mSheet
							.getRemoteTotalPageNum()) {
			    HardWare.ToastShort(mContext,
						R.string.no_more);
			}
		}
    }
}
