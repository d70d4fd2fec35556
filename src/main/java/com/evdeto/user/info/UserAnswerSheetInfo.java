/*
 * Extends the question detail sheet with one extra string, acount, which is read from the same
 * JSON after the parent parser has run.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.question.info.QuestionDetailSheetInfo;
import com.zenvitor.library.util.Validator;

public class UserAnswerSheetInfo extends QuestionDetailSheetInfo{
	private String acount;

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}
	/**
	 * Returns false for ineffective json, a null sheet or any exception. The parent parser's own
	 * return value is ignored, so true only means that this method did not throw.
	 */
	public static boolean parser(String json, UserAnswerSheetInfo sheet) {
		boolean ret = false;
		try {
			if (!Validator.isEffective(json) || null == sheet) {
				return ret;
			}
			QuestionDetailSheetInfo.parser(json, sheet);
			JSONObject object = JSONObject.parseObject(json);
			if(object.has("acount")){
				sheet.setAcount(object.getString("acount"));
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
