/*
 * Holds the subcategory data for uploading a paper: a year list and a type list of CategoryInfo
 * entries, plus two prompt messages. The static parser fills an existing instance from JSON and
 * sets only the keys that are present. Release cascades to every CategoryInfo in both lists.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

//上传试卷下级分类信息
public class PreUploadCategory extends BaseInfo {
	List<CategoryInfo> yearList;
	List<CategoryInfo> typeList;
	String pcuploadmsg;//电脑上传的提示信息
	String phuploadmsg;//手机下载的提示信息

	public List<CategoryInfo> getYearList() {
		return yearList;
	}

	public void setYearList(List<CategoryInfo> yearList) {
		this.yearList = yearList;
	}

	public List<CategoryInfo> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<CategoryInfo> typeList) {
		this.typeList = typeList;
	}
	
	public String getPcuploadmsg() {
		return pcuploadmsg;
	}

	public void setPcuploadmsg(String pcuploadmsg) {
		this.pcuploadmsg = pcuploadmsg;
	}

	public String getPhuploadmsg() {
		return phuploadmsg;
	}

	public void setPhuploadmsg(String phuploadmsg) {
		this.phuploadmsg = phuploadmsg;
	}

	/**
	 * Returns true only when json passes Validator.isEffective, info is non-null, and no exception
	 * is thrown. Lists are rebuilt from scratch on each call, while keys that are missing keep
	 * their previous values.
	 */
	public static boolean parser(String json, PreUploadCategory info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("yearlist")) {
					JSONArray array = obj.getJSONArray("yearlist");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), ctinfo);
						list.add(ctinfo);
					}
					info.setYearList(list);
				}

				// Built the same way as the year list: one CategoryInfo per array element, in
				// order, with element parse results ignored.
				if (obj.has("typelist")) {
					JSONArray array = obj.getJSONArray("typelist");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), ctinfo);
						list.add(ctinfo);
					}
					info.setTypeList(list);
				}
				if (obj.has("pcuploadmsg")) {
					info.setPcuploadmsg(obj.optString("pcuploadmsg"));
				}
				if (obj.has("phuploadmsg")) {
					info.setPhuploadmsg(obj.optString("phuploadmsg"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Releases the base first, then every entry of yearList and typeList, skipping either list
	 * when it is null.
	 */
	@Override
	public void Release() {
		super.Release();
		if (yearList != null) {
			for (int i = 0; i < yearList.size(); i++) {
				yearList.get(i).Release();
			}
		}
		if (typeList != null) {
			for (int i = 0; i < typeList.size(); i++) {
				typeList.get(i).Release();
			}
		}
	}
}
