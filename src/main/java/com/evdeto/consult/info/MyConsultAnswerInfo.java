/*
 * Represents one row of a user's own questions or answers and parses it from JSON. It reads the
 * common fields, then the user, the question, the answer and a comment, building each into a new
 * object only when its key is present.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * 问答-我的问答或我的回答
 */
public class MyConsultAnswerInfo extends ImageAble {

	/**
	 * 用户信息
	 */
	private UserInfo user;

	/**
	 * 问题内容信息
	 */
	private ConsultQuestionInfo question;

	/**
	 * 回答内容
	 */
	private ConsultAnswerInfo answer;

	/**
	 * 点评内容
	 */
	private ConsultAnswerInfo comment;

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

	public ConsultAnswerInfo getAnswer() {
		return answer;
	}

	public void setAnswer(ConsultAnswerInfo answer) {
		this.answer = answer;
	}

	public ConsultAnswerInfo getComment() {
		return comment;
	}

	public void setComment(ConsultAnswerInfo comment) {
		this.comment = comment;
	}

	/**
	 * Returns false without changes for empty input or a null target. Nested results are ignored,
	 * so a question whose own parse failed is still stored. An exception here returns false yet
	 * keeps the parts set before it, such as a user parsed before a broken answer.
	 */
	public static boolean parser(String input, MyConsultAnswerInfo tinfo) {
		boolean flag = false;
		if (Validator.isEffective(input) && tinfo != null) {
			try {
				BaseInfo.parser(input, tinfo);
				JSONObject obj = JSONObject.parseObject(input);
				if (obj.has("user")) {
					UserInfo tmp = new UserInfo();
					UserInfo.parser(obj.optString("user"), tmp);
					tinfo.setUser(tmp);
				}
				if (obj.has("question")) {
					ConsultQuestionInfo tmp = new ConsultQuestionInfo();
					ConsultQuestionInfo.parser(obj.optString("question"), tmp);
					tinfo.setQuestion(tmp);
				}
				if (obj.has("answer")) {
					ConsultAnswerInfo tmp = new ConsultAnswerInfo();
					ConsultAnswerInfo.parser(obj.optString("answer"), tmp);
					tinfo.setAnswer(tmp);
				}
				if (obj.has("comment")) {
					ConsultAnswerInfo tmp = new ConsultAnswerInfo();
					ConsultAnswerInfo.parser(obj.optString("comment"), tmp);
					tinfo.setComment(tmp);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
