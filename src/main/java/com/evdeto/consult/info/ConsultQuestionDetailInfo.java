/*
 * Builds one entry of a question's detail list from JSON: common fields via BaseInfo.parser, then
 * an optional answer, comment and user, each parsed into a fresh object only when its key is
 * present.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * 问答详情中的每一项baseInfo
 */
public class ConsultQuestionDetailInfo extends ImageAble {
	/** 回答 */
	private ConsultAnswerInfo answerInfo;

	/** 点评 */
	private ConsultAnswerInfo comment;

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

	public ConsultAnswerInfo getAnswerInfo() {
		return answerInfo;
	}

	public void setAnswerInfo(ConsultAnswerInfo answerInfo) {
		this.answerInfo = answerInfo;
	}

	public ConsultAnswerInfo getComment() {
		return comment;
	}

	public void setComment(ConsultAnswerInfo comment) {
		this.comment = comment;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Returns false without changes for empty input or a null target. On an exception it returns
	 * false but keeps whatever fields were already set. The nested parsers' results are not
	 * checked, so a child that fails to parse is still attached in its default state.
	 */
	public static boolean parser(String input, ConsultQuestionDetailInfo tinfo) {
		boolean flag = false;
		if (Validator.isEffective(input) && tinfo != null) {
			try {
				BaseInfo.parser(input, tinfo);
				JSONObject obj = JSONObject.parseObject(input);
				if (obj.has("answer")) {
					ConsultAnswerInfo answerInfo = new ConsultAnswerInfo();
					ConsultAnswerInfo.parser(obj.getString("answer"),
							answerInfo);
					tinfo.setAnswerInfo(answerInfo);
				}
				if (obj.has("comment")) {
					ConsultAnswerInfo comment = new ConsultAnswerInfo();
					ConsultAnswerInfo.parser(obj.getString("comment"), comment);
					tinfo.setComment(comment);
				}
				if (obj.has("user")) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parser(obj.getString("user"), userInfo);
					tinfo.setUserInfo(userInfo);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
