/*
 * Parses a teacher-title category tree. The CategoryInfo parser runs first, then uttid and name
 * overwrite the id and name, and each entry of list is parsed recursively into a child
 * TeacherTitleInfo.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherTitleInfo extends CategoryInfo {
	public static boolean parser(String in, TeacherTitleInfo info) {
		// Only null input or a null target is rejected before parsing.
		if (in == null || info == null) {
			return false;
		}
		try {
			CategoryInfo.parser(in, info);// { "id": "3", "name": "小学", "list": [ { "id":
										// "9", "name": "3年级" }, ]},
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("uttid")) {
				info.setId(obj.getString("uttid"));
			}
			if (obj.has("name")) {
				info.setName(obj.getString("name"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					TeacherTitleInfo course = new TeacherTitleInfo();
					// Recursion depth follows the nesting of list in the JSON, and a child is
					// added even if its own parse fails.
					parser(array.getString(i), course);
					list.add(course);
				}
				info.setSubList(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
