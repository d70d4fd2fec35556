/*
 * Parses one page of papers awaiting correction: base fields first, then page and pages into the
 * paging state, then each "list" element into a PaperCorrectInfo passed to setObjects.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperCorrectSheetInfo extends ListPageAble<PaperCorrectInfo> {
	
	
	public static boolean parser(String json, PaperCorrectSheetInfo sheet){
		boolean res = false;
		// The labelled break leaves the loop with res still false, so invalid input and caught
		// exceptions both return false.
		do_while: do{
			try { 
				if (!Validator.isEffective(json) || null == sheet) {
					break do_while;
				}
				BaseInfo.parser(json, sheet);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("page")) {
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<PaperCorrectInfo> list = new ArrayList<PaperCorrectInfo>();
					for (int i = 0; i < array.size(); i++) {
						PaperCorrectInfo info = new PaperCorrectInfo();
						// Entry results are not checked; an entry that fails is still added.
						PaperCorrectInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				res = true;
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);
		return res;
	}
	
}
