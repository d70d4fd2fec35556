/*
 * Flattens grouped sub-questions from a server JSON reply into one list. Under "info", each group
 * may carry a "smlsubjectlist" array plus intro and other texts. Every sub-question is parsed,
 * given its group's texts and appended in order. Only the very last one is flagged as last.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SmallSubjectSheetInfo extends ListPageAble<SmallSubjectInfo> {

	public static boolean parser(String jsString,
			SmallSubjectSheetInfo listAnswerInfo) {
		boolean ret = true;

		if (Validator.isEffective(jsString) && listAnswerInfo != null) {
			try {
				BaseInfo.parser(jsString, listAnswerInfo);
				JSONObject jo = JSONObject.parseObject(jsString);

				if (jo.has("info")) {
					JSONArray answerlistarray = jo.getJSONArray("info");
					List<SmallSubjectInfo> answerlist = new ArrayList<SmallSubjectInfo>();
					for (int i = 0; i < answerlistarray.size(); i++) {
						JSONObject answerjo = JSONObject.parseObject(answerlistarray
								.getString(i));
						// A group without this key adds nothing, and its intro and other texts are
						// dropped.
						if (answerjo.has("smlsubjectlist")) {
							JSONArray smlsubjectarray = answerjo
									.getJSONArray("smlsubjectlist");
							for (int j = 0; j < smlsubjectarray.size(); j++) {
								SmallSubjectInfo answerinfo = new SmallSubjectInfo();
								SmallSubjectInfo.parser(
										smlsubjectarray.getString(j), answerinfo);
								// Group-level texts are copied onto every sub-question of the
								// group, replacing whatever the sub-question's own parse set.
								if (answerjo.has("intro")) {
									answerinfo.setIntro(answerjo
											.optString("intro"));
								}
								if (answerjo.has("other")) {
									answerinfo.setOther(answerjo
											.optString("other"));
								}
								// For example, groups with 2 and 3 sub-questions give 5 items, and
								// only the fifth gets lastObj true. If the final group has no
								// sub-question list, or an empty one, no item is flagged.
								if (i == answerlistarray.size() - 1) {
									if (j == smlsubjectarray.size() - 1) {
										answerinfo.setLastObj(true);
									} else {
										answerinfo.setLastObj(false);
									}
								} else {
									answerinfo.setLastObj(false);
								}
								answerlist.add(answerinfo);
							}
						}
					}
					listAnswerInfo.setObjects(answerlist);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}
}
