/*
 * Parses a graded answer sheet: the score, rank and highest-score strings plus one AnswerCheckInfo
 * per entry of "list". BaseInfo.parser fills the inherited fields first, then the sheet's own keys
 * are read from a second parse of the same JSON.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AnswerCheckSheet extends BaseInfo {

	private String score;
	private String rank;//排名
	private String highest;//最高分
	private List<AnswerCheckInfo> checkList;
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getHighest() {
		return highest;
	}
	public void setHighest(String highest) {
		this.highest = highest;
	}
	public List<AnswerCheckInfo> getCheckList() {
		return checkList;
	}
	public void setCheckList(List<AnswerCheckInfo> checkList) {
		this.checkList = checkList;
	}
	public static boolean parser(String json, AnswerCheckSheet sheet) {
		boolean result = false;
		if (!Validator.isEffective(json) || sheet == null) {
			return result;
		}
		try {
			// Its return value is ignored, so a failure there does not stop the sheet's own fields
			// from being read.
			BaseInfo.parser(json,sheet);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("score")) {
				sheet.setScore(jobj.getString("score"));
			}
			if (jobj.has("rank")) {
				sheet.setRank(jobj.optString("rank"));
			}
			if (jobj.has("highest")) {
				sheet.setHighest(jobj.optString("highest"));
			}
			if (jobj.has("list")) {
				// Each element is taken as a string and parsed on its own; the nested parser's
				// result is not checked, so an element that fails to parse is still added with
				// whatever fields it got.
				JSONArray listobj = jobj.getJSONArray("list");
				List<AnswerCheckInfo> list = new ArrayList<AnswerCheckInfo>();
				for (int j = 0; j < listobj.size(); j++) {
					AnswerCheckInfo acinfo = new AnswerCheckInfo();
					AnswerCheckInfo.parser(listobj.getString(j), acinfo);
					list.add(acinfo);
				}
				// The list is replaced only when "list" is present; otherwise any earlier list
				// stays.
				sheet.setCheckList(list);
			}
			result = true;
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
