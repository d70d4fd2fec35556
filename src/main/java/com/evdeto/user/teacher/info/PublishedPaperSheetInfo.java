/*
 * Parses one page of a paged list of published papers from a server JSON reply. It reads the page
 * numbers first, then sets the end-of-data flag, then builds one PublishedPaperInfo per list
 * entry, and these become the page's objects.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发布的试题、作业列表
 *
 */
public class PublishedPaperSheetInfo extends ListPageAble<PublishedPaperInfo> {

	public static boolean parser(String jsString, PublishedPaperSheetInfo info) {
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

				// For example, page 4 of 4 sets the flag, while page 1 of 4 leaves it unchanged.
				if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
					info.setNoMoreDatas(true);
				}

				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<PublishedPaperInfo> page = new ArrayList<PublishedPaperInfo>();
					for (int i = 0; i < ja.size(); i++) {
						PublishedPaperInfo oto = new PublishedPaperInfo();
						// Each entry is handed to the item parser as JSON text, and its false
						// result is not checked.
						PublishedPaperInfo.parser(ja.getString(i), oto);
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
