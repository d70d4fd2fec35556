/*
 * Parses a paged comments response. It reads the base fields, an optional "grate" summary, an
 * optional "info" array of summary entries, the current and total page numbers, and the "list" of
 * comments. Each comment is parsed by CommentsInfo.parser and stored as the page's objects through
 * setObjects, not in the separate list field.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class CommentsSheetInfo extends ListPageAble<CommentsInfo> {
	private List<CommentsInfo> list;
	private List<BaseArrayInfo> listinfo;
	private BaseArrayInfo grate = new BaseArrayInfo();
	
	
	public List<BaseArrayInfo> getListinfo() {
		return listinfo;
	}

	public void setListinfo(List<BaseArrayInfo> listinfo) {
		this.listinfo = listinfo;
	}

	public BaseArrayInfo getGrate() {
		return grate;
	}

	public void setGrate(BaseArrayInfo grate) {
		this.grate = grate;
	}
	
	
	public List<CommentsInfo> getList() {
		return list;
	}
	public void setList(List<CommentsInfo> list) {
		this.list = list;
	}
	public static boolean parser(String result, CommentsSheetInfo info) {
		boolean ret = false;
		// Only null is rejected here. An empty or malformed string reaches the parsers, and any
		// exception they throw makes the method return false.
		if (null == result||null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(result, info);
			JSONObject jsonParser = JSONObject.parseObject(result);
			if (jsonParser.has("grate")) {
				BaseArrayInfo data = new BaseArrayInfo();
				BaseArrayInfo.parser(jsonParser.optString("grate"), data);
				info.setGrate(data);
			}
			if (jsonParser.has("info")) {
				JSONArray dataa = JSONArray.parseArray(jsonParser.optString("info"));
				List<BaseArrayInfo> base = new ArrayList<BaseArrayInfo>();
				for (int i = 0; i < dataa.size(); i++) {
					BaseArrayInfo data = new BaseArrayInfo();
					BaseArrayInfo.parser(dataa.getString(i), data);
					base.add(data);
				}
				info.setListinfo(base);
			}
			// The "page" and "pages" keys update the inherited paging state; when a key is absent,
			// the value already held is left as it was.
			if(jsonParser.has("page")){
				info.setCurRemotePage(jsonParser.optInt("page"));
			}
			if (jsonParser.has("pages")) {
				info.setRemoteTotalPageNum(jsonParser.optInt("pages"));
			}

			if(jsonParser.has("list")){
				JSONArray list = JSONArray.parseArray(jsonParser.getString("list"));
				List<CommentsInfo> comment = new ArrayList<CommentsInfo>();
				// Each comment is parsed independently and always added, so one bad entry does not
				// drop the others.
				for (int i = 0; i < list.size(); i++) {
					CommentsInfo item = new CommentsInfo();
					CommentsInfo.parser(list.getString(i), item);
					comment.add(item);
				}
				info.setObjects(comment);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
}
