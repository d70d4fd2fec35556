/*
 * Parses a paged sheet of question entries from JSON, together with a hint and the sheet's student
 * and teacher users. parser first lets BaseInfo read its fields from the same string, then reads
 * "hint", "suser" and "tuser", and builds the list from "list". Each question starts with the
 * sheet's users and gets a same-person flag by comparing its student id with the previous entry's.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionSheetInfo extends ListPageAble<QuestionDescInfo>{

	private String hint;
	private UserInfo studentInfo;
	private UserInfo teacherInfo;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public UserInfo getStudentInfo() {
		return studentInfo;
	}

	public void setStudentInfo(UserInfo studentInfo) {
		this.studentInfo = studentInfo;
	}

	public UserInfo getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(UserInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public static boolean parser(String json, QuestionSheetInfo info) {
		if (!Validator.isEffective(json) || info==null)
			return false;
		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("hint"))
				info.setHint(obj.optString("hint"));
			if (obj.has("suser")) {
				UserInfo uinfo = new UserInfo();
				UserInfo.parser(obj.getString("suser"), uinfo);
				info.setStudentInfo(uinfo);
			}
			if (obj.has("tuser")) {
				UserInfo tinfo = new UserInfo();
				UserInfo.parser(obj.getString("tuser"), tinfo);
				info.setTeacherInfo(tinfo);
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<QuestionDescInfo> subjectlist = new ArrayList<QuestionDescInfo>();
				String lastid = "";
				for(int i=0; i<array.size();i++) {
					QuestionDescInfo question = new QuestionDescInfo();
					// These are set before the entry parses, so it inherits the sheet's users
					// unless its own JSON supplies others; this needs suser and tuser read above
					// first.
					question.setTeacherInfo(info.getTeacherInfo());
					question.setStudentInfo(info.getStudentInfo());
					QuestionDescInfo.parser(array.getString(i), question);
					UserInfo studentInfo = question.getStudentInfo();
					if (studentInfo != null) {
						String id = studentInfo.getUserId();
						// The first entry with a student is always marked same; later ones only
						// when the id is effective and equals the previous id, so ids A, A, B give
						// true, true, false.
						if (i>0) {
							if (Validator.isEffective(id) && id.equals(lastid))
								question.setSamePerson(true);
							else
								question.setSamePerson(false);
						}
						else
							question.setSamePerson(true);
						lastid = id;
					} else {
						// Clearing lastid means the entry after one with no student never matches.
						lastid = "";
						question.setSamePerson(false);
					}
					subjectlist.add(question);
				}
				info.setObjects(subjectlist);
				return true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void Release() {
		super.Release();
	}

}
