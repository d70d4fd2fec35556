/*
 * Parses one page of teacher income records into a paged list, storing the current page number,
 * the total page count and the parsed items.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserTeacherIncomeSheetInfo extends ListPageAble<UserTeacherIncomeInfo> {

	/**
	 * Returns false for ineffective data, a null sheet or any exception. page and pages are stored
	 * only when present. Each list element is parsed by UserTeacherIncomeInfo.parser into a new
	 * object, and the finished list is handed to setObjects in a single call.
	 */
	public static boolean parser(String data, UserTeacherIncomeSheetInfo sheet) {
		boolean isParsed = false;
		if (Validator.isEffective(data) && sheet != null) {
			try {
				BaseInfo.parser(data, sheet);
				JSONObject json = JSONObject.parseObject(data);
				if (json.has("page")) {
					sheet.setCurRemotePage(json.optInt("page"));
				}
				if (json.has("pages")) {
					sheet.setRemoteTotalPageNum(json.optInt("pages"));
				}

				if (json.has("list")) {
					JSONArray array = json.getJSONArray("list");
					List<UserTeacherIncomeInfo> uclist = new ArrayList<UserTeacherIncomeInfo>();
					for (int i = 0; i < array.size(); i++) {
						UserTeacherIncomeInfo ucinfo = new UserTeacherIncomeInfo();
						UserTeacherIncomeInfo.parser(array.getString(i), ucinfo);
						uclist.add(ucinfo);
					}
					sheet.setObjects(uclist);
				}
				isParsed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isParsed;
	}

}
