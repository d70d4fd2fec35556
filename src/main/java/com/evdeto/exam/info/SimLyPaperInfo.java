/*
 * Holds a titled list of ExamPaperInfo items parsed from JSON, each list entry going through
 * ExamPaperInfo.parser, and Release frees every paper after the base data.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 名校在线-试卷
 *
 */
public class SimLyPaperInfo extends BaseInfo {
	private String title;	//标题
	/**
	 * Starts empty, so getEpList is non-null until a setter replaces it.
	 */
	private List<ExamPaperInfo> epList = new ArrayList<ExamPaperInfo>();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ExamPaperInfo> getEpList() {
		return epList;
	}
	public void setEpList(List<ExamPaperInfo> epList) {
		this.epList = epList;
	}
	public static boolean parser(String jsondata, SimLyPaperInfo bi) {
		// True only when parsing finishes without an exception; a title set before a failure stays
		// on bi.
		boolean ret = false;
		if (Validator.isEffective(jsondata) && bi != null) {
			try {
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("title")) {
					bi.setTitle(jobj.getString("title"));
				}
				if (jobj.has("list")) {
					JSONArray alist = jobj.getJSONArray("list");
					List<ExamPaperInfo> plist = new ArrayList<ExamPaperInfo>();
					for (int i = 0; i < alist.size(); i++) {
						ExamPaperInfo epinfo = new ExamPaperInfo();
						// The per-item result is ignored, so an entry that fails to parse stays in
						// the list with defaults.
						ExamPaperInfo.parser(alist.getString(i), epinfo);
						plist.add(epinfo);
					}
					bi.setEpList(plist);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	@Override
	public void Release() {
		// The base release runs before each paper's own Release.
		super.Release();
		if (epList != null) {
			for (int i = 0; i < epList.size(); i++) {
				epList.get(i).Release();
			}
		}
	}
	
}
