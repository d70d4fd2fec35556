/*
 * Parses one page of comments along with a critique category: the paging numbers go to the base,
 * "critique" becomes a CategoryInfo, and each "list" element becomes a CommentsInfo in the object
 * list.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.CommentsInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ExamCommentsSheetInfo extends ListPageAble<CommentsInfo> {
	/**
	 * Filled from the "critique" key.
	 */
	CategoryInfo critipue;

	public CategoryInfo getCritipue() {
		return critipue;
	}

	public void setCritipue(CategoryInfo critipue) {
		this.critipue = critipue;
	}

	public static boolean parser(String sSource, ExamCommentsSheetInfo objInfo) {
		boolean bFlag = false;
		// Only null is rejected here, so an empty string goes on to the parsers; any exception
		// there returns false.
		if (sSource == null || objInfo == null) {
			return bFlag;
		}
		try {
			BaseInfo.parser(sSource, objInfo);
			JSONObject json = JSONObject.parseObject(sSource);
			if (json.has("page")) {
				objInfo.setCurRemotePage(json.optInt("page"));
			}
			if (json.has("pages")) {
				objInfo.setRemoteTotalPageNum(json.optInt("pages"));
			}
			if (json.has("critique")) {
				CategoryInfo cateinfo = new CategoryInfo();
				CategoryInfo.parser(json.getString("critique"), cateinfo);
				objInfo.setCritipue(cateinfo);
			}
			if (json.has("list")) {
				// The list is read as a string and parsed again into a JSONArray before its
				// elements are handed to CommentsInfo.parser one by one.
				JSONArray jarray = JSONArray.parseArray(json
						.getString("list"));
				List<CommentsInfo> lstComments = new ArrayList<CommentsInfo>();
				for (int i = 0; i < jarray.size(); i++) {
					CommentsInfo info = new CommentsInfo();
					CommentsInfo.parser(jarray.getString(i), info);
					lstComments.add(info);
				}
				objInfo.setObjects(lstComments);
			}
			bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			bFlag = false;
		}
		return bFlag;
	}

}
