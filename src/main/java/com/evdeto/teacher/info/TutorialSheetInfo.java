/*
 * Parses one page of tutorial entries. The base parser runs first, then the paging numbers, a hint
 * and the entry list, and each entry is parsed with TutorialInfo.parser, nested children included.
 * Returns false on bad input or on any exception.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorialSheetInfo extends ListPageAble<TutorialInfo> {

	private String errcode;
	private String msg;
	private String hint; //提示语

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	/**
	 * Overriding getMsg and setMsg moves the message into this class's own field, so base-class
	 * code calling these methods reads and writes this one.
	 */
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public static boolean parser(String in, TutorialSheetInfo sheet) {
		if (!Validator.isEffective(in) || null == sheet) {
			return false;
		}
		try {
			BaseInfo.parser(in, sheet);
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}

			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}

			if (obj.has("hint")) {

				sheet.setHint(obj.getString("hint"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<TutorialInfo> list = new ArrayList<TutorialInfo>();
				for (int i = 0; i < array.size(); i++) {
					TutorialInfo tinfo = new TutorialInfo();
					TutorialInfo.parser(array.getString(i), tinfo);
					list.add(tinfo);
				}
				// Replaces any earlier page's entries rather than adding to them.
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
