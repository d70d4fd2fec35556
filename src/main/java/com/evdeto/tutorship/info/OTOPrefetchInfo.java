/*
 * Gathers the data for a one-to-one booking: course and grade categories, a weekly table of
 * CourseSchedule days, a student list and point text. parser runs BaseInfo.parser on the whole
 * string first, then reads its own keys, handing each array element to the parser of its element
 * type. Release passes on to the superclass and then to the category and student items held here.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OTOPrefetchInfo extends BaseInfo {
	String title;
	String point;
	String pointmsg;
	List<CategoryInfo> courselist;
	List<CategoryInfo> gradelist;
	List<CourseSchedule> table;
	List<UserInfo> students;

	public List<CategoryInfo> getCourselist() {
		return courselist;
	}

	public void setCourselist(List<CategoryInfo> courselist) {
		this.courselist = courselist;
	}

	/**
	 * Reads and writes this class's own point field, so the value parser takes from the "point"
	 * key is the one callers see.
	 */
	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	public List<CategoryInfo> getGradeList() {
		return gradelist;
	}

	public void setGradeList(List<CategoryInfo> gradelist) {
		this.gradelist = gradelist;
	}

	public List<CourseSchedule> getTable() {
		return table;
	}

	public void setTable(List<CourseSchedule> table) {
		this.table = table;
	}

	public List<UserInfo> getStudents() {
		return students;
	}

	public void setStudents(List<UserInfo> students) {
		this.students = students;
	}

	public String getPointmsg() {
		return pointmsg;
	}

	public void setPointmsg(String pointmsg) {
		this.pointmsg = pointmsg;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns false for an empty string or a null info, and true when the whole pass completes.
	 * Once anything throws it returns false, and values read before the exception stay set.
	 */
	public static boolean parser(String json, OTOPrefetchInfo info) {
		boolean error = true;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		JSONObject obj;
		JSONArray array;
		List<CategoryInfo> list;
		CategoryInfo cinfo;
		try {
			// The base fields are parsed before this class's keys, so "point" and "title" below
			// are applied after whatever BaseInfo.parser does.
			BaseInfo.parser(json, info);
			obj = JSONObject.parseObject(json);
			if (obj.has("courselist")) {
				array = obj.getJSONArray("courselist");
				// A fresh list replaces the old one, and each array element yields one
				// CategoryInfo even if its own parse fails, since the nested result is not
				// checked. An empty array gives an empty list rather than null.
				list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					cinfo = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cinfo);
					list.add(cinfo);
				}
				info.setCourselist(list);
			}
			if (obj.has("point")) {
				info.setPoint(obj.getString("point"));
			}
			if (obj.has("pointmsg")) {
				info.setPointmsg(obj.getString("pointmsg"));
			}
			if (obj.has("title")) {
				info.setTitle(obj.getString("title"));
			}
			if (obj.has("gradelist")) {
				array = obj.getJSONArray("gradelist");
				list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					cinfo = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cinfo);
					list.add(cinfo);
				}
				info.setGradeList(list);
			}
			if (obj.has("students")) {
				array = obj.getJSONArray("students");
				List<UserInfo> glist = new ArrayList<UserInfo>();
				for (int i = 0; i < array.size(); i++) {
					UserInfo cinfo2 = new UserInfo();
					UserInfo.parser(array.getString(i), cinfo2);
					glist.add(cinfo2);
				}
				info.setStudents(glist);
			}
			// Each table entry is one day, parsed by CourseSchedule.parser, which in turn builds
			// that day's CourseTime list.
			if (obj.has("table")) {
				array = obj.getJSONArray("table");
				List<CourseSchedule> list2 = new ArrayList<CourseSchedule>();
				for (int i = 0; i < array.size(); i++) {
					CourseSchedule cinfo2 = new CourseSchedule();
					CourseSchedule.parser(array.getString(i), cinfo2);
					list2.add(cinfo2);
				}
				info.setTable(list2);
			}
		} catch (Exception e) {
			error = false;
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * Releases the superclass state first, then each item of courselist, students and gradelist; a
	 * null list is skipped.
	 */
	@Override
	public void Release() {
		super.Release();
		if(courselist != null){
			for(int i = 0 ; i < courselist.size() ; i ++){
				courselist.get(i).Release();
			}
		}
		
		if(students != null){
			for(int i = 0 ; i < students.size() ; i ++){
				students.get(i).Release();
			}
		}
		
		if(gradelist != null){
			for(int i = 0 ; i < gradelist.size() ; i ++){
				gradelist.get(i).Release();
			}
		}
	}
}
