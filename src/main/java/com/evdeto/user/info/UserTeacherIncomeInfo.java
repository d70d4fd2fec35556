package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

/**
 * One income record of a teacher's class: the student who paid, the points, the time, and
 * whether the class was a video one (live 1) or a live one.
 */
public class UserTeacherIncomeInfo extends UserRecordInfo {

	private String time;
	private int live;

	public UserTeacherIncomeInfo() {
		setUserInfo(new UserInfo());
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	/**
	 * Absent keys leave their fields unchanged.
	 */
	public static boolean parser(String json, UserTeacherIncomeInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			parseUser(obj, info);
			if (obj.has("point")) {
				info.setPoint(obj.optString("point"));
			}
			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}
			if (obj.has("live")) {
				info.setLive(obj.optInt("live"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
