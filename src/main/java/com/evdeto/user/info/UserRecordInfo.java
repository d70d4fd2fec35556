package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;

/**
 * A record about one user, who comes as its "user" object (a scholarship ranking row, a class's
 * income record); the user is released with the record.
 */
public class UserRecordInfo extends ImageAble {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** Reads the "user" object, when there is one, as the record's user. */
	protected static void parseUser(JSONObject obj, UserRecordInfo info) {
		if (obj.has("user")) {
			UserInfo user = new UserInfo();
			UserInfo.parser(obj.getString("user"), user);
			info.setUserInfo(user);
		}
	}

	@Override
	public void Release() {
		super.Release();
		if (userInfo != null) {
			userInfo.Release();
		}
	}
}
