/*
 * Parses a paged paper list response into a PaperSheetInfo. It fills the common BaseInfo fields,
 * the page counters, an optional "grade" list of CategoryInfo entries, and the paged PaperInfo
 * objects. Keys that are absent leave their fields unchanged.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperSheetInfo extends ListPageAble<PaperInfo> {
	List<CategoryInfo> grade;
	public List<CategoryInfo> getGrade() {
		return grade;
	}

	public void setGrade(List<CategoryInfo> grade) {
		this.grade = grade;
	}

	public static boolean parser(String json, PaperSheetInfo sheet){
		boolean result=false;
		if(Validator.isEffective(json) && sheet != null){
			try {
				BaseInfo.parser(json,sheet);
				JSONObject obj=JSONObject.parseObject(json);
				if(obj.has("page")){
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				if(obj.has("pages")){
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				// Each "grade" element is parsed into its own CategoryInfo, in array order; an
				// empty array gives an empty list rather than null.
				if (obj.has("grade")) {
					JSONArray array = obj.getJSONArray("grade");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						CategoryInfo
										.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setGrade(list);
				}
				if(obj.has("list")){
					JSONArray array=obj.getJSONArray("list");
					List<PaperInfo> list=new ArrayList<PaperInfo>();
					for(int i=0;i<array.size();i++){
						PaperInfo info=new PaperInfo();
						// PaperInfo.parser's result is ignored, so an element that fails is still
						// added to the list.
						PaperInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				result=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
