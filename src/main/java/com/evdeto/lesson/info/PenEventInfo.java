/*
 * Holds a pen setting, a color string and a color index, and converts it to and from JSON under
 * the keys "pen" and "index"; parser writes into an instance the caller provides.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

/**
 * 画笔
 *
 */
public class PenEventInfo {
	private String penColor;	
	/**
	 * Starts at -1 and keeps that value unless a constructor, the setter or a parsed "index" key
	 * replaces it.
	 */
	private int penColorIndex = -1;

	public PenEventInfo() {
	}
	
	public PenEventInfo(int index, String colorStr) {
		this.penColorIndex = index;
		this.penColor = colorStr;
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	public int getPenColorIndex() {
		return penColorIndex;
	}

	public void setPenColorIndex(int penColorIndex) {
		this.penColorIndex = penColorIndex;
	}

	public JSONObject toJsonObject(){
		JSONObject obj = new JSONObject();
		obj.put("pen", getPenColor());
		obj.put("index", getPenColorIndex());
		return obj;
	}
	
	/**
	 * Returns false on an ineffective string, a null info or a parse exception; absent keys keep
	 * their current values.
	 */
	public static boolean parser(String json, PenEventInfo info){
		if (!Validator.isEffective(json) || info==null)
			return false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("pen"))
				info.setPenColor(obj.optString("pen"));
			if (obj.has("index"))
				info.setPenColorIndex(obj.optInt("index"));
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
