/*
 * Holds one consult index page, made of a user, a question and a list of answer entries, and fills
 * it from a JSON string. parser reads each of the three keys only when it is present and hands its
 * sub-object to the matching type's own parser.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************
 * 功能_描述 : 咨询index
 ***********************************************************************************************************
 */
@SuppressWarnings("serial")
public class ConsoultIndexInfo extends ImageAble {
	private UserInfo					userInfo;
	private ConsultQuestionInfo			questionInfo;
	private List<MyConsultAnswerInfo>	list;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ConsultQuestionInfo getQuestionInfo() {
		return questionInfo;
	}

	public void setQuestionInfo(ConsultQuestionInfo questionInfo) {
		this.questionInfo = questionInfo;
	}

	public List<MyConsultAnswerInfo> getList() {
		return list;
	}

	public void setList(List<MyConsultAnswerInfo> list) {
		this.list = list;
	}

	/**
	 * Returns false when json fails Validator, when info is null, or when parsing throws, and
	 * fields set before the exception stay set. The nested parsers' results are ignored, so a bad
	 * sub-object still yields a new, possibly partly empty, object.
	 */
	public static boolean parser(String json, ConsoultIndexInfo info) {
		boolean res = false;
		if (Validator.isEffective(json) && info != null) {
			JSONObject obj;
			try {
				obj = JSONObject.parseObject(json);
				if (obj.has("user")) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parser(obj.optString("user"), userInfo);
					info.setUserInfo(userInfo);
				}
				if (obj.has("question")) {
					ConsultQuestionInfo questionInfo = new ConsultQuestionInfo();
					ConsultQuestionInfo.parser(obj.optString("question"), questionInfo);
					info.setQuestionInfo(questionInfo);
				}
				if (obj.has("answer_list")) {
					JSONArray array = obj.getJSONArray("answer_list");
					List<MyConsultAnswerInfo> list = new ArrayList<MyConsultAnswerInfo>();
					for (int i = 0; i < array.size(); i++) {
						MyConsultAnswerInfo answerInfo = new MyConsultAnswerInfo();
						MyConsultAnswerInfo.parser(array.getString(i), answerInfo);
						list.add(answerInfo);
					}
					// The list replaces any previous one rather than adding to it. An empty array
					// gives an empty list, while a missing key leaves the old list untouched.
					info.setList(list);
				}
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}
}
