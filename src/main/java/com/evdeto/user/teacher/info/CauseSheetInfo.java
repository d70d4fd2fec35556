/*
 * Parses one page of a paged list of CategoryInfo items plus a title from a server JSON reply. The
 * shared BaseInfo fields are filled first, then the page numbers, the end-of-data flag, the title
 * and the list, which becomes the page's objects.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class CauseSheetInfo extends ListPageAble<CategoryInfo> {
	String title = null;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public static boolean parser(String jsString, CauseSheetInfo info) {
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

				// For example, page 3 of 3 sets noMoreDatas, while page 2 of 3 leaves it as it
				// was. A missing page or pages key means the value the object already held is
				// compared.
				if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
					info.setNoMoreDatas(true);
				}

				if (jo.has("title")) {
					info.setTitle(jo.optString("title"));
				}

				if (jo.has("list")) {
					JSONArray jArray = jo.getJSONArray("list");
					List<CategoryInfo> page = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jArray.size(); i++) {
						CategoryInfo mInfo = new CategoryInfo();
						CategoryInfo.parser(jArray.getString(i), mInfo);
						page.add(mInfo);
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
