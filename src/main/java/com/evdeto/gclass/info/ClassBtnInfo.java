/*
 * Describes one class-page button parsed from a JSON object: name, up and down colors, key, badge
 * count, id and whether it can be clicked. BtnType lists integer constants for the kinds of
 * button.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class ClassBtnInfo extends ImageAble {
	public interface BtnType {
		// 我的笔记
		public int btnType_MyNotes = 1;
		// 共享笔记
		public int btnType_CMNotes = 2;
		// 发问题
		public int btnType_Question = 3;
		// 课后测
		public int btnType_Test = 4;
		// 课后作业
		public int btnType_Homework = 5;
		// 参考资料
		public int btnType_Reference = 6;
	}

	private int btnid;
	// 小红点 提示
	private int badge;
	String key;
	// 名称
	String name;
	String uColor;
	String dColor;
	boolean canClick;

	public int getBtnid() {
		return btnid;
	}

	public void setBtnid(int btnid) {
		this.btnid = btnid;
	}

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getuColor() {
		return uColor;
	}

	public void setuColor(String uColor) {
		this.uColor = uColor;
	}

	public String getdColor() {
		return dColor;
	}

	public void setdColor(String dColor) {
		this.dColor = dColor;
	}

	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	/**
	 * Reads only the listed keys and does not call BaseInfo.parser. An absent key keeps the
	 * field's prior value, which on a new object is 0, null or false. An exception is printed and
	 * returns false, and fields set before it stay set.
	 */
	public static boolean parser(String json, ClassBtnInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("name")) {
				info.setName(obj.getString("name"));
			}
			if (obj.has("ucolor")) {
				info.setuColor(obj.getString("ucolor"));
			}
			if (obj.has("dcolor")) {
				info.setdColor(obj.getString("dcolor"));
			}
			if (obj.has("key")) {
				info.setKey(obj.getString("key"));
			}
			if (obj.has("badge")) {
				info.setBadge(obj.getInt("badge"));
			}
			if (obj.has("btnid")) {
				info.setBtnid(obj.getInt("btnid"));
			}
			// Only the integer 1 counts as clickable; 0 or any other value sets false.
			if (obj.has("click")) {
				info.setCanClick(obj.getInt("click") == 1);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
