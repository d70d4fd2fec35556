/*
 * Holds one received greeting: a nested UserInfo, a gbid string and a time string. parser copies
 * each one only when its key is present, and time is kept as the raw string.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class ReceiveGreetingInfo extends ImageAble {
	private UserInfo user;
	private String gbid;
	private String time;
	
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public String getGbid() {
		return gbid;
	}
	public void setGbid(String gbid) {
		this.gbid = gbid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Does not call BaseInfo.parser. Returns true only when the json passes Validator.isEffective,
	 * info is non-null and nothing throws; the nested UserInfo parser result is ignored.
	 */
	public static boolean parser(String json, ReceiveGreetingInfo info) {
		boolean isOk = false;
		try {
			if (Validator.isEffective(json) && info != null) {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.getString("user"), user);
					info.setUser(user);
				}
				if (obj.has("gbid")) {
					info.setGbid(obj.getString("gbid"));
				}
				if (obj.has("time")) {
					info.setTime(obj.getString("time"));
				}
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
}
