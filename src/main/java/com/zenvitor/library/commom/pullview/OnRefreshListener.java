package com.zenvitor.library.commom.pullview;

/**
 * Interface definition for a callback to be invoked 支持下拉刷新和 上拉获取更多
 */
public interface OnRefreshListener{
	
    /**
     * 自动刷新
     */
    public void onRefresh();

    /**
     * 上拉获取数据
     */
    public void onMore(int pageIndex);
    
    /**
     * 滚动至底部的第一个Item
     */
    public void onScroll(final int scrollState,int totalItemCount,int visibleItemCount);
    
    /**
     * 获得首页 按城市 老师/家长数据
     */
    public void onGetPageData();
}
