/*
 * Holds a title and two identifiers read from one JSON object; PointGroupSheetInfo uses it for its
 * polist and solist entries.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class PointToChildInfo {
	
	private String title;
	private String urid;
	private String soid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}
	
	public String getSoid() {
		return soid;
	}

	public void setSoid(String soid) {
		this.soid = soid;
	}

	/**
	 * Returns nothing, so callers cannot tell a skipped or failed parse from a good one. Rejected
	 * input leaves info unchanged, and an exception keeps whatever fields were set before it.
	 */
	public static void parser(String json, PointToChildInfo info){
		try {
			if(!Validator.isEffective(json)|| null == info){
				return;
			}
			JSONObject obj = JSONObject.parseObject(json);
			if(obj.has("title")){
				info.setTitle(obj.optString("title"));
			}
			if(obj.has("urid")){
				info.setUrid(obj.optString("urid"));
			}
			if (obj.has("soid")) {
				info.setSoid(obj.optString("soid"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
