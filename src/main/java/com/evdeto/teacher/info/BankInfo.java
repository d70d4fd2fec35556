/*
 * Holds a bank record's id and name and fills them from a JSON object string. It returns false for
 * an ineffective string, a null target or any parse exception.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class BankInfo extends ImageAble {
	private String baid;
	private String name;
	public String getBaid() {
		return baid;
	}
	public void setBaid(String baid) {
		this.baid = baid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

	public static boolean parser(String result, BankInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(result) || null == info) {
			return ret;
		}
		try {
			JSONObject jsonParser = JSONObject.parseObject(result);
			// Each key is copied only if present, so absent keys leave the existing values
			// untouched.
			if(jsonParser.has("baid")){
				info.setBaid(jsonParser.getString("baid"));				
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
