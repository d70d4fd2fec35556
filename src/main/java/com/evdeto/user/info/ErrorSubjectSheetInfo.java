/*
 * Parses one page of SmlSubjectInfo items together with paging numbers and a course list of
 * CategoryInfo. Each list element is a wrapper object: its smlsubject key holds the item, and
 * optional paper and upcid keys are attached to that item. The parsed items become the page's
 * objects through setObjects.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ErrorSubjectSheetInfo extends ListPageAble<SmlSubjectInfo> {
	/**
	 * Course entries read from course_list, each parsed by CategoryInfo.parser.
	 */
	private List<CategoryInfo> couseList;

	public List<CategoryInfo> getCouseList() {
		return couseList;
	}

	public void setCouseList(List<CategoryInfo> couseList) {
		this.couseList = couseList;
	}

	public ErrorSubjectSheetInfo() {
	}

	public static boolean parser(String text, ErrorSubjectSheetInfo data) {
		boolean result = false;
		if (Validator.isEffective(text) && data != null) {
			try {
				BaseInfo.parser(text, data);
				JSONObject jo = JSONObject.parseObject(text);
				// page and pages are applied after BaseInfo.parser, so these values are the ones
				// left on data.
				if (jo.has("page")) {
					data.setCurRemotePage(jo.optInt("page"));
				}
				if (jo.has("pages")) {
					data.setRemoteTotalPageNum(jo.optInt("pages"));
				}
				if(jo.has("course_list")){
					JSONArray array=jo.getJSONArray("course_list");
					List<CategoryInfo> courselist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo subject = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), subject);
						courselist.add(subject);
					}
					data.setCouseList(courselist);
				}
				if (jo.has("list")) {
					JSONArray array = jo.getJSONArray("list");
					List<SmlSubjectInfo> list = new ArrayList<SmlSubjectInfo>();
					for (int i = 0; i < array.size(); i++) {
						// jo is reassigned to each element here, so the top-level object is gone
						// after this point; any response key must be read before the loop.
						jo = JSONObject.parseObject(array.getString(i));
						
						// Elements without smlsubject are skipped, so three elements with one
						// lacking the key yield two objects.
						if (jo.has("smlsubject")) {
							SmlSubjectInfo subject = new SmlSubjectInfo();
							SmlSubjectInfo.parser(jo.optString("smlsubject"),
									subject);
							if (jo.has("paper")) {
								PaperInfo paper = new PaperInfo();
								PaperInfo.parser(jo.optString("paper"), paper);
								// The element's paper is attached to its own item as the origin
								// paper.
								subject.setOriginPaper(paper);
							}
							if (jo.has("upcid")) {
								subject.setUpcid(jo.optString("upcid"));
							}
							list.add(subject);
						}
					}
					data.setObjects(list);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
