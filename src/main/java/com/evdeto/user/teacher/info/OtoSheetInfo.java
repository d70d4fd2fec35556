/*
 * Parses one page of a paged list of tutoring calls from a server JSON reply. It reads the page
 * numbers, sets the end-of-data flag once the current page reaches the total, and builds one
 * OtoInfo per list entry.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class OtoSheetInfo extends ListPageAble<OtoInfo> {

	public static boolean parser(String jsString, OtoSheetInfo info) {
		boolean ret = true;

		if (jsString != null && info != null) {
			try {
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);

				if (jo.has("pages")) {
					info.setRemoteTotalPageNum(jo.optInt("pages"));
				}

				if (jo.has("page")) {
					info.setCurRemotePage(jo.optInt("page"));
				}

				if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
					info.setNoMoreDatas(true);
				}

				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<OtoInfo> page = new ArrayList<OtoInfo>();
					for (int i = 0; i < ja.size(); i++) {
						OtoInfo oto = new OtoInfo();
						// The item's own result is ignored, so an entry that fails to parse is
						// still added with whatever fields it got.
						OtoInfo.parser(ja.getString(i), oto);
						page.add(oto);
					}
					info.setObjects(page);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}
}
