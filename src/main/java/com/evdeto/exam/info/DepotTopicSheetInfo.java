/*
 * Parses one page of DepotTopicInfo items: "page" and "pages" set the paging state, and each
 * "list" element is parsed on its own and collected into the object list.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepotTopicSheetInfo extends ListPageAble<DepotTopicInfo> {

	public static boolean parser(String sSource, DepotTopicSheetInfo objInfo) {
		boolean bFlag = false;
		// Ineffective or null input returns false before anything on objInfo changes.
		if (!Validator.isEffective(sSource) || objInfo == null) {
			return bFlag;
		}
		try {
			BaseInfo.parser(sSource, objInfo);
			JSONObject json = JSONObject.parseObject(sSource);
			if (json.has("page")) {
				objInfo.setCurRemotePage(json.optInt("page"));
			}
			if (json.has("pages")) {
				objInfo.setRemoteTotalPageNum(json.optInt("pages"));
			}
			if (json.has("list")) {
				JSONArray list1 = json.getJSONArray("list");
				List<DepotTopicInfo> list = new ArrayList<>();
				for (int i = 0; i < list1.size(); i++) {
					DepotTopicInfo info = new DepotTopicInfo();
					// A failing element is still appended with whatever fields it got, since this
					// call's return value is not checked.
					DepotTopicInfo.parser(list1.getString(i), info);
					list.add(info);
				}
				objInfo.setObjects(list);
			}
			bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			bFlag = false;
		}
		return bFlag;
	}
}
