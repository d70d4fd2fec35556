/*
 * Builds a paged teacher-type sheet from one JSON response: base fields, paging, an optional
 * banner sheet, a title, tutorial entries, and a flat teacher list made from grouped sections.
 * Each group's teachers are flattened in order. The first teacher of a group carries the group's
 * id, name and has-more flag, and the last is marked as the end of its group, so group boundaries
 * survive the flattening. Release frees the base data and the tutorial entries.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherTypeSheetInfo extends ListPageAble<TeacherIndexInfo> {
	private BannerSheetInfo bannerSheet;
	/**
	 * parser adds to this list and never clears it.
	 */
	private List<TutorialInfo> tutorInfo = new ArrayList<TutorialInfo>();
	private String ototitle;
	private String switchRedenvgreet;
	private String nameRedenvgreet;
	
	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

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

	public static boolean parser(String in, TeacherTypeSheetInfo sheet) {
		if (!Validator.isEffective(in) || (null == sheet)) {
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

			if (obj.has("banner")) {
				BannerSheetInfo list = new BannerSheetInfo();
				// Hands the whole response string, not only the banner value, to
				// BannerSheetInfo.parser, then sets the banner sheet's type after parsing.
				BannerSheetInfo.parser(in, list, 2014);
				list.setType(11);
				sheet.setBannerSheet(list);
			}
			
			if (obj.has("ototitle")) {
				sheet.setOtotitle(obj.optString("ototitle"));
			}
			
			if (obj.has("otolist")) {
				JSONArray array = obj.getJSONArray("otolist");
				// { "clid": "13", "content": "签约在线一对一教员", "imgurl": "" }
				for (int i = 0; i < array.size(); i++) {
					TutorialInfo tinfo = new TutorialInfo();
					TutorialInfo.parser(array.getString(i), tinfo);
					sheet.tutorInfo.add(tinfo);
				}
			}

			if (obj.has("list")) {
				JSONArray array = JSONArray.parseArray(obj.getString("list"));
				List<TeacherIndexInfo> list = new ArrayList<TeacherIndexInfo>();
				for (int i = 0; i < array.size(); i++) {
					JSONObject teacherobj = JSONObject.parseObject(array.getString(i));
					// A group without userlist, or with an empty one, adds nothing, so its id,
					// name and has-more flag are dropped.
					if (teacherobj.has("userlist")) {
						JSONArray teacherarray = teacherobj.getJSONArray("userlist");
						for (int j = 0; j < teacherarray.size(); j++) {
							TeacherIndexInfo cinfo = new TeacherIndexInfo();
							TeacherIndexInfo.parser(teacherarray.getString(j), cinfo);
							// Example: groups of 3 and 1 teachers give 4 entries. Entries 0 and 3
							// carry group headers, entries 2 and 3 are marked last, and a
							// one-teacher group's entry is both first and last.
							if (j == 0) {
								if (teacherobj.has("utcid")) {
									cinfo.setUtcid(teacherobj.getString("utcid"));
								}
								if (teacherobj.has("name")) {
									cinfo.setTypeName(teacherobj.getString("name"));
								}
								if (teacherobj.has("hasmore")) {
									// Has-more is set only when the value is exactly 1.
									cinfo.setHasMore(teacherobj.optInt("hasmore") == 1);
								}
							} 
							if (j == teacherarray.size() - 1) {
								cinfo.setLastOne(true);
							}
							list.add(cinfo);
						}
					}
				}
				// Replaces any earlier teacher list.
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
		if (null != tutorInfo) {
			for (int i = 0; i < tutorInfo.size(); i++) {
				tutorInfo.get(i).Release();
			}
		}
	}
}
