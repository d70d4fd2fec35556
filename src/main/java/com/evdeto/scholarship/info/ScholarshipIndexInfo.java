package com.evdeto.scholarship.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserRecordInfo;
import com.zenvitor.library.util.Validator;

/**
 * One scholarship ranking row: the student, the rank mark, the score, the money won and a line
 * of text. The user is null until a "user" key is parsed.
 */
public class ScholarshipIndexInfo extends UserRecordInfo {

	private String mark;
	private String score;
	private String money;
	private String info;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Absent keys leave their fields unchanged.
	 */
	public static boolean parser(String json, ScholarshipIndexInfo item) {
		if (!Validator.isEffective(json) || item == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			parseUser(obj, item);
			if (obj.has("mark")) {
				item.setMark(obj.optString("mark"));
			}
			if (obj.has("score")) {
				item.setScore(obj.optString("score"));
			}
			if (obj.has("money")) {
				item.setMoney(obj.optString("money"));
			}
			if (obj.has("info")) {
				item.setInfo(obj.optString("info"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
