/*
 * Holds one correction record and fills it from a JSON reply: parser copies each key that is
 * present onto the given object and builds the nested user with UserInfo.parser. Release calls the
 * base class's Release and then the nested user's.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * One correction of an uploaded paper: the corrector, the score, the time and whether it is done.
 */
public class PaperCorrectInfo extends ImageAble {

	private String upcid;
	private String score;
	private String time;
	private boolean correct;
	private UserInfo user;

	public String getUpcid() {
		return upcid;
	}

	public void setUpcid(String upcid) {
		this.upcid = upcid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	/**
	 * Null until a "user" key is parsed.
	 */
	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * "correct" 1 means corrected. Absent keys leave their fields unchanged.
	 */
	public static boolean parser(String json, PaperCorrectInfo info) {
		// When json fails Validator.isEffective or info is null, the method returns false and
		// leaves info untouched.
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("upcid")) {
				info.setUpcid(obj.optString("upcid"));
			}
			if (obj.has("score")) {
				info.setScore(obj.optString("score"));
			}
			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}
			if (obj.has("correct")) {
				// Any value other than 1, such as 0 or 2, sets correct to false.
				info.setCorrect(1 == obj.optInt("correct"));
			}
			if (obj.has("user")) {
				// A new UserInfo is built on each parse, so a later "user" key replaces the
				// earlier user instead of merging into it.
				UserInfo user = new UserInfo();
				UserInfo.parser(obj.getString("user"), user);
				info.setUser(user);
			}
			return true;
		} catch (Exception e) {
			// A parse error is printed and reported as false, but fields set before the error stay
			// set on info.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void Release() {
		super.Release();
		// user stays null until a "user" key is parsed, so it is checked here.
		if (user != null) {
			user.Release();
		}
	}
}
