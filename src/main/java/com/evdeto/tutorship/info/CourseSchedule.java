/*
 * Builds one day of a course timetable from JSON. parser fills the day id and name, and turns each
 * element of the "list" array into a CourseTime through CourseTime.parser. It returns true unless
 * the input is empty, the target is null or parsing throws.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CourseSchedule {
	int dayid;
	String dayname;
	List<CourseTime> list;
	
	public int getDayid() {
		return dayid;
	}

	public void setDayid(int dayid) {
		this.dayid = dayid;
	}

	public String getDayname() {
		return dayname;
	}

	public void setDayname(String dayname) {
		this.dayname = dayname;
	}

	public List<CourseTime> getList() {
		return list;
	}

	public void setList(List<CourseTime> list) {
		this.list = list;
	}

	/**
	 * Absent keys leave fields unchanged. A present "list" replaces the old list with one entry
	 * per array element, and an entry is kept even when that element's own parse fails, since
	 * CourseTime.parser's result is not checked.
	 */
	public static boolean parser(String json, CourseSchedule info) {
		boolean error = true;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		JSONObject obj;
		JSONArray array;
		CourseTime ctinfo;
		List<CourseTime> list;
		try {
			obj = JSONObject.parseObject(json);
			if (obj.has("list")) {
				array = obj.getJSONArray("list");
				list = new ArrayList<CourseTime>();
				for (int i = 0; i < array.size(); i++) {
					ctinfo = new CourseTime();
					CourseTime.parser(array.getString(i), ctinfo);
					list.add(ctinfo);
				}
				info.setList(list);
			}
			if (obj.has("dayid")){
				info.setDayid(obj.getInt("dayid"));
			}
			if (obj.has("dayname")){
				info.setDayname(obj.getString("dayname"));
			}
		} catch (Exception e) {
			error = false;
			e.printStackTrace();
		}
		return error;
	}
}
