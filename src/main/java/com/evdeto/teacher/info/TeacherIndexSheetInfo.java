/*
 * Turns one paged teacher-index JSON response into a sheet. parser runs the base parser, copies
 * the paging numbers, a title and a finish flag, collects tutorial entries, and sets the page's
 * teacher list. Release frees the base data and then each tutorial entry, and each entry frees its
 * own children.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherIndexSheetInfo extends ListPageAble<TeacherIndexInfo> {
	/**
	 * Starts as an empty list so parser can add to it without a null check. parser only adds, so
	 * parsing twice into the same sheet keeps the earlier entries.
	 */
	private List<TutorialInfo> tutorInfo = new ArrayList<TutorialInfo>();
	private String ototitle;
	private boolean finish;
	private String switchRedenvgreet;
	private String nameRedenvgreet;
	
	public List<TutorialInfo> getTutorInfo() {
		return tutorInfo;
	}

	public void setTutorInfo(List<TutorialInfo> tutorInfo) {
		this.tutorInfo = tutorInfo;
	}

	public String getOtotitle() {
		return ototitle;
	}

	public void setOtotitle(String ototitle) {
		this.ototitle = ototitle;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public String getSwitchRedenvgreet() {
		return switchRedenvgreet;
	}

	public void setSwitchRedenvgreet(String switchRedenvgreet) {
		this.switchRedenvgreet = switchRedenvgreet;
	}

	public String getNameRedenvgreet() {
		return nameRedenvgreet;
	}

	public void setNameRedenvgreet(String nameRedenvgreet) {
		this.nameRedenvgreet = nameRedenvgreet;
	}

	public static boolean parser(String in, TeacherIndexSheetInfo sheet) {
		// Input the Validator rejects, or a null sheet, returns false before the sheet is touched.
		if (!Validator.isEffective(in) || (null == sheet)) {
			return false;
		}
		try {
			// An exception from here on returns false, but fields already set stay set, so the
			// sheet can be left partly filled.
			BaseInfo.parser(in, sheet);
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			}
			if (obj.has("ototitle")) {
				sheet.setOtotitle(obj.optString("ototitle"));
			}
			if (obj.has("finish")) {
				// Any nonzero value counts as finished: 0 gives false, while 1 or 2 give true.
				sheet.setFinish(obj.optInt("finish")!=0);
			}
			if (obj.has("otolist")) {
				JSONArray array = obj.getJSONArray("otolist");
				// { "clid": "13", "content": "签约在线一对一教员", "imgurl": "" }
				for (int i = 0; i < array.size(); i++) {
					TutorialInfo tinfo = new TutorialInfo();
					// The entry is added even when its own parse returns false, so one entry is
					// added per array element.
					TutorialInfo.parser(array.getString(i), tinfo);
					sheet.tutorInfo.add(tinfo);
				}
			}
			if(obj.has("list")) {
				JSONArray array = JSONArray.parseArray(obj.getString("list"));
				List<TeacherIndexInfo> list = new ArrayList<TeacherIndexInfo>();
				for (int i = 0 ; i < array.size(); i ++) {
					TeacherIndexInfo t= new TeacherIndexInfo();
					TeacherIndexInfo.parser(array.getString(i), t);
					list.add(t);
				}
				// Unlike tutorInfo, the teacher list is replaced as a whole on each parse.
				sheet.setObjects(list);
			}
			if (obj.has("switch_redenvgreet")) {
				sheet.setSwitchRedenvgreet(obj.getString("switch_redenvgreet"));
			}
			if (obj.has("name_redenvgreet")) {
				sheet.setNameRedenvgreet(obj.getString("name_redenvgreet"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public void Release() {
		super.Release();
		// Guards against a null passed to setTutorInfo.
		if (null != tutorInfo) {
			for (int i = 0; i < tutorInfo.size(); i++) {
				tutorInfo.get(i).Release();
			}
		}
	}
}
