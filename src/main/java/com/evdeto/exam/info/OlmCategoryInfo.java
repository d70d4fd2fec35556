/*
 * Wraps a list of CategoryInfo read from the "catelist" array of a reply, after BaseInfo.parser
 * has read the base fields. Release frees the base data and then each category in the list.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OlmCategoryInfo extends BaseInfo{
	List<CategoryInfo> catelist;
	
	public List<CategoryInfo> getCatelist() {
		return catelist;
	}
	public void setCatelist(List<CategoryInfo> catelist) {
		this.catelist = catelist;
	}
	public static boolean parser(String json,OlmCategoryInfo info){
		boolean rtn = false;
		do{
			if(!Validator.isEffective(json) || null == info){
				rtn = false;
				break;
			}
			try{
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
			
				// Without a "catelist" key the previous list, or null, is kept, and the result is
				// still true.
				if(obj.has("catelist")){
					JSONArray array = obj.getJSONArray("catelist");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for(int i=0;i<array.size();i++){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i),ctinfo);
						list.add(ctinfo);
					}
					info.setCatelist(list);
				}
				rtn = true;
				
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}while(false);
		return rtn;
	}
	@Override
	public void Release() {
		super.Release();
		// A null list is skipped; parser itself only ever adds non-null entries.
		if(catelist != null){
			for(int i = 0;i < catelist.size();i++){
				catelist.get(i).Release();
			}
		}
	}
	
}
