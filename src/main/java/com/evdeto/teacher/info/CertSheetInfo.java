/*
 * Parses a paged list response of certificate records: first the base fields, then each element of
 * the "list" array into its own CertInfo, stored as the page's objects. The error code and message
 * live in this class's own fields.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CertSheetInfo extends ListPageAble<CertInfo> {

	private String errcode;
	private String msg;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	/**
	 * Because this overrides the inherited accessor, any caller reaching getMsg or setMsg through
	 * the base type reads or writes this class's own field.
	 */
	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static boolean parser(String result, CertSheetInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(result) || null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(result, info);
			JSONObject jsonParser = JSONObject.parseObject(result);
			if (jsonParser.has("list")) {
				JSONArray list = jsonParser.getJSONArray("list");
				List<CertInfo> certinfoList = new ArrayList<CertInfo>();
				for (int i = 0; i < list.size(); i++) {
					CertInfo dinfo = new CertInfo();
					// Elements are parsed independently, and each is added even when its own parse
					// fails, so the list keeps one entry per array element.
					CertInfo.parser(list.getString(i), dinfo);
					certinfoList.add(dinfo);
				}
				info.setObjects(certinfoList);
			}

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
