/*
 * Describes one teaching time range with start and end times, a day value, a list of weekday
 * categories and an on/off status, all filled from JSON by parser. getDayCn turns the weekday list
 * into display text using Android string resources.
 */
package com.evdeto.tutorship.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeachingTimeAreaInfo extends BaseInfo {
	String id;
	String sTime;
	String eTime;
	String day;
	List<CategoryInfo> dayList;
	boolean status;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	public List<CategoryInfo> getDayList() {
		return dayList;
	}

	public void setDayList(List<CategoryInfo> dayList) {
		this.dayList = dayList;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public interface TimerAreaId {
		public static final String Mornning = "1";
		public static final String Afternoon = "2";
		public static final String Night = "3";
	}
	
	/**
	 * Walks dayList in order and appends the resource text for ids "1" to "7", each followed by
	 * "、", and skips any other id. The result keeps the trailing separator and is empty when
	 * dayList is null or nothing matches. For ids 1, 3 and 9 it yields the Mon text, "、", the Wed
	 * text and "、".
	 */
	public String getDayCn(Context context) {
		String c_day = "";
		if (dayList != null) {
			for (int i = 0; i < dayList.size(); i++) {
				CategoryInfo area = dayList.get(i);
				if ("1".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Mon) + "、";
				} else if ("2".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Tue) + "、";
				} else if ("3".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Wed) + "、";
				} else if ("4".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Thurs) + "、";
				} else if ("5".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Fri) + "、";
				} else if ("6".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Sat) + "、";
				} else if ("7".equals(area.getId())) {
					c_day += HardWare.getString(context, R.string.Sun) + "、";
				}
			}
		}
		
		return c_day;
	}
	
	/**
	 * Returns true unless the string is empty, info is null or parsing throws. The exception is
	 * not printed, and fields read before it stay set.
	 */
	public static boolean parser(String json,TeachingTimeAreaInfo info) {
		boolean error = true;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		JSONObject obj;
		try {
			BaseInfo.parser(json, info);
			obj = JSONObject.parseObject(json);
			// The JSON key "inid" fills the id field that TeachingTimeAreaSheetInfo.getTimeArea
			// matches on.
			if(obj.has("inid")){
				info.setId(obj.optString("inid"));
			}
			if(obj.has("stime")){
				info.setsTime(obj.optString("stime"));
			}
			if(obj.has("etime")){
				info.seteTime(obj.optString("etime"));
			}
			if(obj.has("day")){
				info.setDay(obj.optString("day"));
			}
			if(obj.has("daylist")){
				// The day list is parsed again from its text form, and each element yields one
				// CategoryInfo whatever its own parse returns.
				JSONArray array = JSONArray.parseArray(obj.optString("daylist"));
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo cate = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cate);
					list.add(cate);
				}
				info.setDayList(list);
			}
			// Only a status of 1 sets status to true; any other number sets it to false.
			if (obj.has("status")) {
				info.setStatus(obj.optInt("status") == 1 ? true : false);
			}
		} catch (Exception e) {
			error = false;
		}
		return error;
	}
}
