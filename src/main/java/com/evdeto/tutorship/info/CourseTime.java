/*
 * Holds one time slot of a schedule day and fills it from a JSON object string;
 * CourseSchedule.parser calls parser once for each slot.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class CourseTime {
	String inid;
	String interval;
	boolean displaystatus;

	public String getInid() {
		return inid;
	}

	public void setInid(String inid) {
		this.inid = inid;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public boolean isDisplayStatus() {
		return displaystatus;
	}

	public void setDisplayStatus(boolean status) {
		this.displaystatus = status;
	}
	
	/**
	 * Returns true unless the string is empty, info is null or parsing throws. If an exception
	 * comes after some keys were read, those fields stay set.
	 */
	public static boolean parser(String json,CourseTime info){
		boolean error = true;
		if(!Validator.isEffective(json) || info == null){
			return false;
		}
		JSONObject obj;
		try{
			obj = JSONObject.parseObject(json);
			if(obj.has("inid")){
				info.setInid(obj.getString("inid"));
			}
			if(obj.has("interval")){
				info.setInterval(obj.getString("interval"));
			}
			// Only a status of 1 sets the display flag; 0 or any other number clears it.
			if(obj.has("status")){
				info.setDisplayStatus(obj.getInt("status") == 1?true:false);
			}
		}catch (Exception e){
			error = false;
			e.printStackTrace();
		}
		return error;
	}
}
