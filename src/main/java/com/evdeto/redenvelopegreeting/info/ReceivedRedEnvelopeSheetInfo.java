/*
 * Parses one page of received red envelopes. The summary stats and each range-list entry become
 * CategoryInfo objects, and "page" and "pages" feed the ListPageAble paging state. Each element of
 * "list" is parsed into a ReceivedRedEnvelopeInfo and stored through setObjects. The "redenv"
 * value is kept as a raw string rather than parsed.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ReceivedRedEnvelopeSheetInfo extends
		ListPageAble<ReceivedRedEnvelopeInfo> {

	private String redEnv;
	private List<CategoryInfo> redEnvelopeList;
	private CategoryInfo sumInfo;

	public String getRedEnv() {
		return redEnv;
	}

	public void setRedEnv(String redEnv) {
		this.redEnv = redEnv;
	}

	public List<CategoryInfo> getRedEnvelopeList() {
		return redEnvelopeList;
	}

	public void setRedEnvelopeList(List<CategoryInfo> redEnvelopeList) {
		this.redEnvelopeList = redEnvelopeList;
	}

	public CategoryInfo getSumInfo() {
		return sumInfo;
	}

	public void setSumInfo(CategoryInfo sumInfo) {
		this.sumInfo = sumInfo;
	}

	public static boolean parser(String infoStr,
			ReceivedRedEnvelopeSheetInfo receivedsheet) {
		// Unlike the single-item parsers, this one starts false and becomes true only after every
		// key has been handled. An exception leaves it false, but fields already set on the sheet
		// keep their values.
		boolean result = false;
		if (Validator.isEffective(infoStr) && null != receivedsheet) {

			try {
				BaseInfo.parser(infoStr, receivedsheet);
				JSONObject jsonObject = JSONObject.parseObject(infoStr);
				if (jsonObject.has("stats")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("stats"), info);
					receivedsheet.setSumInfo(info);
				}
				if (jsonObject.has("range_list")) {
					JSONArray array = jsonObject.getJSONArray("range_list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						// Each element is turned back into its JSON text and parsed on its own.
						// The result of that parse is not checked, so each array element adds one
						// entry and the list has the same length as the array.
						CategoryInfo.parser(array.getString(i), info);
						list.add(info);
					}
					receivedsheet.setRedEnvelopeList(list);
				}
				if (jsonObject.has("redenv")) {
					receivedsheet.setRedEnv(jsonObject.optString("redenv"));
				}
				if (jsonObject.has("page")) {
					receivedsheet.setCurRemotePage(jsonObject.optInt("page"));
				}
				if (jsonObject.has("pages")) {
					receivedsheet.setRemoteTotalPageNum(jsonObject
							.optInt("pages"));
				}
				if (jsonObject.has("list")) {
					JSONArray array = jsonObject.getJSONArray("list");
					List<ReceivedRedEnvelopeInfo> list = new ArrayList<ReceivedRedEnvelopeInfo>();
					for (int i = 0; i < array.size(); i++) {
						ReceivedRedEnvelopeInfo info = new ReceivedRedEnvelopeInfo();
						ReceivedRedEnvelopeInfo.parser(array.getString(i), info);
						list.add(info);
					}
					receivedsheet.setObjects(list);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
