/*
 * Holds a paged list of points records together with a total, a per-point value, a hint text and a
 * nested user, all parsed from one JSON reply. parser runs BaseInfo.parser first, then sets paging
 * from page and pages, and copies count, perpoint and hint when present. "user" is parsed through
 * UserInfo.parser into a new UserInfo, and each "list" element becomes a MyIntegralInfo stored
 * with setObjects.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralSheetInfo extends ListPageAble<MyIntegralInfo> {
	
	/**
	 * Stays 0 when the reply has no "count" key.
	 */
	private int count;    				//总积分
	private String hint; 				//提醒
	UserInfo user;     
	int perpoint;
	
	public int getCount() {
		return count;
	}

	public void setCount(int cout) {
		this.count = cout;
	}
		

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}	
	
	public int getPerpoint() {
		return perpoint;
	}

	public void setPerpoint(int perpoint) {
		this.perpoint = perpoint;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public static boolean parser(String json,MyIntegralSheetInfo sheet){
		boolean res = false;
		// The try wraps the whole loop, so any exception jumps straight to the return with res
		// still false; fields already copied remain on sheet.
		try {
			do{
				if(!Validator.isEffective(json)  || null == sheet){
					res = false;
					break;
				}
				BaseInfo.parser(json,sheet);
				
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("page")){
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				if(obj.has("pages")){
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}			
				if (obj.has("count")) {
					sheet.setCount(obj.getInt("count"));
				}
				if (obj.has("perpoint")) {
					sheet.setPerpoint(obj.getInt("perpoint"));
				}
				
				if (obj.has("hint")) {
					sheet.setHint(obj.getString("hint"));
				}
				
				if(obj.has("user")){
					UserInfo uinfo = new UserInfo();
					UserInfo.parser(obj.getString("user"), uinfo);
					sheet.setUser(uinfo);
				}
				
				if(obj.has("list")){
					List<MyIntegralInfo> list = new ArrayList<MyIntegralInfo>();
					JSONArray array = obj.getJSONArray("list"); 	
					for(int i=0;i<array.size();i++){
						MyIntegralInfo pinfo = new MyIntegralInfo();
						// Each record's own parse result is ignored; the record is added either
						// way.
						MyIntegralInfo.parser(array.getString(i), pinfo);
						list.add(pinfo);
					}
					sheet.setObjects(list);
				}
				
				res= true;
			}while(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
}
