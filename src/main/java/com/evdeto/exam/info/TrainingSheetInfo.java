/*
 * Holds one page of training entries parsed from a JSON response, and reports whether any entry
 * carries papers. parser fills the base fields through BaseInfo.parser, then the paging numbers
 * from "page" and "pages", then builds one TrainingInfo per element of "list". isEmpty walks that
 * list afterwards.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainingSheetInfo extends ListPageAble<TrainingInfo> {

	/**
	 * Returns true when the list is null, has no entries, or every entry's paper list is null or
	 * empty. The first entry with at least one paper returns false at once.
	 */
	public boolean isEmpty() {
		List<TrainingInfo> list = this.getDatas();
		if (list != null) {
			Iterator<TrainingInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				TrainingInfo tinfo = iterator.next();
				List<PaperInfo> plist = tinfo.getPaperlist();
				if (plist != null && plist.size() > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns false for an ineffective string, a null sheet, or any exception in the try. A key
	 * that is absent leaves the sheet's earlier value in place.
	 */
	public static boolean parser(String json, TrainingSheetInfo sheet) {
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		try {
			BaseInfo.parser(json, sheet);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<TrainingInfo> list = new ArrayList<TrainingInfo>();
				for (int i = 0; i < array.size(); i++) {
					TrainingInfo info = new TrainingInfo();
					TrainingInfo.parser(array.getString(i), info);
					list.add(info);
				}
				// Replaces whatever list the sheet held before. A failed element parse is still
				// added, because its result is ignored.
				sheet.setObjects(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
