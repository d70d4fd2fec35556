/*
 * Holds an image together with an optional second image read from JSON, and releases both at once.
 * The static parser fills the base fields through the shared base parser. It then sets this
 * object's own image from "url", and builds a separate image from "myurl" only when that value is
 * effective.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class AssisInfo extends ImageAble{
	private ImageAble myAssis;

	public ImageAble getMyAssis() {
		return myAssis;
	}

	public void setMyAssis(ImageAble myAssis) {
		this.myAssis = myAssis;
	}
	
	/**
	 * Returns false on an invalid string or a null target without touching the target. If parsing
	 * throws, it logs and returns false, and any fields set before the failure stay set.
	 */
	public static boolean parser(String json, AssisInfo assis) {
		if (!Validator.isEffective(json) || (assis == null)) {
			return false;
		}
		boolean ret = true;
		try {
			BaseInfo.parser(json, assis);
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.has("url")) {
				assis.setImageUrl(jsonObject.optString("url"), 2012, true);
			}
			if(Validator.isEffective(jsonObject.optString("myurl"))) {
				ImageAble myAssisImage = new ImageAble();
				myAssisImage.setImageUrl(jsonObject.optString("myurl"), 2012,
						true);
				assis.setMyAssis(myAssisImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	@Override
	public void Release() {
		super.Release();
		// myAssis stays null when "myurl" was absent or not effective, hence the check.
		if(myAssis != null) {
			myAssis.Release();
		}
	}
}
