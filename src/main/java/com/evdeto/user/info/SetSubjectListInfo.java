/*
 * Parses a page of question subjects. BaseInfo.parser fills the base fields, then each element of
 * the list array is parsed into its own SetSingleSubjectInfo, and the results are stored with
 * setObjects.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SetSubjectListInfo extends ListPageAble<SetSingleSubjectInfo> {
	/**
	 * Returns false for ineffective json, a null info or any exception. When the list key is
	 * absent, the stored objects are left unchanged. A subject whose own parse fails is still
	 * added in its half-filled state.
	 */
	public static boolean parser(String json, SetSubjectListInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(json) || null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<SetSingleSubjectInfo> newlist = new ArrayList<SetSingleSubjectInfo>();
				for (int i = 0; i < array.size(); i++) {
					SetSingleSubjectInfo newinfo = new SetSingleSubjectInfo();
					SetSingleSubjectInfo.parser(array.getString(i), newinfo);
					newlist.add(newinfo);
				}
				info.setObjects(newlist);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
