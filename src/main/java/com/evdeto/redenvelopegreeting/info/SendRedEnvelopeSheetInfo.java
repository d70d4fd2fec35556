/*
 * Parses one page of sent red envelopes. "stats" and "range" each become a single CategoryInfo,
 * and "page" and "pages" set the ListPageAble remote paging position. Every element of "list" is
 * parsed into a SendRedEnvelopeInfo and stored through setObjects.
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

public class SendRedEnvelopeSheetInfo extends ListPageAble<SendRedEnvelopeInfo> {

	private CategoryInfo sumInfo;
	private CategoryInfo redEnvelopeInfo;

	public CategoryInfo getRedEnvelopeInfo() {
		return redEnvelopeInfo;
	}

	public void setRedEnvelopeInfo(CategoryInfo redEnvelopeInfo) {
		this.redEnvelopeInfo = redEnvelopeInfo;
	}

	public CategoryInfo getSumInfo() {
		return sumInfo;
	}

	public void setSumInfo(CategoryInfo sumInfo) {
		this.sumInfo = sumInfo;
	}

	public static boolean parser(String infoStr, SendRedEnvelopeSheetInfo sheet) {
		// Starts false and is set true only after all keys are processed, so an invalid string, a
		// null sheet or an exception returns false. Any fields set before an exception remain on
		// the sheet.
		boolean result = false;
		if (Validator.isEffective(infoStr) && null != sheet) {

			try {
				BaseInfo.parser(infoStr, sheet);
				JSONObject jsonObject = JSONObject.parseObject(infoStr);
				if (jsonObject.has("stats")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("stats"), info);
					sheet.setSumInfo(info);
				}
				if (jsonObject.has("range")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("range"), info);
					sheet.setRedEnvelopeInfo(info);
				}
				if (jsonObject.has("page")) {
					sheet.setCurRemotePage(jsonObject.optInt("page"));
				}
				if (jsonObject.has("pages")) {
					sheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
				}
				if (jsonObject.has("list")) {
					JSONArray array = jsonObject.getJSONArray("list");
					List<SendRedEnvelopeInfo> list = new ArrayList<SendRedEnvelopeInfo>();
					for (int i = 0; i < array.size(); i++) {
						SendRedEnvelopeInfo info = new SendRedEnvelopeInfo();
						// The element parser's result is not checked, so each array element yields
						// exactly one list entry even if its own parse fails partway.
						SendRedEnvelopeInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
