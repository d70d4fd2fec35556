/*
 * Builds a paged, pull-to-refresh screen that shows either a list or a grid, and routes its events
 * to hooks that subclasses implement. findViews creates a PullRefreshListView or a grid
 * PullToRefreshView inside fl_main and attaches the shared GenListAdapter. It also places the
 * optional top, bottom and extra views that the subclass supplies. init, the fail view's retry,
 * pull-down refresh and an UpdataList operation all call getList with page "1", while load-more
 * passes the next page number. showContents takes a loaded ListPageAble, handles the error codes,
 * rebuilds the adapter if the holder type changed, and feeds the data to the pull view.
 */
package com.zenvitor.library.commom.component;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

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

public abstract class GenListActivity extends GenFragmentActivity {

	/**
	 * Compared with getListType(); any value other than ListView selects the grid branch in
	 * findViews.
	 */
	public interface GenListType {
		public int ListView = 0x0;
		public int GridView = 0x1;
	}

	/**
	 * These codes arrive as arg1 of ListItemOperate messages in onOtherCallback; every code is
	 * passed on to onListItemOperate.
	 */
	public interface GenListItemOperater {
		// 选择条目
		public int ClickItem = 0x0;
		// 长按操作
		public int ClickLongItem = 0x1;
		// 头像操作
		public int ClickUserHead = 0x2;
		// 语音操作
		public int ClickAudio = 0x3;
		// 删除操作
		public int ClickDelete = 0x4;
		// 按钮操作
		public int ClickButton = 0x5;
		// 更新列表
		public int UpdataList = 0x6;
	}

	/**
	 * Holds the last page given to showContents; onDestroy releases it when mIsRecycle is set.
	 */
	protected ListPageAble<?> mSheet;
	private RelativeLayout rl_general;
	protected FrameLayout fl_main;
	/**
	 * Holds a PullRefreshListView or a PullToRefreshView, and later code casts it by getListType()
	 * or instanceof, so its type must match getListType().
	 */
	protected View pl_list;
	protected GenListAdapter mListAdapter;
	/**
	 * Holds the holder type the current adapter was built with; findViews sets it only in the list
	 * branch, and showContents compares it with getHolderType() to decide whether to rebuild the
	 * adapter.
	 */
	protected int mTmpHolderType;
	/**
	 * Applied only when showContents rebuilds the adapter, not in findViews.
	 */
	protected boolean scrollbarVisiable = true;
	/**
	 * Read when an adapter is created, so setCheckItem must run before findViews to affect the
	 * first adapter.
	 */
	protected boolean mCheckItem = false;

	@Override
	protected int getLayoutResID() {
		return R.layout.general_layout_frame4;
	}

	@Override
	protected View findViews() {
		rl_general = (RelativeLayout) findViewById(R.id.rl_general);
		fl_main = (FrameLayout) findViewById(R.id.general_fl_main);
		mListAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, getHolderType(),
				isShowImage(), mContext);
		mListAdapter.setCheckFalseItem(mCheckItem);
		if (getListType() == GenListType.ListView) {
			// Page size and the refresh and load-more flags are fixed when the view is
			// constructed.
			pl_list = new PullRefreshListView(mContext, getEachPageSize(), canRefresh(), canGetMore());
			((PullRefreshListView) pl_list).setDivider(null);
			((PullRefreshListView) pl_list).setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
			mTmpHolderType = getHolderType();
			((PullRefreshListView) pl_list).setAdapter(mListAdapter);
		} else {
			// In grid mode only the PullToRefreshView found inside the inflated layout is kept and
			// added to fl_main.
			View view = LayoutInflater.from(mContext).inflate(R.layout.general_pullrefreshgrid, null);
			pl_list = (PullToRefreshView) view.findViewById(R.id.pulltorefresh_ptrv_refresh);
			((PullToRefreshView) pl_list).setRefreshMode(canRefresh(), canGetMore());
			GridView gv_list = (GridView) ((PullToRefreshView) pl_list).getAdapterView();
			gv_list.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
			gv_list.setNumColumns(getGridColumnNum());
			gv_list.setHorizontalSpacing(HardWare.dip2px(mContext, getGridHorizontalSpacingDp()));
			((PullToRefreshView) pl_list).setAdapter(mListAdapter);
		}
		fl_main.addView(pl_list);

		// By default the fail view comes from the activity layout; a scrolling header uses the
		// pull view's own fail view instead, so it scrolls along with the header.
		View view = findViewById(R.id.general_itv_failview);
		if (canTopViewScroll()) {
			if (getListType() == GenListType.ListView)
				view = ((PullRefreshListView) pl_list).getFailView();
			else
				view = ((PullToRefreshView) pl_list).getFailView();
		}
		setFailView((GenImageTextView) view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the progress animation and reloads from the first page.
				showWaitingView(mContext, R.anim.common_progress);
				getList("1");
			}
		});
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View head = inflateTopView(inflater);
		// A null header is allowed; a scrolling header goes inside the pull view, and a fixed one
		// replaces whatever is in general_fl_top.
		if (null != head) {
			if (canTopViewScroll()) {
				if (getListType() == GenListType.ListView)
					((PullRefreshListView) pl_list).addView2Head(head);
				else
					((PullToRefreshView) pl_list).addView2Head(head);
			} else {
				FrameLayout fl_head = (FrameLayout) findViewById(R.id.general_fl_top);
				fl_head.removeAllViews();
				fl_head.addView(head);
			}
		}

		FrameLayout fl_bottom = (FrameLayout) findViewById(R.id.general_fl_bottom);
		// Containers are cleared before new views are added, so a repeated findViews call does not
		// stack duplicate views.
		fl_bottom.removeAllViews();
		View bottom = inflateBottomView(inflater);
		if (null != bottom) {
			fl_bottom.addView(bottom);
		}
		FrameLayout fl_other = (FrameLayout) findViewById(R.id.general_fl_other);
		fl_other.removeAllViews();
		View other = inflateOtherView(inflater, fl_other);
		if (null != other) {
			fl_other.addView(other);
		}
		// The views are attached directly to the layout, so no root view is returned.
		return null;
	}

	@Override
	protected void setListener() {
		AdapterView<?> adapterView = null;
		// Picks the AdapterView that receives clicks: the list itself, or the GridView inside the
		// pull view.
		if (pl_list instanceof PullRefreshListView) {
			adapterView = ((AdapterView<?>) pl_list);
		} else if (pl_list instanceof PullToRefreshView) {
			adapterView = ((PullToRefreshView) pl_list).getAdapterView();
		}
		if (null != adapterView)
			adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// the list view's first row is its pull header
					if (pl_list instanceof PullRefreshListView)
						position--;
					// A negative position means the pull header was tapped and is ignored; tapping
					// the first data row gives position 1, which becomes 0 and maps to adapter
					// item 0.
					if (position >= 0) {
						if (GenConstant.DEBUG)
							Log.d(TAG, "onListItemClick view : " + view + " position : " + position + " id :" + id);
						onListItemClick(parent, view, position, id, mListAdapter.getItem(position));
					}
				}
			});
		if (null != adapterView)
			adapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (pl_list instanceof PullRefreshListView)
						position--;
					if (position >= 0) {
						return onListItemLongClick(parent, view, position, id, mListAdapter.getItem(position));
					}
					// A long press on the header returns true, so the event is consumed even
					// though no hook is called.
					return true;
				}
			});
		// List refresh hides the fail view before reloading, but grid refresh does not.
		if (pl_list instanceof PullRefreshListView)
			((PullRefreshListView) pl_list).setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onRefresh() {
					hideFailView();
					getList("1");
				}

				@Override
				public void onMore(int nextPageNum) {
					if (canGetMore()) {
						// The page number is sent as a decimal string, so page 3 becomes "3".
						getList("" + nextPageNum);
					}
				}

				@Override
				public void onGetPageData() {
				}
			});
		else if (pl_list instanceof PullToRefreshView)
			((PullToRefreshView) pl_list).setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onRefresh() {
					getList("1");
				}

				@Override
				public void onMore(int nextPageNum) {
					if (canGetMore()) {
						getList("" + nextPageNum);
					}
				}

				@Override
				public void onGetPageData() {
				}
			});
	}

	@Override
	protected void init() {
		showWaitingView(mContext, R.anim.common_progress);
		getList("1");
	}

	/**
	 * Only stores the flag; the current adapter is not changed.
	 */
	public void setCheckItem(boolean check) {
		mCheckItem = check;
	}

	public void setBackgroundColor(int color) {
		// rl_general is assigned in findViews, so calling this earlier fails.
		rl_general.setBackgroundColor(color);
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		if (MessageConstant.ListItemOperate == what) {
			if (GenConstant.DEBUG)
				Log.d(TAG, "onListItemOperate arg1 : " + arg1 + " arg2 : " + arg2 + " result :" + result);
			// UpdataList reloads page 1 before the subclass sees the operation.
			if (GenListItemOperater.UpdataList == arg1) {
				getList("1");
			}
			onListItemOperate(arg1, arg2, result);
		} else {
			onListOtherCallback(what, arg1, arg2, result);
		}
	}

	public abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object hs);

	public abstract boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object hs);

	public abstract void onListItemOperate(int arg1, int arg2, Object result);

	public abstract void onListOtherCallback(int what, int arg1, int arg2, Object result);

	public abstract boolean isShowImage();

	public abstract int getHolderType();

	public abstract boolean canRefresh();

	public abstract boolean canGetMore();

	public abstract boolean canTopViewScroll();

	public abstract View inflateTopView(LayoutInflater inflater);

	public abstract View inflateBottomView(LayoutInflater inflater);

	protected abstract View inflateOtherView(LayoutInflater inflater, View view);

	public abstract int getListType();

	public abstract int getListDividerHeightDp();

	public abstract int getGridHorizontalSpacingDp();

	public abstract int getGridColumnNum();

	public abstract int getEachPageSize();

	/**
	 * Receives the page as a decimal string, with "1" meaning the first page; results are expected
	 * back through showContents.
	 */
	public abstract void getList(String pageNum);

	public void showContents(ListPageAble<?> sheet, boolean isError) {
		// With a fixed header the list area stays hidden until a non-empty page is confirmed.
		if (!canTopViewScroll()) {
			fl_main.setVisibility(View.GONE);
		}
		mSheet = sheet;
		// Called before any checks, even when sheet is null.
		showBeyondListContent(mSheet);
		if (mSheet == null) {
			if (!canTopViewScroll()) {
				fl_main.setVisibility(View.GONE);
			}
			showFailView(true);
		} else if ("200".equals(mSheet.getErrCode())) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			showFailView(true);
		} else if ("202".equals(mSheet.getErrCode())) {
			Intent intent = new Intent(mContext, BuyPointActivity.class);
			intent.putExtra("point", DataConverter.parseInt(mSheet.getPoint()));
			mContext.startActivity(intent);
			showFailView(true);
		} else {
			// On an empty page, codes "1", "0" and "205" show the no-info image with the server
			// message, and any other code shows the network-exception image and string.
			if (mSheet.size() <= 0) {
				if ("1".equals(mSheet.getErrCode()))
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mSheet.getMsg());
				else if ("0".equals(mSheet.getErrCode()))
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mSheet.getMsg());
				else if ("205".equals(mSheet.getErrCode()))
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mSheet.getMsg());
				else
					showFailView(false, true, true, R.drawable.bg_wangluoyichang, this.getString(R.string.NetWorkException));
			} else {
				hideFailView();
				if (!canTopViewScroll()) {
					fl_main.setVisibility(View.VISIBLE);
				}
			}
			// If the subclass now reports a different holder type, a new adapter is built, and the
			// spacing and scrollbar settings are reapplied before it is set on the view.
			if (mTmpHolderType != getHolderType()) {
				mListAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, getHolderType(),
						isShowImage(), mContext);
				mListAdapter.setCheckFalseItem(mCheckItem);
				mTmpHolderType = getHolderType();
				if (pl_list instanceof PullToRefreshView) {
					((GridView) ((PullToRefreshView) pl_list).getAdapterView()).setVerticalSpacing(HardWare.dip2px(mContext,
							getListDividerHeightDp()));
					((GridView) ((PullToRefreshView) pl_list).getAdapterView()).setVerticalScrollBarEnabled(scrollbarVisiable);
					((PullToRefreshView) pl_list).setAdapter(mListAdapter);
				} else if (pl_list instanceof PullRefreshListView) {
					((PullRefreshListView) pl_list).setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
					((PullRefreshListView) pl_list).setVerticalScrollBarEnabled(scrollbarVisiable);
					((PullRefreshListView) pl_list).setAdapter(mListAdapter);
				}
			}
			// Data and the error flag are passed on even for an empty page, so the pull view can
			// finish its refresh or load-more state.
			if (getListType() == GenListType.ListView) {
				((PullRefreshListView) pl_list).setData(mSheet);
				((PullRefreshListView) pl_list).onComplete(isError);
			} else {
				((PullToRefreshView) pl_list).setData(mSheet);
				((PullToRefreshView) pl_list).onComplete(isError);
			}
			// Shows a "no more" toast only after page 1: page 3 of 3 shows it, while page 1 of 1
			// does not.
			if (mSheet.getCurRemotePage() != 1 && mSheet.getCurRemotePage() >= mSheet.getRemoteTotalPageNum()) {
				HardWare.ToastShort(mContext, R.string.no_more);
			}
		}
	}

	public abstract void showBeyondListContent(ListPageAble<?> sheet);

	public void setScrollbarVisiable(boolean visiable) {
		this.scrollbarVisiable = visiable;
	}

	public void setSplitLineVisiable(int visibility) {
		// Does nothing before findViews, because pl_list is still null then.
		if (pl_list instanceof PullToRefreshView) {
			((PullToRefreshView) pl_list).setHeadSplitLineVisiable(visibility);
		} else if (pl_list instanceof PullRefreshListView) {
			((PullRefreshListView) pl_list).setHeadSplitLineVisiable(visibility);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sheet is released only when mIsRecycle is set, and only after super.onDestroy().
		if (mSheet != null && mIsRecycle) {
			mSheet.Release();
		}
	}

	public void setFailViewBackground(int color) {
		// Guards against calls made before findViews has created pl_list.
		if (null != pl_list) {
			if (getListType() == GenListType.ListView)
				((PullRefreshListView) pl_list).setFailViewBackground(color);
			else
				((PullToRefreshView) pl_list).setFailViewBackground(color);
		}
	}
}
