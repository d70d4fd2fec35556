/*
 * Parses one page of consult questions into the paging list. Base fields come first through
 * BaseInfo, then the page number, the total page count and the question list.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************
 * 功能_描述 : 咨询问题分页列表
 ***********************************************************************************************************
 */
@SuppressWarnings("serial")
public class ConsoultQuestionSheetInfo extends ListPageAble<ConsultQuestionInfo> {

	public static boolean parser(String json, ConsoultQuestionSheetInfo info) {
		boolean res = false;
		if (Validator.isEffective(json) && info != null) {
			JSONObject obj;
			try {
				BaseInfo.parser(json, info);
				obj = JSONObject.parseObject(json);
				if (obj.has("page")) {
					// A missing page or pages key leaves the previous paging value in place.
					info.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					info.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("list")) {
					List<ConsultQuestionInfo> list = new ArrayList<ConsultQuestionInfo>();
					JSONArray array = JSONArray.parseArray(obj.optString("list"));
					for (int i = 0; i < array.size(); i++) {
						ConsultQuestionInfo question = new ConsultQuestionInfo();
						ConsultQuestionInfo.parser(array.getString(i), question);
						list.add(question);
					}
					// Each element is parsed into its own ConsultQuestionInfo in array order, and
					// the whole list goes to setObjects in one call. An element whose parse fails
					// is still added.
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
