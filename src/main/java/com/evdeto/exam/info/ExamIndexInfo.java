/*
 * Extends CategoryInfo into a tree of index nodes, each with a title, an online flag, a type and a
 * thumbnail image. parser reads the base category fields first and then its own keys. It turns
 * each element of "category" into a child ExamIndexInfo by calling itself, so nesting can go to
 * any depth.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

//目录
public class ExamIndexInfo extends CategoryInfo {
	public interface QuestionType {
		int Grade = 1;
		int Topic = 2;
	}

	public interface ExamType {
		int Forcast = 1;
		int Exam = 2;
	}

	private String title;
	private boolean online;
	private int type;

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

	public static boolean parser(String sSource, ExamIndexInfo objInfo) {
		boolean bFlag = false;
		if (Validator.isEffective(sSource) && objInfo != null) {
			bFlag = true;
			try {
				CategoryInfo.parser(sSource, objInfo);
				JSONObject json = JSONObject.parseObject(sSource);
				if (json.has("title")) {
					objInfo.setTitle(json.getString("title"));
				}
				if (json.has("online")) {
					// online is true only for 1.
					objInfo.setOnline(json.getInt("online") == 1);
				}
				if (json.has("type")) {
					objInfo.setType(json.getInt("type"));
				}
				if (json.has("imgurl")) {
					objInfo.setImageUrl(json.getString("imgurl"),
							Constant.ScaleType.ThumNail, true);
				}
				if (json.has("category")) {
					JSONArray list1 = json.getJSONArray("category");
					List<CategoryInfo> list = new ArrayList<>();
					for (int i = 0; i < list1.size(); i++) {
						// Children are ExamIndexInfo but are stored in a List<CategoryInfo>, so
						// callers must cast them to reach title, online or type.
						ExamIndexInfo info = new ExamIndexInfo();
						// The child's result is not checked: a child that throws catches its own
						// exception, returns false and is still added, and the parent parse goes
						// on.
						ExamIndexInfo.parser(list1.getString(i), info);
						list.add(info);
					}
					objInfo.setSubList(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bFlag = false;
			}
		}
		return bFlag;
	}
}
