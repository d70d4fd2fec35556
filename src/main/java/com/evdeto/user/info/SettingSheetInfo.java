/*
 * Parses a sheet of BaseArrayInfo items from JSON into the page list, filling the base fields
 * first and then one item per element of the list array.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SettingSheetInfo extends ListPageAble<BaseArrayInfo> {
	/**
	 * The input check sits inside the try, so both the early return and the catch give false. A
	 * missing list key keeps the previous objects and still returns true.
	 */
	public static boolean parser(String json, SettingSheetInfo sheet) {
		boolean ret = false;
		try {
			if (!Validator.isEffective(json) || null == sheet) {
				return ret;
			}
			BaseInfo.parser(json, sheet);
			JSONObject object = JSONObject.parseObject(json);
			if (object.has("list")) {
				List<BaseArrayInfo> items = new ArrayList<BaseArrayInfo>();
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.size(); i++) {
					BaseArrayInfo item = new BaseArrayInfo();
					BaseArrayInfo.parser(array.getString(i), item);
					items.add(item);
				}
				sheet.setObjects(items);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
