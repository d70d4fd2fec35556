/*
 * Holds a titled point value; SeriesInfo parses two of these for each series.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

public class PointInfo {
	String title;
	String point;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Every read passes the stored text through DataConverter.RemoveZeroAndDot, while the field
	 * keeps the raw value.
	 */
	public String getPoint() {
		return DataConverter.RemoveZeroAndDot(point);
	}

	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * Success starts false and becomes true only if no exception occurs; exceptions are swallowed
	 * without output.
	 */
	public static boolean parser(String json,PointInfo info){
		boolean error = false;
		
		if(Validator.isEffective(json) && info!= null){
			try {
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("title")){
					info.setTitle(obj.optString("title"));
				}
				if(obj.has("point")){
					info.setPoint(obj.optString("point"));
				}
				error = true;
			} catch (Exception e) {
			}
		}
		
		return error;
	}
}
