/*
 * Parses one page of a school's paper listing: paging numbers, an intro text, a list of grade
 * categories and the page's PaperInfo items. The static parser first lets BaseInfo.parser read the
 * shared fields from the same JSON, then reads the keys below, storing papers as the inherited
 * ListPageAble items.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校试卷分类
 */
public class SchoolPaperSheetInfo extends ListPageAble<PaperInfo> {

	/**
	 * Grade categories, kept apart from the paper items held by ListPageAble.
	 */
	List<CategoryInfo> mSchoolPaperList;
	
	String mSchoolIntro;
	
	public String getSchoolIntro() {
		return mSchoolIntro;
	}

	public void setSchoolIntro(String schoolIntro) {
		mSchoolIntro = schoolIntro;
	}

	public List<CategoryInfo> getSchoolPaperList() {
		return mSchoolPaperList;
	}

	public void setSchoolPaperList(List<CategoryInfo> schoolPaperList) {
		mSchoolPaperList = schoolPaperList;
	}
	
	public static boolean parser(String jsondata, SchoolPaperSheetInfo si) {
		// Becomes true only after every present key is read without an exception; fields set
		// before a failure remain on si.
		boolean ret = false;
		if (Validator.isEffective(jsondata) && si != null) {
			try {
				BaseInfo.parser(jsondata, si);
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("page")) {
					si.setCurRemotePage(jobj.optInt("page"));
				}
				if (jobj.has("pages")) {
					si.setRemoteTotalPageNum(jobj.optInt("pages"));
				}
				if (jobj.has("intro")) {
					si.setSchoolIntro(jobj.getString("intro"));
				}
				JSONArray jarr;
				if (jobj.has("gradelist")) {
					jarr = jobj.getJSONArray("gradelist");
					List<CategoryInfo> schoolinfolist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jarr.size(); ++i) {
						CategoryInfo schoolinfo = new CategoryInfo();
						// The result of CategoryInfo.parser is not checked, so an entry that fails
						// is still added with default values.
						CategoryInfo.parser(jarr.getString(i), schoolinfo);
						schoolinfolist.add(schoolinfo);
					}
					si.setSchoolPaperList(schoolinfolist);
				}
				if (jobj.has("list")) {
					jarr = jobj.getJSONArray("list");
					List<PaperInfo> paperlist = new ArrayList<PaperInfo>();
					for (int i = 0; i < jarr.size(); ++i) {
						PaperInfo paperinfo = new PaperInfo();
						// Same here: each PaperInfo is added whatever its own parse returned.
						PaperInfo.parser(jarr.getString(i), paperinfo);
						paperlist.add(paperinfo);
					}
					si.setObjects(paperlist);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
