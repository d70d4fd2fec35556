/*
 * Parses a paged list of mock-exam home blocks. After BaseInfo.parser reads the shared fields, the
 * parser reads page, total pages, title and hint, then turns each list entry into a
 * SimulationIndexInfo stored as the ListPageAble items.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试全部
 *
 */
public class SimulationIndexSheetInfo extends ListPageAble<SimulationIndexInfo>{
	private String title;	//标题
	private String hint;	//hint
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static boolean parser(String jsondata, SimulationIndexSheetInfo bi) {
		// Stays false unless every step below completes; a failure still leaves fields set before
		// it on bi.
		boolean ret = false;
		if (Validator.isEffective(jsondata) && bi != null) {
			try {
				// BaseInfo.parser and the parse below both read the same jsondata string.
				BaseInfo.parser(jsondata, bi);
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("page")) {
					bi.setCurRemotePage(jobj.optInt("page"));
				}
				if (jobj.has("pages")) {
					bi.setRemoteTotalPageNum(jobj.optInt("pages"));
				}
				if (jobj.has("title")) {
					bi.setTitle(jobj.getString("title"));
				}
				if (jobj.has("hint")) {
					bi.setHint(jobj.getString("hint"));
				}
				if (jobj.has("list")) {
					JSONArray alist = jobj.getJSONArray("list");
					List<SimulationIndexInfo> simulationlist = new ArrayList<SimulationIndexInfo>();
					for (int i = 0; i < alist.size(); i++) {
						SimulationIndexInfo psinfo = new SimulationIndexInfo();
						// Each entry is parsed on its own and added even when its parse fails,
						// since the result is ignored.
						SimulationIndexInfo.parser(alist.getString(i), psinfo);
						simulationlist.add(psinfo);
					}
					bi.setObjects(simulationlist);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
}
