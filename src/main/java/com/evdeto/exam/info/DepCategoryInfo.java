/*
 * Parses four category lists (year, mix, type and topic) from JSON into CategoryInfo objects and
 * releases them all in Release. Every list follows the same pattern: built only when its key is
 * present, with one CategoryInfo per element.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepCategoryInfo extends BaseInfo {
	//题型  
	List<CategoryInfo> typelist;
	//拓扑
	List<CategoryInfo> topiclist;
	//年份
	List<CategoryInfo> yearlist;
	List<CategoryInfo> mixlist;
	
	public List<CategoryInfo> getYearlist() {
		return yearlist;
	}
	public void setYearlist(List<CategoryInfo> yearlist) {
		this.yearlist = yearlist;
	}
	public List<CategoryInfo> getMixlist() {
		return mixlist;
	}
	public void setMixlist(List<CategoryInfo> mixlist) {
		this.mixlist = mixlist;
	}
	public List<CategoryInfo> getTypelist() {
		return typelist;
	}
	public void setTypelist(List<CategoryInfo> typelist) {
		this.typelist = typelist;
	}
	public List<CategoryInfo> getTopiclist() {
		return topiclist;
	}
	public void setTopiclist(List<CategoryInfo> topiclist) {
		this.topiclist = topiclist;
	}
	public static boolean parser(String json, DepCategoryInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		// The keys are read in the order yearlist, mixlist, typelist, topiclist, not in field
		// order; an exception in one list leaves the lists parsed before it set and makes the
		// method return false.
		try {
			BaseInfo.parser(json, info);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("yearlist")) {
				JSONArray arr = jobj.getJSONArray("yearlist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					// This nested result is ignored, so an element that fails still adds an entry
					// with its default fields.
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				// Setting a new list replaces the old one without calling Release on it.
				info.setYearlist(list);
				
			}
			if (jobj.has("mixlist")) {
				JSONArray arr = jobj.getJSONArray("mixlist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setMixlist(list);
				
			}
			if (jobj.has("typelist")) {
				JSONArray arr = jobj.getJSONArray("typelist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setTypelist(list);
				
			}
			if (jobj.has("topiclist")) {
				JSONArray arr = jobj.getJSONArray("topiclist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setTopiclist(list);
				
			}
		
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	
		
	}
	/**
	 * Lists whose keys never appeared remain null, so each one is checked before its items are
	 * released.
	 */
	@Override
	public void Release(){
		super.Release();
		if(yearlist!=null){
	    for(int i=0;i<yearlist.size();i++){
			yearlist.get(i).Release();
		}
		}
	    if(mixlist!=null){
	    for(int i=0;i<mixlist.size();i++){
	    	mixlist.get(i).Release();
		}
	    }
	    if(typelist!=null){
	    for(int i=0;i<typelist.size();i++){
	    	typelist.get(i).Release();
		}
	    }
	    if(topiclist!=null){
		for(int i=0;i<topiclist.size();i++){
			topiclist.get(i).Release();
		}
	    }
	}
}
