/*
 * Parses a JSON object string whose list array holds CategoryInfo entries and stores them as this
 * object's sub-list through setSubList, after BaseInfo.parser has run on the same json. Release
 * only defers to CategoryInfo.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyRedEnvGreetingInfo extends CategoryInfo {
	/**
	 * Returns true only when the json passes Validator.isEffective, info is non-null and nothing
	 * throws; each element's parser result is ignored, so partly parsed entries are still added.
	 */
	public static boolean parser(String json, MyRedEnvGreetingInfo info) {
		boolean isOk = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo myinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), myinfo);
						list.add(myinfo);
					}
					info.setSubList(list);
				}
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
	
	@Override
	public void Release() {
		super.Release();
	}
}
