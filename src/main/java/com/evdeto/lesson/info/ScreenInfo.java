/*
 * Holds a screen width and height as longs and converts them to and from JSON under "width" and
 * "height"; parser fills an instance the caller gives.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class ScreenInfo {
	long width;
	long height;
	
	public ScreenInfo() {
		
	}
	
	public ScreenInfo(long width, long height) {
		this.width = width;
		this.height = height;
	}

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public long getHeight() {
		return height;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public JSONObject toJsonObject(){
		JSONObject obj = new JSONObject();
		obj.put("width", getWidth());
		obj.put("height", getHeight());
		return obj;
	}
	
	/**
	 * Returns false on an ineffective string, a null info or a parse exception; each key that is
	 * present is read with getLong, and a missing one keeps the current value.
	 */
	public static boolean parser(String json, ScreenInfo info){
		if (!Validator.isEffective(json) || info==null)
			return false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("width"))
				info.setWidth(obj.getLong("width"));
			if (obj.has("height"))
				info.setHeight(obj.getLong("height"));
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
