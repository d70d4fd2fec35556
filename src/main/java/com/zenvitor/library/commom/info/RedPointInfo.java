/*
 * Tracks which icons should show a red dot. parser fills a map from a "list" of key/value entries,
 * and getRedPoint answers for each key. The map is created once and never cleared, so repeated
 * parses add to it, and a later entry for the same key replaces the earlier value.
 */
package com.zenvitor.library.commom.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 红点
 */

public class RedPointInfo {
	private Map<String,String> redpoint = new HashMap<String, String>();// 红点
	String msgerr;// 消息 err
	String msginfo;// 消息 msg

	public Map<String, String> getRedpoint() {
		return redpoint;
	}
	/**
	 * True only when the stored value for key is exactly "1"; a missing key or any other value
	 * gives false.
	 */
	public boolean getRedPoint(String key){//该图标下面是否有小红点
		if(redpoint == null){
			return false;
		}
		if(redpoint.get(key) == null){
			return false;
		}
		return redpoint.get(key).equals("1");
	}
	
	public String getMsgerr() {
		return msgerr;
	}

	public void setMsgerr(String msgerr) {
		this.msgerr = msgerr;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public void setMsginfo(String msginfo) {
		this.msginfo = msginfo;
	}
	
	public static boolean parser(String object, RedPointInfo info) {
		// Returns true for every non-null string, even when parsing throws or info is null;
		// entries read before a failure stay in the map.
		if(object == null){
			return false;
		}
		try {
			JSONObject o = JSONObject.parseObject(object);
			info.setMsgerr(o.optString("mberr"));
			info.setMsginfo(o.optString("msg"));
			if (o.has("list")) {
				JSONArray mary = o.getJSONArray("list");
				for (int i = 0; i < mary.size(); i++) {
					// An entry without "key" is stored under "", and an entry without "value"
					// stores "".
					String key = "";
					String value = "";
					JSONObject mo = JSONObject.parseObject(mary.getString(i));
					if (mo.has("key")) {
						key = mo.optString("key");
					}
					if (mo.has("value")) {
						value = mo.optString("value");
					}
					info.redpoint.put(key,value);
				}
			}
		} catch (Exception e) {
		}
		return true;
	}
}
