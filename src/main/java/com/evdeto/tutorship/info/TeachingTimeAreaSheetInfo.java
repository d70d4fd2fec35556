/*
 * Holds a page of TeachingTimeAreaInfo items along with point values and a switch flag and
 * message. parser fills it from JSON after BaseInfo.parser reads the whole string, and getTimeArea
 * then finds an item of the loaded page by its id.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeachingTimeAreaSheetInfo extends ListPageAble<TeachingTimeAreaInfo> {
	private String point;
	private String pointKey;
	private String pointMsg;
	private String max_point;
	private boolean switchAllow;
	private String switchMsg;

	public boolean isSwitchAllow() {
		return switchAllow;
	}

	public void setSwitchAllow(boolean switchAllow) {
		this.switchAllow = switchAllow;
	}

	public String getSwitchMsg() {
		return switchMsg;
	}

	public void setSwitchMsg(String switchMsg) {
		this.switchMsg = switchMsg;
	}

	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	public String getPointKey() {
		return pointKey;
	}

	public void setPointKey(String pointKey) {
		this.pointKey = pointKey;
	}

	public String getPointMsg() {
		return pointMsg;
	}

	public void setPointMsg(String pointMsg) {
		this.pointMsg = pointMsg;
	}

	public String getMax_point() {
		return max_point;
	}

	public void setMax_point(String max_point) {
		this.max_point = max_point;
	}
	
	/**
	 * Searches the loaded items in order and returns the first whose id equals the argument, so
	 * duplicate ids resolve to the earliest item. It returns null when the id is not effective, no
	 * data is loaded or nothing matches.
	 */
	public TeachingTimeAreaInfo getTimeArea(String id){
		if(!Validator.isEffective(id) || getDatas()==null || getSize()<=0){
			return null;
		}
		for(int i=0;i<getSize();i++){
			TeachingTimeAreaInfo info = getItem(i);
			if(id.equals(info.getId())){
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Returns true unless the string is empty, sheet is null or an exception is thrown. Values set
	 * before the exception stay in place.
	 */
	public static boolean parser(String json, TeachingTimeAreaSheetInfo sheet) {
		boolean error = true;
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		JSONObject obj;
		JSONArray array;
		List<TeachingTimeAreaInfo> list;
		TeachingTimeAreaInfo tutor;
		try {
			BaseInfo.parser(json, sheet);
			obj = JSONObject.parseObject(json);
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}
			// Only a switch value of 1 allows switching; any other number disallows it.
			if (obj.has("switch")) {
				sheet.setSwitchAllow((obj.optInt("switch") == 1) ? true : false);
			}
			if (obj.has("switchmsg")) {
				sheet.setSwitchMsg(obj.optString("switchmsg"));
			}
			// The point values, including max_point, are kept as text.
			if (obj.has("point")) {
				sheet.setPoint(obj.getString("point"));
			}
			if (obj.has("pointkey")) {
				sheet.setPointKey(obj.getString("pointkey"));
			}
			if (obj.has("pointmsg")) {
				sheet.setPointMsg(obj.getString("pointmsg"));
			}
			if (obj.has("max_point")) {
				sheet.setMax_point(obj.getString("max_point"));
			}
			if (obj.has("list")) {
				array = obj.getJSONArray("list");
				list = new ArrayList<TeachingTimeAreaInfo>();
				for (int i = 0; i < array.size(); i++) {
					tutor = new TeachingTimeAreaInfo();
					TeachingTimeAreaInfo.parser(array.getString(i),tutor);
					list.add(tutor);
				}
				// The page's items are replaced by the new list, with one TeachingTimeAreaInfo per
				// array element even when that element's parse fails.
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			error = false;
			e.printStackTrace();
		}
		return error;
	}
}
