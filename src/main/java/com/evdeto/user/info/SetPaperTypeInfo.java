/*
 * Holds a list of CategoryInfo paper types together with two intro texts, a count and a tip, read
 * from JSON by a static parser. Release frees the base data and then each category in the list.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SetPaperTypeInfo extends BaseInfo{

	private List<CategoryInfo> paperTypeList;
	private String introf;
	private String introt;
	private int count;
	private String tip;
	
	public List<CategoryInfo> getPaperTypeList() {
		return paperTypeList;
	}

	public void setPaperTypeList(List<CategoryInfo> paperTypeList) {
		this.paperTypeList = paperTypeList;
	}

	public String getIntrof() {
		return introf;
	}

	public void setIntrof(String introf) {
		this.introf = introf;
	}

	public String getIntrot() {
		return introt;
	}

	public void setIntrot(String introt) {
		this.introt = introt;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Returns false for a null target, rejected input or an exception, and true otherwise. It
	 * returns true even if some list elements failed to parse, because CategoryInfo.parser's
	 * outcome is not checked.
	 */
	public static boolean parser(String json, SetPaperTypeInfo info){
		boolean res = false;
		try{
			if(!Validator.isEffective(json)|| null == info){
				return res;
			}
			BaseInfo.parser(json, info);
	        JSONObject jo = JSONObject.parseObject(json);
	        if(jo.has("list")){
	        	JSONArray ja = jo.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < ja.size(); i++) {
					CategoryInfo paperinfo = new CategoryInfo();
					CategoryInfo.parser(ja.getString(i), paperinfo);
					list.add(paperinfo);
				}
				info.setPaperTypeList(list);
	        }
			if(jo.has("introf")){
				info.setIntrof(jo.optString("introf"));
			}
			if(jo.has("introt")){
				info.setIntrot(jo.optString("introt"));
			}
			// On a fresh object, count stays 0 when the key is absent.
			if(jo.has("count")){
				info.setCount(jo.optInt("count"));
			}
			if(jo.has("tip")){
				info.setTip(jo.optString("tip"));
			}
			res = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	public void Release() {
		super.Release();
		if (null != paperTypeList) {
			// The size is read once before the loop, so the list must not change while it is being
			// released.
			int size = paperTypeList.size();
			for (int i = 0; i < size; i++) {
				paperTypeList.get(i).Release();
			}
		}
	}
}
