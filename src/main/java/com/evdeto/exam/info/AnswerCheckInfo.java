/*
 * Holds the check result for one question: its serial, the given answer, the correct answer and
 * whether it was right. parser fills it from a JSON object.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class AnswerCheckInfo {
	private String serial;
	private String youra;
	private String righta;
	private boolean right;
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getYoura() {
		return youra;
	}
	public void setYoura(String youra) {
		this.youra = youra;
	}
	public String getRighta() {
		return righta;
	}
	public void setRighta(String righta) {
		this.righta = righta;
	}
	public boolean isRight() {
		return right;
	}
	public void setRight(boolean right) {
		this.right = right;
	}
	/**
	 * Returns true once parsing finishes, false on an ineffective string, a null info or an
	 * exception; absent keys keep their old values.
	 */
	public static boolean parser(String json, AnswerCheckInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		try {
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("serial")) {
				info.setSerial(jobj.getString("serial"));
			}
			if (jobj.has("youra")) {
				info.setYoura(jobj.getString("youra")); 
			}
			if (jobj.has("righta")) {
				info.setRighta(jobj.getString("righta"));
			}
			if (jobj.has("right")) {
				// "right" is read as a string and counts as correct only when it equals "1"; any
				// other value, including "0", gives false.
				info.setRight("1".equals(jobj.getString("right")));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	
	}
}
