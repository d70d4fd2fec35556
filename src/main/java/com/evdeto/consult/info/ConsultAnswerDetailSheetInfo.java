/*
 * Parses one page of an answer's detail: the answering user, the answer itself, and a paged list
 * of ConsultQuestionDetailInfo entries. BaseInfo.parser runs first on the same string. Each
 * optional key is then read only when present, so absent keys leave earlier values on info
 * unchanged.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************
 * 功能_描述 : 咨询答案index
 ***********************************************************************************************************
 */
@SuppressWarnings("serial")
public class ConsultAnswerDetailSheetInfo extends ListPageAble<ConsultQuestionDetailInfo> {
	private UserInfo			user;
	/**
	 * Filled only from the answer key, through ConsultAnswerInfo.parser, which also builds its
	 * audio and image data.
	 */
	private ConsultAnswerInfo	answer;	// 代表回复

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ConsultAnswerInfo getAnswer() {
		return answer;
	}

	public void setAnswer(ConsultAnswerInfo answer) {
		this.answer = answer;
	}

	/**
	 * Returns true only when the whole object was read. It returns false for a rejected string, a
	 * null info, or any exception, and fields already set remain.
	 */
	public static boolean parser(String json, ConsultAnswerDetailSheetInfo info) {
		boolean res = false;
		if (Validator.isEffective(json) && info != null) {
			JSONObject obj;
			try {
				BaseInfo.parser(json, info);
				obj = JSONObject.parseObject(json);
				if (obj.has("page")) {
					info.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					info.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.optString("user"), user);
					info.setUser(user);
				}
				if (obj.has("answer")) {
					ConsultAnswerInfo answer = new ConsultAnswerInfo();
					ConsultAnswerInfo.parser(obj.optString("answer"), answer);
					info.setAnswer(answer);
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<ConsultQuestionDetailInfo> list = new ArrayList<ConsultQuestionDetailInfo>();
					for (int i = 0; i < array.size(); i++) {
						ConsultQuestionDetailInfo detail = new ConsultQuestionDetailInfo();
						// Each element becomes a new entry even if its own parse fails, so the
						// list length always equals the array length.
						ConsultQuestionDetailInfo.parser(array.getString(i), detail);
						list.add(detail);
					}
					info.setObjects(list);
				}
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}
}
