/*
 * Parses one page of a school list into ListPageAble items and marks each school for level-grouped
 * display. After BaseInfo.parser and the paging keys, each list entry becomes a SchoolInfo that is
 * compared with the one before it by level.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表
 */
public class SchoolSheetInfo extends ListPageAble<SchoolInfo> {

	public static boolean parser(String jsondata, SchoolSheetInfo si) {
		boolean ret = true;
		if (Validator.isEffective(jsondata) && si != null) {
			try {
				BaseInfo.parser(jsondata, si);
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("page")) {
					si.setCurRemotePage(jobj.optInt("page"));
				}
				if (jobj.has("pages")) {
					si.setRemoteTotalPageNum(jobj.optInt("pages"));
				}
				JSONArray jarr;
				if (jobj.has("list")) {
					jarr = jobj.getJSONArray("list");
					List<SchoolInfo> objlist = new ArrayList<SchoolInfo>();
					// Previous school, kept so a level change can close its group.
					SchoolInfo lastschool = null;
					int size = jarr.size();
					for (int i = 0; i < size; ++i) {
						SchoolInfo schoolinfo = new SchoolInfo();
						SchoolInfo.parser(jarr.getString(i), schoolinfo);
						
						if (lastschool != null) {
							// Null-safe level comparison: an equal level continues the group, a
							// change closes the previous group and opens a new one. For levels A,
							// A, B the titles come out true, false, true and the last flags false,
							// true, true.
							if (schoolinfo.getLevel() == null ? lastschool.getLevel() == null : schoolinfo.getLevel().equals(lastschool.getLevel())) {
								lastschool.setIsLast(false);
								schoolinfo.setNeedShowTitle(false);
							} else {
								lastschool.setIsLast(true);
								schoolinfo.setNeedShowTitle(true);
							}
						} else {
							schoolinfo.setNeedShowTitle(true);
						}
						// The final entry always closes its group, since no later entry will.
						if (i == size -1) {
							schoolinfo.setIsLast(true);
						}
						objlist.add(schoolinfo);
						lastschool = schoolinfo;
					}
					si.setObjects(objlist);
				}
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
		} else {
			ret = false;
		}
		return ret;
	}

}
