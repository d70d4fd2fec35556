package com.zenvitor.library.datacenter;

import java.util.ArrayList;
import java.util.List;

import com.zenvitor.library.commom.info.BaseInfo;

/**
 * A list of items fetched from the server page by page. It keeps the items received so far,
 * the remote page counters (current page, total pages, page size), whether more pages remain,
 * the time of the last refresh and the list's last visible position.
 */
public class ListPageAble<T> extends BaseInfo {

	private List<T> mDatas = new ArrayList<T>();
	/** Last remote page received, 1-based; 0 before any page. */
	private int mCurRemotePage = 0;
	/** Number of remote pages the server reports. */
	private int mRemoteTotalPageNum = 0;
	/**
	 * Number of items in one page, taken from the first page. Never below 1: the pull lists divide
	 * by it (a list built with page size 0 takes this one), so an empty first page keeps it.
	 */
	private int mPageSize = 20;
	private boolean mNoMoreDatas = false;
	private String mTimeStamp;
	private int mLastVisiblePos = 0;

	public List<T> getDatas() {
		return mDatas;
	}

	/** Replaces the items; null leaves the list empty. */
	public void setObjects(List<T> datas) {
		mDatas = new ArrayList<T>();
		if (datas != null)
			mDatas.addAll(datas);
	}

	public void addTail(T item) {
		if (item != null)
			mDatas.add(item);
	}

	/** Appends the items of datas from index start on. */
	public void addTail(List<T> datas, int start) {
		if (datas == null)
			return;
		for (int i = Math.max(start, 0); i < datas.size(); i++) {
			mDatas.add(datas.get(i));
		}
	}

	/** Removes the given items from the list. */
	public void removeAll(List<T> items) {
		if (items != null)
			mDatas.removeAll(items);
	}

	/** The item at index, or null when out of range. */
	public T getItem(int index) {
		if (index < 0 || index >= mDatas.size())
			return null;
		return mDatas.get(index);
	}

	public int getSize() {
		return mDatas.size();
	}

	public int size() {
		return mDatas.size();
	}

	/**
	 * The items of local page pageIndex (1-based) for pages of pageSize items; all items when
	 * pageSize is not positive, an empty list past the end.
	 */
	public List<T> getThePage(int pageIndex, int pageSize) {
		if (pageSize <= 0)
			return new ArrayList<T>(mDatas);
		int from = (Math.max(pageIndex, 1) - 1) * pageSize;
		int to = Math.min(from + pageSize, mDatas.size());
		if (from >= to)
			return new ArrayList<T>();
		return new ArrayList<T>(mDatas.subList(from, to));
	}

	public int getCurRemotePage() {
		return mCurRemotePage;
	}

	public void setCurRemotePage(int page) {
		mCurRemotePage = page;
	}

	/** The number of the last remote page received (as getCurRemotePage). */
	public int getCurPageNums() {
		return mCurRemotePage;
	}

	/** The number of the last remote page received (as getCurRemotePage). */
	public int getCurPage() {
		return mCurRemotePage;
	}

	/** The remote page to ask for next. */
	public int getNextRemotePageNum() {
		return mCurRemotePage + 1;
	}

	public int getRemoteTotalPageNum() {
		return mRemoteTotalPageNum;
	}

	public void setRemoteTotalPageNum(int num) {
		mRemoteTotalPageNum = num;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int size) {
		if (size >= 1)
			mPageSize = size;
	}

	public boolean isNoMoreDatas() {
		return mNoMoreDatas;
	}

	public void setNoMoreDatas(boolean noMore) {
		mNoMoreDatas = noMore;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		mTimeStamp = timeStamp;
	}

	public int getLastVisiblePos() {
		return mLastVisiblePos;
	}

	public void setLastVisiblePos(int pos) {
		mLastVisiblePos = pos;
	}

	@Override
	public void Release() {
		super.Release();
		if (mDatas != null)
			mDatas.clear();
	}
}
