/*
 * A paged sheet whose list objects are per-student UserCenterIndexInfo entries, together with
 * account-level summary data: user, online service, points, worth, red envelope, coupons, badges
 * and a consult flag. parser first runs BaseInfo.parser for the shared base fields, then reads
 * each known key. Each "students" element is handed to UserCenterIndexInfo.parser with the same
 * context and role, and the resulting list goes to setObjects. Badge entries update GenConfigure
 * flags as they are read.
 */
package com.evdeto.user.info;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserCenterIndexSheetInfo extends ListPageAble<UserCenterIndexInfo> {
	/**
	 * userInfo and olservice start non-null, so Release and their getters work even if the JSON
	 * omits them; the other category fields stay null until their key appears.
	 */
	private UserInfo userInfo				= new UserInfo();
	private CategoryInfo olservice			= new CategoryInfo();
	private List<BadgeInfo>	bagdeList;
	private CategoryInfo mypoint;
	private CategoryInfo myworth;
	private CategoryInfo mylpoint;
	private CategoryInfo myccoupons;
	private CategoryInfo myredenv;
	private int	redenvBagde = 0;
	/**
	 * 产品咨询
	 */
	private boolean consult;
	

	public CategoryInfo getOlservice() {
		return olservice;
	}

	public void setOlservice(CategoryInfo olservice) {
		this.olservice = olservice;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public List<BadgeInfo> getBagdeList() {
		return bagdeList;
	}

	public void setBagdeList(List<BadgeInfo> bagdeList) {
		this.bagdeList = bagdeList;
	}
	
	public int getRedenvBagde() {
		return redenvBagde;
	}

	public void setRedenvBagde(int redenvBagde) {
		this.redenvBagde = redenvBagde;
	}
	
	public CategoryInfo getMypoint() {
		return mypoint;
	}

	public void setMypoint(CategoryInfo mypoint) {
		this.mypoint = mypoint;
	}

	public CategoryInfo getMyworth() {
		return myworth;
	}

	public void setMyworth(CategoryInfo myworth) {
		this.myworth = myworth;
	}

	public CategoryInfo getMylpoint() {
		return mylpoint;
	}

	public void setMylpoint(CategoryInfo mylpoint) {
		this.mylpoint = mylpoint;
	}

	public CategoryInfo getMyredenv() {
		return myredenv;
	}

	public void setMyredenv(CategoryInfo myredenv) {
		this.myredenv = myredenv;
	}

	public CategoryInfo getMyccoupons() {
		return myccoupons;
	}

	public void setMyccoupons(CategoryInfo myccoupons) {
		this.myccoupons = myccoupons;
	}
	
	public boolean isConsult() {
		return consult;
	}

	public void setConsult(boolean consult) {
		this.consult = consult;
	}

	/**
	 * Returns false for an ineffective string, a null sheet, or any exception; fields set before a
	 * failure are kept.
	 */
	public static boolean parser(Context context,String jsonStr, UserCenterIndexSheetInfo sheetInfo,int role) {
		boolean ret = false;
		if(!Validator.isEffective(jsonStr) || sheetInfo == null){
			return ret;
		}
		try {
			// The base fields are parsed from the same string before the specific keys, so common
			// paging data is in place first.
			BaseInfo.parser(jsonStr, sheetInfo);
			JSONObject json = JSONObject.parseObject(jsonStr);
			if (json.has("user")) {
				UserInfo uinfo = new UserInfo();
				UserInfo.parser(json.getString("user"), uinfo);
				sheetInfo.setUserInfo(uinfo);
			}
			if(json.has("mypoint")){
				CategoryInfo mypoint = new CategoryInfo();
				CategoryInfo.parser(json.getString("mypoint"), mypoint);
				sheetInfo.setMypoint(mypoint);;
			}
			if(json.has("myworth")){
				CategoryInfo myworth = new CategoryInfo();
				CategoryInfo.parser(json.getString("myworth"), myworth);
				sheetInfo.setMyworth(myworth);
			}
			if(json.has("myredenv")){
				CategoryInfo myredenv = new CategoryInfo();
				CategoryInfo.parser(json.getString("myredenv"), myredenv);
				sheetInfo.setMyredenv(myredenv);
			}
			if(json.has("mylpoint")){
				CategoryInfo mylpoint = new CategoryInfo();
				CategoryInfo.parser(json.getString("mylpoint"), mylpoint);
				sheetInfo.setMylpoint(mylpoint);
			}
			if (json.has("olservice")) {
				CategoryInfo cinfo = new CategoryInfo();
				CategoryInfo.parser(json.getString("olservice"), cinfo);
				sheetInfo.setOlservice(cinfo);
			}
			if (json.has("myccoupons")) {
				CategoryInfo myccoupons = new CategoryInfo();
				myccoupons.parser(json.getString("myccoupons"), myccoupons);
				sheetInfo.setMyccoupons(myccoupons);
			}
			if (json.has("students")) {
				JSONArray sarray = json.getJSONArray("students");
				List<UserCenterIndexInfo> uclist = new ArrayList<UserCenterIndexInfo>();
				for (int i = 0; i < sarray.size(); i++) {
					UserCenterIndexInfo ucinfo = new UserCenterIndexInfo();
					// The child parser's boolean is ignored, so every array element adds an entry
					// even if it failed to parse, and the list length always equals the array
					// size.
					ucinfo.parser(context,sarray.getString(i), ucinfo,role);
					uclist.add(ucinfo);
				}
				sheetInfo.setObjects(uclist);
			}
			if (json.has("badgeinfo")) {
				List<BadgeInfo> list = new ArrayList<BadgeInfo>();
				JSONArray array = json.getJSONArray("badgeinfo");
				for (int i = 0; i < array.size(); i++) {
					BadgeInfo badge = new BadgeInfo();
					BadgeInfo.parser(array.getString(i), badge);
					// Unlike the per-student parser, there is no role check here: any positive
					// count sets the flag for that badge type.
					if (badge.getBadge() > 0) {
						GenConfigure.setBadge(context, badge.getType(), true);
					}

					// Example: with the configured role Parents and a type-10 entry of count 2,
					// redenvBagde becomes 2; for other roles it stays at its prior value.
					if (GenConfigure.getUserRole(context) == UserInfo.Role.Parents && badge.getType() == 10) {
						sheetInfo.setRedenvBagde(badge.getBadge());
					}
					
					if (GenConstant.DEBUG) {
						Log.e("Bagde", "bbb---" + "badge.getType()="
								+ badge.getType() + "  " + "badge.getBadge()="
								+ badge.getBadge());
					}
					list.add(badge);
				}
				sheetInfo.setBagdeList(list);
			}
			if (json.has("consult")) { 
				sheetInfo.setConsult(json.optBoolean("consult"));
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public void Release() {
		super.Release();
		if (userInfo != null) {
			userInfo.Release();
		}
		if (olservice != null) {
			olservice.Release();
		}
	}
}
