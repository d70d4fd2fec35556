/*
 * Fills an RtmpServerInfo from a JSON string. BaseInfo.parser sets the shared base fields first.
 * Then server and streamid are copied only when their keys are present, so a missing key leaves
 * that field as it was.
 */
package com.evdeto.rtmp;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class RtmpServerInfo extends BaseInfo {
	String server;
	
	String streamid;
	
	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
	
	public String getStreamid() {
		return streamid;
	}

	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}

	/**
	 * Returns false without touching info when the string fails Validator.isEffective or info is
	 * null. It also returns false when parsing throws, and any fields already set before the
	 * exception stay set.
	 */
	public static boolean parser(String jsonstr, RtmpServerInfo info) {
		boolean ret = false;
		if (Validator.isEffective(jsonstr) && info != null) {
			try {
				BaseInfo.parser(jsonstr, info);
				
				JSONObject jb = JSONObject.parseObject(jsonstr);
				if (jb.has("server")) {
					info.setServer(jb.getString("server"));
				}
				if (jb.has("streamid")) {
					info.setStreamid(jb.getString("streamid"));
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
