/*
 * Agent for paged lists: Build sets paging state from the "page" argument, replaces the data on
 * page 1 and appends later pages to the existing list.
 */
package com.zenvitor.library.datacenter;

import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.VeDate;

public abstract class PageableAgent extends GCAgent<ListPageAble<?>>{

	@Override
	protected void Build(ListPageAble oldinfo, ListPageAble tmpinfo, MapCache Args) throws Exception{
		if ("1".equals((String)Args.get("page"))){
			tmpinfo.setPageSize(tmpinfo.getSize());
			}
		tmpinfo.setCurRemotePage(DataConverter.parseInt((String)Args.get("page"), 1));
		// For example, page 3 of 3 remote pages, or a page with no items, marks the list as
		// finished.
		if(tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum() || tmpinfo.getSize()<=0)
			tmpinfo.setNoMoreDatas(true);
		
		if(tmpinfo.getCurRemotePage()==1){
				ReleaseData();
			Data=tmpinfo;
			tmpData=null;
			// hasError is still true here when the result came from a cache, so the stored cache
			// time is used instead of the current time.
			if(hasError()){
				if((Action & DataAction.LocalAble)!=0){
					//获取本地cache的时间
					try{												
					String Key = MakeSearchKey(Args);	
					String[] cache=DataCacheSqliteHelper.getInstance(mContext).getData(Key);
					Data.setTimeStamp(cache[1]);
					}catch(Exception e){}
				}
			}else
				Data.setTimeStamp(VeDate.getCurDayTime());
		}else if(oldinfo==null){
			Data=tmpinfo;
			tmpData=null;
		}else{
			oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
			// Appending only on a new page number keeps a repeated page request from duplicating
			// items.
			if(tmpinfo.getCurRemotePage()!=oldinfo.getCurRemotePage()){
				oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
				oldinfo.addTail(tmpinfo.getDatas(), 0);
			}
		}
	}
	
	@Override
	public void ReleaseData(){
		if(Data!=null){
			Data.Release();
			Data=null;
		}
	}
	@Override
	protected void ReleaseTmpData(){
		if(tmpData!=null){
			tmpData.Release();
			tmpData=null;
		}
	}
}
