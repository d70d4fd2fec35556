/*
 * Models one page of a question's detail list together with its satisfaction state, a hint and the
 * question itself. The parser reads the page numbers and the satisfaction flag first. It then
 * builds one QuestionDetailInfo per element of "list", copies the sheet's flag onto each and hands
 * the list to ListPageAble through setObjects.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailSheetInfo extends ListPageAble<QuestionDetailInfo> {

	private String hint;// 满意度提示
	private boolean satisfy;// 是否满意
	private QuestionListItemInfo questionInfo;// 提问信息
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public QuestionListItemInfo getQuestionInfo() {
		return questionInfo;
	}

	public void setQuestionInfo(QuestionListItemInfo questionInfo) {
		this.questionInfo = questionInfo;
	}

	public QuestionDetailSheetInfo() {
		super();
		satisfy = false;
		// Created up front so that getQuestionInfo is not null when the JSON lacks "lyquestion".
		questionInfo = new QuestionListItemInfo();
	}

	public boolean isSatisfy() {
		return satisfy;
	}
	
	public void setSatisfy(boolean satisfy) {
		this.satisfy = satisfy;
	}
	
	public static boolean parser(String jsonstr, QuestionDetailSheetInfo sheet) {
		boolean result = false;
		if (!Validator.isEffective(jsonstr) || null == sheet) {
			return result;
		}
		
		try {
			BaseInfo.parser(jsonstr, sheet);
			JSONObject jobj = JSONObject.parseObject(jsonstr);
			// The page keys use optInt, but "satisfy" below uses getInt.
			if (jobj.has("page")) {
				sheet.setCurRemotePage(jobj.optInt("page"));
			}
			if (jobj.has("pages")) {
				sheet.setRemoteTotalPageNum(jobj.optInt("pages"));
			}
			// "satisfy" is read before "list" so that each entry gets this sheet's flag; 1 means
			// true.
			if (jobj.has("satisfy")) {
				sheet.setSatisfy(jobj.getInt("satisfy")==1);
			}
			if(jobj.has("hint")){
				sheet.setHint(jobj.getString("hint"));
			}
			if (jobj.has("lyquestion")) {
				QuestionListItemInfo qinfo = new QuestionListItemInfo();
				QuestionListItemInfo.parser(jobj.getString("lyquestion"), qinfo);
				sheet.setQuestionInfo(qinfo);
			}
			if (jobj.has("list")) {
				JSONArray array = jobj.getJSONArray("list");
				List<QuestionDetailInfo> list = new ArrayList<QuestionDetailInfo>();
				for (int i = 0; i < array.size(); i ++) {
				    QuestionDetailInfo info = new QuestionDetailInfo();
					QuestionDetailInfo.parser(array.getString(i), info);
					// Each entry takes the flag of the whole sheet.
					info.setSatisfyed(sheet.isSatisfy());
					list.add(info);
				}
				// The parsed list is handed to ListPageAble through setObjects.
				sheet.setObjects(list);
			}
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	@Override
	public void Release() {
		super.Release();

	}
}
