package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the greetings the user sent, with the key/val line of its header; twin of
 * ReceiveGreetingSheetInfo, its rows read the same way.
 */
public class SendGreetingSheetInfo extends ListPageAble<ReceiveGreetingInfo> {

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

	/**
	 * Returns false only for bad input or an exception. A nested "stats" object is read first, so
	 * top-level key and val win.
	 */
	public static boolean parser(String json, SendGreetingSheetInfo info) {
		boolean isOk = false;
		try {
			if (Validator.isEffective(json) && info != null) {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("stats")) {
					parser(obj.getString("stats"), info);
				}
				if (obj.has("key")) {
					info.setKey(obj.getString("key"));
				}
				if (obj.has("val")) {
					info.setVal(obj.getString("val"));
				}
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
						ReceiveGreetingInfo item = new ReceiveGreetingInfo();
						ReceiveGreetingInfo.parser(array.getString(i), item);
						list.add(item);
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
