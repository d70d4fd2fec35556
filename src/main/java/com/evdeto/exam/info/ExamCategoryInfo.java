/*
 * A category entry read from JSON. It adds a title, a type and an online flag to CategoryInfo.
 * parser first fills the base fields and then these, the thumbnail image URL and any nested
 * "category" array. Each element of that array is parsed recursively into this same type and
 * stored as the sub-list.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 考试专题分类
 */
public class ExamCategoryInfo extends CategoryInfo {

	public static interface QuestionType {
		public final static int Grade = 1;
		public final static int Topic = 2;
	}

	/**
	 * ExamMainFragment compares getType against these values to choose which column screen opens.
	 */
	public static interface ExamType {
		public final static int Forcast = 1;	// 考前预测
		public final static int Exam = 2;		// 模拟考试
	}

	private String title;
	private int type;
	private boolean online;

	public ExamCategoryInfo() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static boolean parser(String json, ExamCategoryInfo info) {
		boolean flag = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				CategoryInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);

				if (obj.has("title")) {
					info.setTitle(obj.getString("title"));
				}
				if (obj.has("online")) {
					// Only the value 1 means online; 0 or any other number gives false.
					info.setOnline(obj.getInt("online") == 1);
				}
				if (obj.has("type")) {
					info.setType(obj.getInt("type"));
				}
				if (obj.has("imgurl")) {
					info.setImageUrl(obj.getString("imgurl"), Constant.ScaleType.ThumNail, true);
				}

				// Each child goes through this same method, so nesting can go to any depth. A
				// child whose parsing fails is still added with its default fields, because its
				// result is ignored.
				if (obj.has("category")) {
					JSONArray array = obj.getJSONArray("category");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						ExamCategoryInfo examinfo = new ExamCategoryInfo();
						ExamCategoryInfo.parser(array.getString(i), examinfo);
						list.add(examinfo);
					}
					info.setSubList(list);
				}
				// Any exception, such as malformed JSON, leaves the result false, but fields
				// already set keep their values.
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
