/*
 * Parses one page of forecast-index entries. BaseInfo.parser first fills the base fields, then
 * page and pages update the paging state. Each element of "list" is parsed into a new
 * ForcastIndexInfo, and the whole list is handed to setObjects.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ForcastIndexSheetInfo extends ListPageAble<ForcastIndexInfo>{
	
	public static boolean parser(String json, ForcastIndexSheetInfo sheet){
		boolean res = false;
		do {
			try {
				if (!Validator.isEffective(json) || null == sheet) {
					res=false;
					break;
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
					List<ForcastIndexInfo> list = new ArrayList<ForcastIndexInfo>();
					for (int i = 0; i < array.size(); i++) {
						ForcastIndexInfo info = new ForcastIndexInfo();
						// The element's parse result is not checked, so an entry that fails is
						// still listed, partly filled.
						ForcastIndexInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				// True means the outer JSON was read; it does not reflect the per-entry results.
				res = true;
		
			} catch (Exception e) {
				e.printStackTrace();
				res=false;
			}
		} while (false);
		return res;
	}
	
}
