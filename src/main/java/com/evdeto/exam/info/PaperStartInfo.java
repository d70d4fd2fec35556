/*
 * Parses the response to starting a paper: an upid string and the serial number to resume from.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class PaperStartInfo extends BaseInfo {
	String upid;
	int goserial;

	public String getUpid() {
		return upid;
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	/**
	 * Turns the stored 1-based serial into a 0-based index. For example, 3 gives 2, and both 1 and
	 * 0 give 0; a negative value also gives 0.
	 */
	public int getGoserial() {
		int serial = 0;
		if (goserial > 0) {
			serial = goserial - 1;
		}
		return serial;
	}

	public void setGoserial(int goserial) {
		this.goserial = goserial;
	}

	public static boolean parser(String json, PaperStartInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("upid")) {
					info.setUpid(obj.getString("upid"));
				}
				if (obj.has("goserial")) {
					info.setGoserial(obj.optInt("goserial"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
