/*
 * Parses a paged list of TeacherClassInfo entries together with a title, a hint and an optional
 * teacher header. When "teacher" is present, parser builds a TeacherIndexInfo from the whole
 * response and attaches a UserInfo parsed from the nested "teacher" object. Release frees the base
 * state first and then that header.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassSheetInfo extends ListPageAble<TeacherClassInfo> {

	private String title;
	private TeacherIndexInfo mTeacherIndex;
	private String hint;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public TeacherIndexInfo getTeacherIndex() {
		return mTeacherIndex;
	}

	public void setTeacherIndex(TeacherIndexInfo teacherIndex) {
		mTeacherIndex = teacherIndex;
	}

	/**
	 * Rejects an ineffective string or a null sheet. BaseInfo.parser runs before the try, so its
	 * exceptions reach the caller, while later ones are printed and return false.
	 */
	public static boolean parser(String json, TeacherClassSheetInfo sheet) {
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		BaseInfo.parser(json, sheet);
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.getInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.getInt("pages"));
			}
			if (obj.has("hint")) {
				sheet.setHint(obj.getString("hint"));
			}
			if (obj.has("title")) {
				sheet.setTitle(obj.getString("title"));
			}
			// TeacherIndexInfo.parser receives the full json, not the "teacher" value, so the
			// header reads top-level keys. The user details come separately from the nested object
			// and are attached afterwards. A response without "teacher" keeps any earlier header.
			if (obj.has("teacher")) {
				TeacherIndexInfo teacherIndex = new TeacherIndexInfo();
				TeacherIndexInfo.parser(json, teacherIndex);
				UserInfo userInfo = new UserInfo();
				UserInfo.parser(obj.getString("teacher"), userInfo);
				teacherIndex.setUserInfo(userInfo);
				sheet.setTeacherIndex(teacherIndex);
			}
			// Each element is parsed by TeacherClassInfo.parser and added even if that parse
			// fails. The new list replaces the previous one.
			if (obj.has("list")) {
				JSONArray array = JSONArray.parseArray(obj.getString("list"));
				List<TeacherClassInfo> list = new ArrayList<TeacherClassInfo>();
				for (int i = 0; i < array.size(); i++) {
					TeacherClassInfo info = new TeacherClassInfo();
					TeacherClassInfo.parser(array.getString(i), info);
					list.add(info);
				}
				sheet.setObjects(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Calls super.Release first, then releases the teacher header if one was parsed. A sheet that
	 * never saw "teacher" has a null header and skips that step.
	 */
	@Override
	public void Release() {
		super.Release();
		if (mTeacherIndex != null) {
			mTeacherIndex.Release();
		}
	}

}
