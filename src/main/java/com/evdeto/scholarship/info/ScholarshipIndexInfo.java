package com.evdeto.scholarship.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * One scholarship ranking row: the student, the rank mark, the score, the money won and a line
 * of text.
 */
public class ScholarshipIndexInfo extends ImageAble {

	private UserInfo userInfo;
	private String mark;
	private String score;
	private String money;
	private String info;

	/**
	 * Null until a "user" key is parsed.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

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
			if (obj.has("user")) {
				UserInfo user = new UserInfo();
				UserInfo.parser(obj.getString("user"), user);
				item.setUserInfo(user);
			}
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

	@Override
	public void Release() {
		super.Release();
		if (userInfo != null) {
			userInfo.Release();
		}
	}
}
