/*
 * Holds the time window, display text and status strings for a class session, copied as-is from a
 * JSON object. No times are parsed or compared here.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class ClassTimeInfo extends BaseInfo {

	// enter（进入教室即上课），before（试听前2分钟），first_enter（正式上课前30分钟），enter_before（试听前30分钟）
	private String status;
	private String stime;
	private String etime;
	private String show;
	private String curtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}

	/**
	 * Reads "stime", "etime", "show" and "status", and stores "now" as curtime. Missing keys keep
	 * earlier values, and the BaseInfo fields are not filled by this parser. Returns false for an
	 * ineffective string, a null info, or an exception.
	 */
	public static boolean parser(String json, ClassTimeInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("stime")) {
				info.setStime(obj.getString("stime"));
			}
			if (obj.has("etime")) {
				info.setEtime(obj.getString("etime"));
			}
			if (obj.has("show")) {
				info.setShow(obj.getString("show"));
			}
			if (obj.has("status")) {
				info.setStatus(obj.getString("status"));
			}
			if (obj.has("now")) {
				info.setCurtime(obj.getString("now"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
