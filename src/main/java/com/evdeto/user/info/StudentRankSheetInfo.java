/*
 * Parses a paged ranking list. It fills the base fields, then the remote paging from page and
 * pages, then one StudentRankInfo per element of list, stored with setObjects.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StudentRankSheetInfo extends ListPageAble<StudentRankInfo>{

	public static boolean parser(String json, StudentRankSheetInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(json) || null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			// page and pages are applied only when their keys are present. Otherwise the current
			// page and total page count keep the values BaseInfo.parser or earlier calls left.
			if (obj.has("page")) {
				info.setCurRemotePage(obj.optInt("page"));
			}
			if (obj.has("pages")) {
				info.setRemoteTotalPageNum(obj.optInt("pages"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<StudentRankInfo> newlist = new ArrayList<StudentRankInfo>();
				for (int i = 0; i < array.size(); i++) {
					StudentRankInfo newinfo = new StudentRankInfo();
					StudentRankInfo.parser(array.getString(i), newinfo);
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
