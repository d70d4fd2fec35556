/*
 * Extends the common reply with a single daxing string. It reads this string after the shared
 * fields, by first running BaseInfo.parser on the same input.
 */
package com.zenvitor.library.commom.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class DaxingInfo extends BaseInfo{
	
	private String daxing;
	public String getDaxing() {
		return daxing;
	}
	public void setDaxing(String daxing) {
		this.daxing = daxing;
	}
	
	public static boolean parser(String object, DaxingInfo daxingInfo){
		if (!Validator.isEffective(object) || daxingInfo == null)
			return false;
		// The result of BaseInfo.parser is ignored; bret stays false only when the second parse of
		// the string throws.
		boolean bret = false;
		try {
			BaseInfo.parser(object, daxingInfo);
			JSONObject o = JSONObject.parseObject(object);
			if (o.has("daxing")){
				daxingInfo.setDaxing(o.optString("daxing"));
			}
			bret = true;
		} catch (Exception e) {
		}
		return bret;
	}

}
