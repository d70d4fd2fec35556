/*
 * Parses one page of the top-level region list: each element of the "province" array becomes a
 * RegionInfo in the page's objects, and "rv" is kept as an integer.
 */
package com.evdeto.city.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class RegionSheetInfo extends ListPageAble<RegionInfo> {

	int	rv;

	public int getRv() {
		return rv;
	}

	public void setRv(int rv) {
		this.rv	= rv;
	}

	/**
	 * Returns true only when parsing runs to the end; a null json or sheet, or any exception,
	 * gives false. Only null is rejected up front, not empty text.
	 */
	public static boolean parser(String json, RegionSheetInfo sheet) {
		boolean rv	= false;
		try {
			if (json == null || sheet == null) {
				return false;
			}
			BaseInfo.parser(json, sheet);
			JSONObject obj	= JSONObject.parseObject(json);
			if (obj.has("rv")) {
				sheet.setRv(obj.getInt("rv"));
			}
			if (obj.has("province")) {
				JSONArray array	= obj.getJSONArray("province");
				List<RegionInfo> list	= new ArrayList<RegionInfo>();
				for (int i = 0; i < array.size(); i++) {
					RegionInfo region	= new RegionInfo();
					// Each province is parsed with its nested cities and divisions; its own result
					// is ignored.
					RegionInfo.parser(array.getString(i), region);
					list.add(region);
				}
				sheet.setObjects(list);
			}
			rv	= true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
}
