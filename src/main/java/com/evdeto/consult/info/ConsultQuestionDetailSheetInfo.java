/*
 * Parses one page of a question's detail view: common fields, the current page and total page
 * count, the viewing user, the question itself and a list of detail entries. Each list element is
 * turned back into a string and handed to ConsultQuestionDetailInfo.parser, so the sheet and its
 * entries are filled in one pass.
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

/**
 * 答题问答详情列表
 */
public class ConsultQuestionDetailSheetInfo extends
		ListPageAble<ConsultQuestionDetailInfo> {
	/**
	 * 当前用户
	 */
	private UserInfo user;

	/**
	 * 问题信息
	 */
	private ConsultQuestionInfo question;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ConsultQuestionInfo getQuestion() {
		return question;
	}

	public void setQuestion(ConsultQuestionInfo question) {
		this.question = question;
	}

	/**
	 * Needs non-empty input and a non-null target, otherwise returns false and leaves the target
	 * untouched. A key that is absent leaves its field as it was, so a reused sheet keeps old
	 * values; an exception returns false after the earlier fields are already set.
	 */
	public static boolean parser(String input, ConsultQuestionDetailSheetInfo tinfo) {
		boolean flag = false;
		if (Validator.isEffective(input) && tinfo != null) {
			try {
				BaseInfo.parser(input, tinfo);
				JSONObject obj = JSONObject.parseObject(input);
				if (obj.has("page")) {
					tinfo.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					tinfo.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.optString("user"), user);
					tinfo.setUser(user);
				}
				if (obj.has("question")) {
					ConsultQuestionInfo question = new ConsultQuestionInfo();
					ConsultQuestionInfo.parser(obj.optString("question"), question);
					tinfo.setQuestion(question);
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<ConsultQuestionDetailInfo> consultQuestionDetailInfoList = new ArrayList<ConsultQuestionDetailInfo>();
					for (int i = 0; i < array.size(); i++) {
						ConsultQuestionDetailInfo info = new ConsultQuestionDetailInfo();
						ConsultQuestionDetailInfo.parser(array.getString(i), info);
						consultQuestionDetailInfoList.add(info);
					}
					tinfo.setObjects(consultQuestionDetailInfoList);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
