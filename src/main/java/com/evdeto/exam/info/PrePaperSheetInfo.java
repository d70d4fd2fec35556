/*
 * Parses a paged list response into a PrePaperSheetInfo. It fills the BaseInfo fields and the page
 * and pages counters, then turns each "list" element into an ExamPaperTotalInfo stored as the
 * paged objects. It returns false on input that fails the check or on any exception.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PrePaperSheetInfo extends ListPageAble<ExamPaperTotalInfo> {
	public static boolean parser(String json,PrePaperSheetInfo sheet){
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
				if(obj.has("list")){
					JSONArray array=obj.getJSONArray("list");
					List<ExamPaperTotalInfo> list=new ArrayList<ExamPaperTotalInfo>();
					for(int i=0;i<array.size();i++){
						ExamPaperTotalInfo info=new ExamPaperTotalInfo();
						ExamPaperTotalInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				// Reached only if no step threw; a list element whose own parser returned false
				// has still been added.
				result=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
