/*
 * Holds one ranking entry made of title, intro, scholarship and time strings, which parser fills
 * from a JSON object.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class StudentRankInfo extends ImageAble{
	private String title;
	private String intro;
	private String scholarship;//奖学金
	private String time;
	
	/**
	 * Overrides the title accessors inherited from ImageAble and backs them with the title field
	 * declared in this class.
	 */
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getScholarship() {
		return scholarship;
	}
	public void setScholarship(String scholarship) {
		this.scholarship = scholarship;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Unlike the sibling parsers, this one does not call BaseInfo.parser, so only the four keys
	 * read here are filled. Missing keys keep their existing values. Ineffective json or a null
	 * info returns false at once, and any exception is printed and gives false.
	 */
	public static boolean parser(String json, StudentRankInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(json) || null == info) {
			return ret;
		}
		try {
			JSONObject object = JSONObject.parseObject(json);
			if (object.has("title")) {
				info.setTitle(object.getString("title"));
			}
			if (object.has("scholarship")) {
				info.setScholarship(object.getString("scholarship"));
			}
			if (object.has("intro")) {
				info.setIntro(object.getString("intro"));
			}
			if (object.has("time")) {
				info.setTime(object.getString("time"));
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
