/*
 * Represents one note with its own image, an optional modified image in modify, an author, a time
 * and a favourite flag, filled from JSON by parser and freed by Release.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class NoteInfo extends ImageAble {

	private String id;
	/**
	 * 修改图片
	 */
	ImageAble modify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ImageAble getModify() {
		return modify;
	}

	public void setModify(ImageAble modify) {
		this.modify = modify;
	}

	String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	boolean isFav;

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	/**
	 * Keys are read in order, and a nested "note" object is parsed into the same info by a
	 * recursive call. Outer unid, otimgurl, myimgurl and time, applied after that call, override
	 * nested values, while outer user and isfav can be overwritten by it. The recursive call's
	 * result is ignored; only an exception here returns false.
	 */
	public static boolean parser(String jsonString, NoteInfo info) {
		if (!Validator.isEffective(jsonString) || null == info) {
			return false;
		}
		try {
			JSONObject json = JSONObject.parseObject(jsonString);
			if (json.has("user")) {
				UserInfo tuser = new UserInfo();
				UserInfo.parser(json.optString("user"), tuser);
				info.setUser(tuser);
			}
			if (json.has("isfav")) {
				info.setFav(json.optInt("isfav") == 1 ? true : false);
			}
			if (json.has("note")) {
				parser(json.optString("note"), info);
			}
			if (json.has("unid")) {
				info.setId(json.optString("unid"));
			}
			if (json.has("otimgurl")) {
				info.setImageUrl(json.optString("otimgurl"),
						2002, true);
			}

			if (json.has("myimgurl")) {
				ImageAble able = new ImageAble();
				able.setImageUrl(json.optString("myimgurl"),
						2002, true);
				info.setModify(able);
			}

			if (json.has("time")) {
				info.setTime(json.optString("time"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Frees the base image through super, then the modified image and the author when set.
	 */
	public void Release() {
		super.Release();
		if (null != modify) {
			modify.Release();
		}
		if (null != user) {
			user.Release();
		}
	}
}
