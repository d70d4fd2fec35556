/*
 * Parses three category lists (year, course and type) from JSON into CategoryInfo objects and
 * releases them with the object. Each list is built the same way, one CategoryInfo per array
 * element.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BetCategoryInfo extends BaseInfo {
	List<CategoryInfo> yearList;
	List<CategoryInfo> courseList;
	List<CategoryInfo> typeList;
	public List<CategoryInfo> getYearList() {
		return yearList;
	}
	public void setYearList(List<CategoryInfo> yearList) {
		this.yearList = yearList;
	}
	public List<CategoryInfo> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<CategoryInfo> courseList) {
		this.courseList = courseList;
	}
	public List<CategoryInfo> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<CategoryInfo> typeList) {
		this.typeList = typeList;
	}
	public static boolean parser(String json, BetCategoryInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		// Lists are parsed in the order year, course, type; an exception in a later list leaves
		// the earlier ones set while the method returns false.
		try {
			BaseInfo.parser(json, info);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("yearlist")) {
				JSONArray arr = jobj.getJSONArray("yearlist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					// The nested parse result is not checked, so each array element adds one entry
					// even if it fails to parse.
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				// A list is replaced only when its key is present; an absent key keeps the
				// previous list, which may be null.
				info.setYearList(list);
				
			}
			if (jobj.has("courselist")) {
				JSONArray arr = jobj.getJSONArray("courselist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setCourseList(list);
				
			}
			if (jobj.has("typelist")) {
				JSONArray arr = jobj.getJSONArray("typelist") ;
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for(int i=0;i<arr.size();i++){
					CategoryInfo ctinfo  = new CategoryInfo();
					CategoryInfo.parser(arr.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setTypeList(list);
				
			}
		
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Each list is null-checked because a list stays null when its key never appeared in parsed
	 * JSON.
	 */
	@Override
	public void Release(){
		super.Release();
		if(yearList!=null){
	    for(int i=0;i<yearList.size();i++){
			yearList.get(i).Release();
		}
		}
		if(courseList!=null){
		for(int i=0;i<courseList.size();i++){
			courseList.get(i).Release();
		}
		}
		if(typeList!=null){
		for(int i=0;i<typeList.size();i++){
			typeList.get(i).Release();
		}
		}
	}
}
