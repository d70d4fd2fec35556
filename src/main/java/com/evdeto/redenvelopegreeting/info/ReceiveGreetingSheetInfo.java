/*
 * Parses one page of ReceiveGreetingInfo entries together with a key/val pair and paging counters.
 * parser recurses into the nested stats object before reading the top-level keys, so a top-level
 * key or val overrides the one from stats. Each list entry is built by ReceiveGreetingInfo's own
 * parser and handed to the inherited ListPageAble.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGreetingSheetInfo extends ListPageAble<ReceiveGreetingInfo> {

	private String key;
	private String val;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public static boolean parser(String json, ReceiveGreetingSheetInfo info) {
		boolean isOk = false;

		try {
			if (Validator.isEffective(json) && info != null) {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// the nested "stats" object carries key/val, parsed into the same info
				if (obj.has("stats")) {
					// The recursive call also runs BaseInfo.parser and the page, pages and list
					// steps on the stats json; its result is ignored and the outer parse goes on.
					parser(obj.getString("stats"), info);
				}
				// Read after stats, so these top-level values replace any key or val found there.
				if (obj.has("key")) {
					info.setKey(obj.getString("key"));
				}
				if (obj.has("val")) {
					info.setVal(obj.getString("val"));
				}
				// A top-level page, pages or list replaces the one the stats recursion may have
				// set.
				if (obj.has("page")) {
					info.setCurRemotePage(obj.getInt("page"));
				}
				if (obj.has("pages")) {
					info.setRemoteTotalPageNum(obj.getInt("pages"));
				}
				if (obj.has("list")) {
					List<ReceiveGreetingInfo> list = new ArrayList<ReceiveGreetingInfo>();
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.size(); i++) {
						ReceiveGreetingInfo receiveGreetingInfo = new ReceiveGreetingInfo();
						ReceiveGreetingInfo.parser(array.getString(i),
								receiveGreetingInfo);
						list.add(receiveGreetingInfo);
					}
					info.setObjects(list);
				}
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
}
