/*
 * One archive menu entry with a type code, a name, a badge flag and an image. getBadgeInfoType
 * translates the MyArchivesType code into the matching code in BadgeInfo.Scenter_BadgeInfo_Type,
 * because the two tables number the same items differently. parser reads the entry from JSON.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class MyArchivesInfo extends ImageAble {
	
	public interface MyArchivesType {
		int Type_HadClass = 1;
		int Type_Exam = 2;
		int Type_Question = 3;
		int Type_Classroom = 4;
		int Type_Teacher = 5;
		int Type_HadNotClass = 6;
		
		int Type_Teacher_Invite_Me = 7;
		int Type_Teacher_Assign_Exam = 8; //老师留过的作业
		int Type_Parent_Assign_Exam = 9;  //家长给孩子发的试卷
		int Type_Error_subject = 10;      //错误集
	}
	
	private int type;
	private String name;
	private boolean badge;
	
	public boolean isBadge() {
		return badge;
	}

	public void setBadge(boolean badge) {
		this.badge = badge;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The result comes from a switch. Types 1, 2, 3 and 5 map to the same numbers; Type_Classroom
	 * 4 maps to MyClass 4; 7 maps to 11, 8 to 12, 9 to 15 and 10 to 16. Any other code, such as
	 * Type_HadNotClass 6, is returned unchanged.
	 */
	public int getBadgeInfoType(){
		int badge_type;
		switch (type) {
		case MyArchivesType.Type_HadClass:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.MyHadClass;
			break;
		case MyArchivesType.Type_Exam:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.MyExam;
			break;
		case MyArchivesType.Type_Question:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.MyQuestion;
			break;
		case MyArchivesType.Type_Classroom:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.MyClass;
			break;
		case MyArchivesType.Type_Teacher:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.MyTeacher;
			break;
		case MyArchivesType.Type_Teacher_Invite_Me:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.TeacherInviteClass;
			break;
		case MyArchivesType.Type_Teacher_Assign_Exam:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.TeacherInvitePaper;
			break;
		case MyArchivesType.Type_Parent_Assign_Exam:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.ParentInvitePaper;
			break;
		case MyArchivesType.Type_Error_subject:
			badge_type = BadgeInfo.Scenter_BadgeInfo_Type.ErrorSubject;
			break;
		default:
			badge_type = type;
			break;
		}
		return badge_type;
	}
	
	/**
	 * Returns nothing, so rejected input is silently ignored and an exception is only printed.
	 * Fields assigned before a failure stay set.
	 */
	public static void parser(String text, MyArchivesInfo data) {
		try {
			if (Validator.isEffective(text) && data != null) {
				JSONObject jobject = JSONObject.parseObject(text);
				if (jobject.has("badge")) {
					// badge 1 gives true; any other integer gives false.
					data.setBadge(jobject.getInt("badge")==1 ? true:false);
				}
				if (jobject.has("name")) {
					data.setName(jobject.getString("name"));
				}
				if (jobject.has("type")) {
					data.setType(jobject.getInt("type"));
				}
				if (jobject.has("imgurl")) {
					data.setImageUrl(jobject.getString("imgurl"), 2002, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
