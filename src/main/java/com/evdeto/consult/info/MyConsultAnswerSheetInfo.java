/*
 * Parses one page of the role-specific question and answer list: page number and total pages, a
 * set of tabs each read as a plain BaseInfo, and the rows, each parsed by
 * MyConsultAnswerInfo.parser from its string form.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师 家长 学生对应的问答列表
 */
public class MyConsultAnswerSheetInfo extends
		ListPageAble<MyConsultAnswerInfo> {

	/**
	 * Tab标签列表
	 */
	private List<BaseInfo> tabList;

	public List<BaseInfo> getTabList() {
		return tabList;
	}

	public void setTabList(List<BaseInfo> tabList) {
		this.tabList = tabList;
	}

	/**
	 * Needs non-empty input and a non-null target, otherwise returns false and leaves the target
	 * untouched. Tabs and rows are read only when their keys exist, so a response without tabs
	 * keeps the tab list from an earlier parse of the same object. Any exception returns false
	 * after the earlier fields are already set.
	 */
	public static boolean parser(String input, MyConsultAnswerSheetInfo tinfo) {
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
				if (obj.has("tabs")) {
					JSONArray array = obj.getJSONArray("tabs");
					List<BaseInfo> list = new ArrayList<BaseInfo>();
					for (int i = 0; i < array.size(); i++) {
						BaseInfo info = new BaseInfo();
						BaseInfo.parser(array.getString(i), info);
						list.add(info);
					}
					tinfo.setTabList(list);
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<MyConsultAnswerInfo> myConsultAnswerList = new ArrayList<MyConsultAnswerInfo>();
					for (int i = 0; i < array.size(); i++) {
						MyConsultAnswerInfo myConsultInfo = new MyConsultAnswerInfo();
						MyConsultAnswerInfo.parser(array.getString(i),
								myConsultInfo);
						myConsultAnswerList.add(myConsultInfo);
					}
					tinfo.setObjects(myConsultAnswerList);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
