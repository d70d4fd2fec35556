package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * One credit record: why it was given or taken, how many, and when.
 */
public class MyIntegralInfo extends ImageAble {

	private String cause;
	private String count;
	private String time;

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Absent keys leave their fields unchanged.
	 */
	public static boolean parser(String json, MyIntegralInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("cause")) {
				info.setCause(obj.optString("cause"));
			}
			if (obj.has("count")) {
				info.setCount(obj.optString("count"));
			}
			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
