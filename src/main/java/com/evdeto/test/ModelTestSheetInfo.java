/*
 * Turns a JSON page of image entries into a paged sheet. The generic base fields are filled first,
 * then the current and total page numbers, then each array element is parsed into a new ImageAble
 * by that class's own parser. Any exception while parsing is caught and printed, and the method
 * returns false.
 */
package com.evdeto.test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class ModelTestSheetInfo extends ListPageAble<ImageAble> {
	public static boolean parser(String str, ModelTestSheetInfo sheet) {
		boolean flag = true;
		if (str == null || sheet == null)
			return false;
		try {
			BaseInfo.parser(str, sheet);
			JSONObject jObject = JSONObject.parseObject(str);
			if (jObject.has("page")) {
				sheet.setCurRemotePage(jObject.optInt("page"));
			}
			if (jObject.has("pages")) {
				sheet.setRemoteTotalPageNum(jObject.optInt("pages"));
			}
			// With no list key present, the sheet's existing objects are left as they were rather
			// than cleared.
			if (jObject.has("list")) {
				JSONArray jArray = JSONArray.parseArray(jObject
						.getString("list"));
				List<ImageAble> list = new ArrayList<ImageAble>();
				for (int i = 0; i < jArray.size(); i++) {
					ImageAble info = new ImageAble();
					ImageAble.parser(jArray.getString(i), info);
					list.add(info);
				}
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
