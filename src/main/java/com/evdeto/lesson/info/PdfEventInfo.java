/*
 * Holds a PDF event, an action code and a page number, and converts it to and from JSON under the
 * keys "act" and "page". toJsonObject always writes both fields, and parser fills an instance the
 * caller supplies.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class PdfEventInfo {
	
	public static interface PdfAction{
		public static final int Page = 1;
	}
	
	int action;
		
	int page;
	
	public PdfEventInfo() {
		
	}
	
	public PdfEventInfo(int action) {
		this();
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public JSONObject toJsonObject(){
		JSONObject obj = new JSONObject();
		obj.put("act", getAction());
		obj.put("page", getPage());
		return obj;
	}
	
	/**
	 * Returns false if json fails Validator.isEffective, info is null or parsing throws; a missing
	 * key leaves that field as it was.
	 */
	public static boolean parser(String json, PdfEventInfo info){
		if (!Validator.isEffective(json) || info==null)
			return false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("act"))
				info.setAction(obj.optInt("act"));
			if (obj.has("page"))
				info.setPage(obj.optInt("page"));
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
