/*
 * Collects the data for the question index: a banner sheet, a list of ExamIndexInfo, a list of
 * ShareInfo and two reward settings. The parser lets BaseInfo read the shared fields first, then
 * fills each part only when its key is present, so missing parts stay null. It returns false for a
 * non-effective string or a null sheet, and also when an exception is caught.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.exam.info.ExamIndexInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 将老师搜索和我要提问的信息放在一块了
 */
public class QuestionIndexInfo extends BaseInfo{
	private BannerSheetInfo bannerSheet;
	private List<ExamIndexInfo> list;//搜索
	private List<ShareInfo> famousList;//名师介绍
	private String switchRedenvgreet;// 红包奖励开关
	private String nameRedenvgreet;// 赠送语

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public List<ExamIndexInfo> getList() {
		return list;
	}

	public void setList(List<ExamIndexInfo> list) {
		this.list = list;
	}

	public List<ShareInfo> getFamousList() {
		return famousList;
	}

	public void setFamousList(List<ShareInfo> famousList) {
		this.famousList = famousList;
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

	public static boolean parser(String jsonstr, QuestionIndexInfo sheet) {
		boolean result = false;
		if (!Validator.isEffective(jsonstr) || null == sheet) {
			return result;
		}
		try {
			BaseInfo.parser(jsonstr, sheet);
			JSONObject jobj = JSONObject.parseObject(jsonstr);
			// The presence of "banner" is tested, but the whole reply string is passed to
			// BannerSheetInfo.parser together with the code 2014.
			if(jobj.has("banner")){
				BannerSheetInfo list  = new BannerSheetInfo();
				BannerSheetInfo.parser(jsonstr, list,2014);
				// The type is set after parsing, so 8 is the value that stays.
				list.setType(8);
				sheet.setBannerSheet(list);
			}
			// Each array element is parsed from its string form into a new item, and the list
			// built here replaces any earlier one.
			if(jobj.has("list")){
				JSONArray array = jobj.getJSONArray("list");
                List<ExamIndexInfo> list=new ArrayList<ExamIndexInfo>();	
                for (int i = 0; i < array.size(); i ++) {
                  ExamIndexInfo info = new ExamIndexInfo();
	               ExamIndexInfo.parser(array.getString(i), info);
	               list.add(info);
                }
                sheet.setList(list);
			}
			if(jobj.has("famouslist")){
				JSONArray array = jobj.getJSONArray("famouslist");
                List<ShareInfo> list=new ArrayList<ShareInfo>();	
                for (int i = 0; i < array.size(); i ++) {
                 ShareInfo info = new ShareInfo();
	               ShareInfo.parser(array.getString(i), info);
	               list.add(info);
                }
                sheet.setFamousList(list);
			}

			// The switch is kept as the raw string from the reply and not turned into a boolean.
			if (jobj.has("switch_redenvgreet")) {
				sheet.setSwitchRedenvgreet(jobj.getString("switch_redenvgreet"));
			}
			if (jobj.has("name_redenvgreet")) {
				sheet.setNameRedenvgreet(jobj.getString("name_redenvgreet"));
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
