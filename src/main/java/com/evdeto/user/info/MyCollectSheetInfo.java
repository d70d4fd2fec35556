/*
 * Turns a paged JSON response into a list of MyCollectInfo entries held by the ListPageAble base.
 * The static parser first lets BaseInfo.parser read the shared fields, then copies the current and
 * total page numbers and parses each element of "list" on its own with MyCollectInfo.parser.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyCollectSheetInfo extends ListPageAble<MyCollectInfo> {
	
	/**
	 * Returns true once every present key has been read, and false for a null target, input that
	 * Validator rejects, or any exception. Fields set before a failure stay set.
	 */
	public static boolean parser(String json,MyCollectSheetInfo info){
		boolean res = false;
		if(!Validator.isEffective(json)|| null == info){
			return res;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject jo = JSONObject.parseObject(json);
			if(jo.has("page")){
				info.setCurRemotePage(jo.optInt("page"));
			}
			if(jo.has("pages")){
				info.setRemoteTotalPageNum(jo.optInt("pages"));
			}
			if(jo.has("list")){
				JSONArray ja = jo.getJSONArray("list");
				List<MyCollectInfo> subjectlist = new ArrayList<MyCollectInfo>();
				for(int i=0;i<ja.size();i++){
					MyCollectInfo subject = new MyCollectInfo();
					// The element's own parse outcome is not checked, so the new entry is added
					// either way.
					MyCollectInfo.parser(ja.getString(i), subject);
					subjectlist.add(subject);
				}
				info.setObjects(subjectlist);
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
