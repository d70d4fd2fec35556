/*
 * Holds a titled group of categories: a title, its CategoryInfo list and a selection flag that
 * parsing never sets. parser fills the title and list from JSON, and Release frees each category
 * after the base data.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepotIndexInfo extends ImageAble{
	private String title;
	/**
	 * Starts as an empty list, so callers get a non-null list until parser or setCtinfoList
	 * replaces it.
	 */
	private List<CategoryInfo> ctinfoList = new ArrayList<CategoryInfo>();
	private boolean isSel;
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	public List<CategoryInfo> getCtinfoList() {
		return ctinfoList;
	}
	public void setCtinfoList(List<CategoryInfo> ctinfoList) {
		this.ctinfoList = ctinfoList;
	}
	public boolean isSel() {
		return isSel;
	}
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	public static boolean parser(String json, DepotIndexInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("title")) {
				info.setTitle(jobj.getString("title"));
			}
			// Without a "list" key the existing list stays as it was, empty by default.
			if (jobj.has("list")) {
				JSONArray arr = jobj.getJSONArray("list") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					// Each element is parsed separately, and the result is not checked before it
					// is added.
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setCtinfoList(list);
			}
		
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	
		
	}
	
	@Override
	public void Release(){
		super.Release();
		// The null check covers setCtinfoList(null); the default empty list needs no check.
		if(ctinfoList!=null){
			for(int i=0;i<ctinfoList.size();i++){
				ctinfoList.get(i).Release();
			}
		}
	}
	
}
