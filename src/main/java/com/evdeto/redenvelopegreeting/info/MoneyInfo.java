/*
 * Extends CategoryInfo with a float count and an enable flag; parser reads the count from point or
 * redenv, plus name and intro.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.Validator;

public class MoneyInfo extends CategoryInfo {
	float count;
	/**
	 * Starts true; parser never changes it.
	 */
	boolean isEnable = true;
	public interface MoneyType{
		int GcMoney = 1;
		int RedenvMoney = 2;
	}
	
	public float getCount() {
		return count;
	}
	
	public void setCount(float count) {
		this.count = count;
	}
	
	public boolean isEnable() {
		return isEnable;
	}
	
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public static boolean parser(String json, MoneyInfo info) {
		boolean isOk = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// When both point and redenv are present, redenv is read second and its value
				// wins.
				if (obj.has("point")) {
					info.setCount(obj.getFloat("point"));
				}
				if (obj.has("redenv")) {
					info.setCount(obj.getFloat("redenv"));
				}
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("intro")) {
					info.setIntro(obj.optString("intro"));
				}
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
}
