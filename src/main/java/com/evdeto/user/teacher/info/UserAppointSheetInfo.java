/*
 * Parses one page of a paged list of users from a server JSON reply. It reads the current page and
 * the page count, and builds one UserInfo per list entry.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserAppointSheetInfo extends ListPageAble<UserInfo> {

	public static boolean parser(String jsString, UserAppointSheetInfo info) {
		// Becomes true only after every step has run; a throw leaves it false, with fields already
		// set kept on info. noMoreDatas is left as it was.
		boolean ret = false;
		if (Validator.isEffective(jsString) && (info != null)) {
			try {
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);
				if (jo.has("page")) {
					info.setCurRemotePage(jo.optInt("page"));
				}

				if (jo.has("pages")) {
					info.setRemoteTotalPageNum(jo.optInt("pages"));
				}

				if (jo.has("list")) {
					JSONArray jArray = jo.getJSONArray("list");
					List<UserInfo> page = new ArrayList<UserInfo>();
					for (int i = 0; i < jArray.size(); i++) {
						UserInfo mInfo = new UserInfo();
						UserInfo.parser(jArray.getString(i), mInfo);
						page.add(mInfo);
					}
					info.setObjects(page);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
