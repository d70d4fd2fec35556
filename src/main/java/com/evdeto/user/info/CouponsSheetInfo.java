/*
 * Parses one page of coupons: base fields, an optional hint string, and a list whose elements are
 * each parsed by CouponsInfo.parser and stored as the page's objects through setObjects. Without a
 * list key, the stored objects are left as they were.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CouponsSheetInfo  extends ListPageAble<CouponsInfo>{

	public CouponsSheetInfo() {
	}
	private String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public static boolean parser(String text, CouponsSheetInfo data) {
		boolean result = false;
		if (Validator.isEffective(text) && data != null) {
			try {
				BaseInfo.parser(text, data);
				JSONObject jo = JSONObject.parseObject(text);				
				
				if (jo.has("hint")){
					data.setHint(jo.getString("hint"));
				}
				if (jo.has("list")) {
					JSONArray list = jo.getJSONArray("list");
					List<CouponsInfo> infos = new ArrayList<CouponsInfo>();
					for (int i = 0; i < list.size(); i++) {
						CouponsInfo info = new CouponsInfo();
						// The return value of CouponsInfo.parser is ignored, so an element that
						// fails to parse is still added with whatever fields it got.
						CouponsInfo.parser(list.getString(i), info);
						infos.add(info);
					}
					data.setObjects(infos);
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
