/*
 * Parses a category-style JSON response into a paged list of CategoryInfo, plus a title, a point
 * string and a message. parser first applies BaseInfo.parser, then reads each known key in a fixed
 * order. Any of four array keys ("category", "course_list", "course", "list") can build a list.
 * Each one that is present replaces the earlier one through setObjects.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CategorySheetInfo extends ListPageAble<CategoryInfo> {

	private String title;
	private String point;
	private String showMsg;

	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	/**
	 * Returns false for an ineffective string or a null sheet. BaseInfo.parser runs before the
	 * try, so an exception from it reaches the caller. A later exception is printed, returns
	 * false, and keeps the fields set so far.
	 */
	public static boolean parser(String json, CategorySheetInfo sheet) {
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		BaseInfo.parser(json, sheet);
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("title")) {
				sheet.setTitle(obj.getString("title"));
			}
			// When both "title" and "grade" are present, the grade's name wins because it is set
			// second. Only the grade's name is kept; the CategoryInfo itself is dropped.
			if (obj.has("grade")) {
				CategoryInfo grade = new CategoryInfo();
				CategoryInfo.parser(obj.optString("grade"), grade);
				sheet.setTitle(grade.getName());
			}
			if (obj.has("mypoint")) {
				sheet.setPoint(obj.getString("mypoint"));
			}
			// Only items from "category" get the thumbnail scale type. Items from the later array
			// keys keep whatever CategoryInfo.parser leaves.
			if (obj.has("category")) {
				JSONArray array = obj.getJSONArray("category");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo grade = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), grade);
					grade.setScaleType(Constant.ScaleType.ThumNail);
					list.add(grade);
				}
				sheet.setObjects(list);
			}
			if (obj.has("course_list")) {
				JSONArray array = obj.getJSONArray("course_list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo grade = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), grade);
					list.add(grade);
				}
				sheet.setObjects(list);
			}
			if (obj.has("course")) {
				JSONArray array = obj.getJSONArray("course");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo grade = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), grade);
					list.add(grade);
				}
				sheet.setObjects(list);
			}
			// This array is checked last. If a response carries both "course" and "list", for
			// example, the sheet ends up with the "list" items.
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo grade = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), grade);
					list.add(grade);
				}
				sheet.setObjects(list);
			}
			if (obj.has("showmsg")) {
				sheet.setShowMsg(obj.optString("showmsg"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
