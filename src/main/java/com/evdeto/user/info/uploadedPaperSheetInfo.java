/*
 * Parses one page of the uploaded-paper list. The page and pages numbers go into the ListPageAble
 * paging state, and each element of "list" becomes an uploadedPaperInfo through that class's
 * parser.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class uploadedPaperSheetInfo extends ListPageAble<uploadedPaperInfo> {

	
	/**
	 * Returns false when content fails Validator.isEffective, when info is null, or when parsing
	 * throws. The paging values and the list are each set only when their key exists.
	 */
	public static boolean parser(String content, uploadedPaperSheetInfo info) {
	
		if (!Validator.isEffective(content) || info == null)
			return false;
		boolean result = false;
		try {
			BaseInfo.parser(content, info);
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject.has("page"))
				info.setCurRemotePage(jsonObject.optInt("page"));
			if (jsonObject.has("pages"))
				info.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			if (jsonObject.has("list")) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				List<uploadedPaperInfo> datalist = new ArrayList<uploadedPaperInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					uploadedPaperInfo obj = new uploadedPaperInfo();
					// The element's own parse result is not checked, so each element is added
					// whatever that parser returns.
					uploadedPaperInfo.parser(jsonArray.getString(i), obj);
					datalist.add(obj);
				}
				info.setObjects(datalist);
			}
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	
}
