/*
 * Turns one server JSON reply into a single-page sheet of supporting material: three flags, a hint
 * string and three lists of CategoryInfo items. parser fills the shared BaseInfo fields first,
 * then fixes the paging state so the whole sheet counts as one finished page, then reads each
 * optional key. Release frees the base data and then every item of the three lists.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import com.zenvitor.library.util.Constant;
import java.util.ArrayList;
import java.util.List;

/**
 * 辅助材料json对象
 *
 */
public class AssisSheetInfo extends ListPageAble<CategoryInfo> {
	/**
	 * Filled from the "pclist" key, with each item set to thumbnail scale.
	 */
	List<CategoryInfo> pcList;
	List<CategoryInfo> handoutList;
	/**
	 * Filled from the "reslist" key.
	 */
	List<CategoryInfo> picList;
	boolean isTest;
	boolean isHomeWork;
	boolean isRecommend;
	String pcHint;
	
	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public boolean isHomeWork() {
		return isHomeWork;
	}

	public void setHomeWork(boolean isHomeWork) {
		this.isHomeWork = isHomeWork;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	
	public List<CategoryInfo> getPicList() {
		return picList;
	}
	
	public void setPicList(List<CategoryInfo> list) {
		this.picList = list;
	}
	
	public List<CategoryInfo> getHandoutList() {
		return handoutList;
	}
	
	public void setHandoutList(List<CategoryInfo> list) {
		this.handoutList = list;
	}
	
	public String getPcHint() {
		return pcHint;
	}

	public void setPcHint(String pcHint) {
		this.pcHint = pcHint;
	}

	public List<CategoryInfo> getPcList() {
		return pcList;
	}

	public void setPcList(List<CategoryInfo> pcList) {
		this.pcList = pcList;
	}

	/**
	 * Returns false when either argument is null or any step throws; fields set before a throw
	 * stay on info. A missing key leaves the matching field as it was.
	 */
	public static boolean parser(String jsString, AssisSheetInfo info){		
		boolean ret  = true;	
		if(jsString != null && info != null)
		{
			try
			{
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);
				// No page or page-count keys are read: the sheet is pinned to page 1 of 1 with
				// room for 1000 items and flagged as having no more data.
				info.setRemoteTotalPageNum(1);
				info.setCurRemotePage(1);
				info.setPageSize(1000);
				info.setNoMoreDatas(true);

				if(jo.has("test")){
					// Only the value 1 gives true; 0, 2 or any other number gives false. The
					// homework and recommend keys follow the same rule.
					info.setTest(jo.optInt("test")==1);
				}
				
				if(jo.has("homework")){
					info.setHomeWork(jo.optInt("homework")==1);
				}
				
				if(jo.has("recommend")){
					info.setRecommend(jo.optInt("recommend")==1);
				}				
				
				if(jo.has("pchint")){
					info.setPcHint(jo.optString("pchint"));
				}
				
				if(jo.has("reslist")){
					JSONArray jArray = jo.getJSONArray("reslist");
					List<CategoryInfo> page = new ArrayList<CategoryInfo>();
					for(int i=0;i<jArray.size();i++){
						CategoryInfo mInfo = new CategoryInfo();
						CategoryInfo.parser(jArray.getString(i), mInfo);
						// Each parsed item is switched to thumbnail scale; the handout and pc
						// lists do the same.
						mInfo.setScaleType(Constant.ScaleType.ThumNail);
						page.add(mInfo);
					}
					// A present key replaces the whole list; an empty array gives an empty list,
					// not null.
					info.setPicList(page);
				}
				
				if(jo.has("handoutlist")){
					JSONArray jArray = jo.getJSONArray("handoutlist");
					List<CategoryInfo> page = new ArrayList<CategoryInfo>();
					for(int i=0;i<jArray.size();i++){
						CategoryInfo mInfo = new CategoryInfo();
						CategoryInfo.parser(jArray.getString(i), mInfo);
						mInfo.setScaleType(Constant.ScaleType.ThumNail);
						page.add(mInfo);
					}
					info.setHandoutList(page);
				}
				
				if(jo.has("pclist")){
					JSONArray jArray = jo.getJSONArray("pclist");
					List<CategoryInfo> page = new ArrayList<CategoryInfo>();
					for(int i=0;i<jArray.size();i++){
						CategoryInfo mInfo = new CategoryInfo();
						CategoryInfo.parser(jArray.getString(i), mInfo);
						mInfo.setScaleType(Constant.ScaleType.ThumNail);
						page.add(mInfo);
					}
					info.setPcList(page);
				}
				

			}catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}

	
	@Override
	public void Release() {
		// The lists stay null until their key is parsed, hence the null checks before each loop.
		super.Release();
		if(pcList!=null) {
			for(int i=0;i<pcList.size();i++){
				pcList.get(i).Release();
				}
		}
		if(handoutList!=null) {
			for(int i=0;i<handoutList.size();i++){
				handoutList.get(i).Release();
				}
		}
		if(picList!=null) {
			for(int i=0;i<picList.size();i++){
				picList.get(i).Release();
				}
		}
	}
	
	
}
