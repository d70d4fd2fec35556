/*
 * Holds one badge entry, a type code plus a badge value, together with per-centre tables of type
 * codes. The same name maps to different numbers in each table; ConsultAsk, for example, is 1, 15,
 * 13 and 18. A type value therefore only has meaning together with the table the caller picks.
 * parser fills the base fields first, then type and badge.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class BadgeInfo extends BaseInfo {

	public interface Device_BadgeInfo_Type {
		
		int ConsultAsk = 1;
		int ConsultComment = 4;
	}

	public interface Tcenter_BadgeInfo_Type {

		int MyClass = 1;
		int MyClassroom = 2;
		int MyExam = 3;
		int MyFollow = 4;
		int MyFriends = 5;
		int MyQuestion = 6;
		int MyOto  = 7;
		int Point = 8;
		int Comment = 9;
		int DeletedClass = 10;
		int LPoint = 11;
		int MyReaenv = 12;
		int MyCcoupons = 13;
		int ConsultAsk = 15;
		int ConsultComment = 16;
	}

	public interface Pcenter_BadgeInfo_Type {

		int MyTeacher = 1;
		int MyChild = 2;
		int MyFriends = 3;
		int MyQuestion = 4;
		int MyHadClass = 5;
		int MyExam = 6;
		int Point = 7;
		int LPoint = 8;
		int Worth = 9;
		int MyReaenv = 10;
		int MyCcoupons = 11;
		int ConsultAsk = 13;
		int ConsultComment = 14;
	}

	public interface Scenter_BadgeInfo_Type {

		int MyHadClass = 1;
		int MyExam = 2;
		int MyQuestion = 3;
		int MyClass = 4;
		int MyTeacher = 5;
		int MyParents = 6;
		int MyFriends = 7;
		int Point = 8;
		int LPoint = 9;
		int Scholarship = 10;
		int TeacherInviteClass = 11;
		int TeacherInvitePaper = 12;
		int RedEnvGreeting = 13;
		int ClassCoupons = 14;
		int ParentInvitePaper = 15;
		int ErrorSubject = 16;
		int ConsultAsk = 18;
		int ConsultComment = 19;
	}

	/**
	 * Type code from one of the tables above; which table applies is not stored here.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Badge value exactly as read from the JSON badge key.
	 */
	private int badge;

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	/**
	 * Requires text that Validator.isEffective accepts and a non-null data. A missing key leaves
	 * the earlier value in place. Returns true once all present keys are read, or false after
	 * printing any exception, keeping assignments made before it.
	 */
	public static boolean parser(String text, BadgeInfo data) {
		boolean result = false;
		if (Validator.isEffective(text) && data != null) {
			try {
				BaseInfo.parser(text, data);
				JSONObject jo;
				jo = JSONObject.parseObject(text);
				if(jo.has("type")){
					data.setType(jo.getInt("type"));
				}
				if(jo.has("badge")){
					data.setBadge(jo.getInt("badge"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
