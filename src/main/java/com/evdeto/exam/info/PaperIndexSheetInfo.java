/*
 * Turns one JSON response for a paper index page into a PaperIndexSheetInfo: the page counters, a
 * paged list of TrainingInfo items, and the page's side sections, which are a banner, a consult
 * entry, red-envelope data and settings, a coupons link and a school block. The static parser
 * fills a sheet the caller supplies, and hands each nested object or array element to that type's
 * own parser. Release frees the base list state and each school section entry. Call parser before
 * reading the getters; a key missing from the JSON leaves its field at whatever it held before.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperIndexSheetInfo extends ListPageAble<TrainingInfo> {
	
	
	BannerSheetInfo bannerSheet;//banner数据
	String needLogin;//是否显示登录遮罩  是否需要红包(0不需要/1需要)
	CategoryInfo counsultInfo;//培优在线信息
	ReceivedRedEnvelopeInfo redEnvelopeInfo;//红包信息
	String nameRedenvgreet;//红包名称
	String switchRedenvgreet;//是否开启红包祝福开关(0关闭/1开启)
	List<CategoryInfo> schoolSectionList;
	String ccouponsUrl;//查看更多用户的优惠券
	String functionName;
	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public String getCcouponsUrl() {
		return ccouponsUrl;
	}

	public void setCcouponsUrl(String ccouponsUrl) {
		this.ccouponsUrl = ccouponsUrl;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public List<CategoryInfo> getSchoolSectionList() {
		return schoolSectionList;
	}

	public void setSchoolSectionList(List<CategoryInfo> schoolSectionList) {
		this.schoolSectionList = schoolSectionList;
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

	public ReceivedRedEnvelopeInfo getRedEnvelopeInfo() {
		return redEnvelopeInfo;
	}

	public void setRedEnvelopeInfo(ReceivedRedEnvelopeInfo redEnvelopeInfo) {
		this.redEnvelopeInfo = redEnvelopeInfo;
	}

	public CategoryInfo getCounsultInfo() {
		return counsultInfo;
	}

	public void setCounsultInfo(CategoryInfo counsultInfo) {
		this.counsultInfo = counsultInfo;
	}

	/**
	 * Fills sheet in place and returns true only when json passes Validator.isEffective, sheet is
	 * non-null, and no exception is thrown while reading. Each key is applied only when present,
	 * so parsing into a reused sheet keeps old values for keys that are missing.
	 */
	public static boolean parser(String json, PaperIndexSheetInfo sheet) {
		boolean result = false;
		if (Validator.isEffective(json) && sheet != null) {
			try {
				// The shared BaseInfo fields are parsed from the same text before the
				// page-specific keys are read.
				BaseInfo.parser(json, sheet);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("page")) {
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					// The "banner" key only decides whether a banner is built;
					// BannerSheetInfo.parser gets the whole response text, not the value under
					// "banner".
					BannerSheetInfo.parser(json, list, 2014);
					list.setType(6);
					sheet.setBannerSheet(list);
				}
				if (obj.has("consult")){
					CategoryInfo consultinfo = new CategoryInfo();
					CategoryInfo.parser(obj.optString("consult"), consultinfo);
					consultinfo.setScaleType(Constant.ScaleType.Normal);
					sheet.setCounsultInfo(consultinfo);
				}
				if(obj.has("need_login")){
					sheet.setNeedLogin(obj.getString("need_login"));
				}
				if(obj.has("redenv")){//红包数据
					ReceivedRedEnvelopeInfo redenv = new ReceivedRedEnvelopeInfo();
					ReceivedRedEnvelopeInfo.parser(obj.optString("redenv"), redenv);
					sheet.setRedEnvelopeInfo(redenv);
				}
				if(obj.has("switch_redenvgreet")){//是否开启红包祝福开关
					sheet.setSwitchRedenvgreet(obj.getString("switch_redenvgreet"));
				}
				if(obj.has("name_redenvgreet")){//红包名称
					sheet.setNameRedenvgreet(obj.getString("name_redenvgreet"));
				}
				if(obj.has("ccoupons_url")){//查看更多用户的优惠券
					sheet.setCcouponsUrl(obj.getString("ccoupons_url"));
				}
				// The "school" object supplies two fields: its "name" becomes functionName, and
				// each element of its "sectionlist" array becomes one CategoryInfo in
				// schoolSectionList.
				if (obj.has("school")){
					JSONObject schoolobj = obj.getJSONObject("school");
					
					if(schoolobj.has("name")){//功能名
						sheet.setFunctionName(schoolobj.getString("name"));
					}
					if (schoolobj.has("sectionlist")) {
						JSONArray array = schoolobj.getJSONArray("sectionlist");
						List<CategoryInfo> list = new ArrayList<CategoryInfo>();
						for (int i = 0; i < array.size(); i++) {
							CategoryInfo schoolinfo = new CategoryInfo();
							// The element parser's boolean result is not checked, so an element
							// that fails to parse is still added to the list in whatever state it
							// was left.
							CategoryInfo.parser(array.getString(i), schoolinfo);
							list.add(schoolinfo);
						}
						sheet.setSchoolSectionList(list);
					}
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<TrainingInfo> list = new ArrayList<TrainingInfo>();
					for (int i = 0; i < array.size(); i++) {
						TrainingInfo traininginfo = new TrainingInfo();
						TrainingInfo.parser(array.getString(i), traininginfo);
						list.add(traininginfo);
					}
					// The TrainingInfo list replaces the paged objects held by the ListPageAble
					// base.
					sheet.setObjects(list);
				}
				// Reached only after every key has been read. If an exception is thrown partway
				// through, the fields already applied stay on the sheet while the method returns
				// false.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void Release() {
		super.Release();
		if (schoolSectionList != null) {
			for (int i = 0; i < schoolSectionList.size(); i++) {
				schoolSectionList.get(i).Release();
			}
		}
	}
}
