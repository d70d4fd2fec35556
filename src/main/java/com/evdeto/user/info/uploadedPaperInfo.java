/*
 * Holds one uploaded paper's id, name, point total, upload time, status and an image URL, and
 * fills them from a JSON string through the static parser, which first lets BaseInfo.parser fill
 * the common fields.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;

public class uploadedPaperInfo extends ImageAble {
	
	String puid; // 试卷唯一编号
	String name; // 试卷名称
	String lpoint; // 试卷分析总积分
	String time; // 教师上传试卷时间
	String stage; // 教师上传试卷状态

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLpoint() {
		return lpoint;
	}

	public void setLpoint(String lpoint) {
		this.lpoint = lpoint;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * Returns false for a null argument or when any step throws, otherwise true. Only keys present
	 * in the JSON overwrite their field, so absent keys leave earlier values in place.
	 */
	public static boolean parser(String content, uploadedPaperInfo info) {
		if (content == null || info == null)
			return false;
		try {
			BaseInfo.parser(content, info);
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject.has("puid"))
				info.setPuid(jsonObject.optString("puid"));
			if (jsonObject.has("name"))
				info.setName(jsonObject.optString("name"));
			if (jsonObject.has("imgurl")) {
				info.setImageUrl(jsonObject.getString("imgurl"), 2002, true);
			}
			if (jsonObject.has("lpoint"))
				info.setLpoint(jsonObject.optString("lpoint"));
			if (jsonObject.has("stage"))
				info.setStage(jsonObject.optString("stage"));
			if (jsonObject.has("time"))
				info.setTime(jsonObject.optString("time"));

		} catch (Exception ex) {
			// Fields set before the failure keep their new values, so a false result can still
			// leave the object partly filled.
			ex.printStackTrace();
			return false;
		}
		return true;
	}


}
