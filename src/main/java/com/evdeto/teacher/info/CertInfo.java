/*
 * Holds a certificate record's id and name and fills them from a JSON object string. It returns
 * false for an ineffective string, a null target or any parse exception.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class CertInfo extends ImageAble {
	private String ccid;
	private String name;
	public String getCcid() {
		return ccid;
	}
	/**
	 * The id setter is named setCcd, and it is what the parser calls for the "ccid" key; a missing
	 * key leaves the id as it was.
	 */
	public void setCcd(String ccid) {
		this.ccid = ccid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public static boolean parser(String result, CertInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(result) || null == info) {
			return ret;
		}
		try {
			JSONObject jsonParser = JSONObject.parseObject(result);
			if(jsonParser.has("ccid")){
				info.setCcd(jsonParser.getString("ccid"));				
			}
			if(jsonParser.has("name")){
				info.setName(jsonParser.getString("name"));				
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
