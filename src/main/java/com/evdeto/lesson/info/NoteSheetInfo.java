/*
 * Holds one page of notes plus the class, course, topic and single note that came with it, as
 * parsed from a server JSON reply. parser fills the paging state and the note list kept by
 * ListPageAble, and Release frees the nested objects.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class NoteSheetInfo extends ListPageAble<NoteInfo> {

	TeacherClassInfo classInfo;

	public TeacherClassInfo getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(TeacherClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	CategoryInfo course;
	String timeZone;

	public CategoryInfo getCourse() {
		return course;
	}

	public void setCourse(CategoryInfo course) {
		this.course = course;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	NoteInfo note;

	public NoteInfo getNote() {
		return note;
	}

	public void setNote(NoteInfo note) {
		this.note = note;
	}

	CategoryInfo topic;

	public CategoryInfo getTopic() {
		return topic;
	}

	public void setTopic(CategoryInfo topic) {
		this.topic = topic;
	}

	/**
	 * Returns false when the input is ineffective, the sheet is null, or an exception stops the
	 * parse; fields set before the exception remain. "page" becomes the current remote page and
	 * "pages" is passed to setPageSize.
	 */
	public static boolean parser(String jsonString, NoteSheetInfo sheet) {
		if (!Validator.isEffective(jsonString) || null == sheet) {
			return false;
		}
		boolean flag = true;
		try {
			BaseInfo.parser(jsonString, sheet);
			JSONObject json = JSONObject.parseObject(jsonString);
			if (json.has("page")) {
				sheet.setCurRemotePage(json.optInt("page"));
			}
			if (json.has("pages")) {
				sheet.setPageSize(json.optInt("pages"));
			}
			if (json.has("class")) {
				TeacherClassInfo cInfo = new TeacherClassInfo();
				TeacherClassInfo.parser(json.optString("class"), cInfo);
				sheet.setClassInfo(cInfo);
			}
			if (json.has("course")) {
				CategoryInfo category = new CategoryInfo();
				CategoryInfo.parser(json.optString("course"), category);
				sheet.setCourse(category);
			}
			if (json.has("topic")) {
				CategoryInfo category = new CategoryInfo();
				CategoryInfo.parser(json.optString("topic"), category);
				sheet.setTopic(category);
			}
			if (json.has("timezone")) {
				sheet.setTimeZone(json.optString("timezone"));
			}

			if (json.has("list")) {
				JSONArray noteArray = JSONArray.parseArray(json
						.optString("list"));
				List<NoteInfo> namelist = new ArrayList<NoteInfo>();
				// Each array element becomes a NoteInfo even when NoteInfo.parser returns false,
				// so the list keeps the array's size and order; an empty array sets an empty list.
				for (int i = 0; i < noteArray.size(); ++i) {
					NoteInfo note = new NoteInfo();
					NoteInfo.parser(noteArray.getString(i), note);
					namelist.add(note);
				}
				sheet.setObjects(namelist);
			}
			if (json.has("note")) {
				NoteInfo note = new NoteInfo();
				// The whole reply is passed, not the "note" value; NoteInfo.parser then recurses
				// into "note" itself and also picks up top-level keys such as user and time.
				NoteInfo.parser(jsonString, note);
				sheet.setNote(note);
			}

		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public void Release() {
		super.Release();
		if (null != classInfo) {
			classInfo.Release();
		}
		if (null != course) {
			course.Release();
		}
		if (null != topic) {
			topic.Release();
		}
		if (null != note) {
			note.Release();
		}
	}
}
