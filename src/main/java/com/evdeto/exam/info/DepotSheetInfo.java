/*
 * Parses one page of depot records: the "page" and "pages" numbers go to the paging base, and each
 * element of "list" is parsed into its own DepotInfo.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepotSheetInfo extends ListPageAble<DepotInfo> {

	public static boolean parser(String sSource, DepotSheetInfo objInfo) {
		boolean bFlag = false;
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
				List<DepotInfo> list = new ArrayList<>();
				for (int i = 0; i < list1.size(); i++) {
					DepotInfo info = new DepotInfo();
					// The item's own result is ignored, so an element that fails to parse is still
					// added with whatever fields it got.
					DepotInfo.parser(list1.getString(i), info);
					list.add(info);
				}
				// setObjects is called only when "list" is present.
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
