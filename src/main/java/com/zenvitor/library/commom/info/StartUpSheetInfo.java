/*
 * Parses the startup reply. Besides the common fields, it holds an id taken from "prid", version
 * info, the current user, and a list of banners stored as the sheet's objects. Several keys are
 * not stored on the sheet but written to GenConfigure with the given Context, and one is sent as a
 * message through HardWare, so a parse also changes app-wide settings. Release runs the parent's
 * release and then releases the current user.
 */
package com.zenvitor.library.commom.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.communication.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class StartUpSheetInfo extends ListPageAble<BannerInfo>{
	
	private String id;
	private VersionInfo version;
	private UserInfo curUser;
	private String daxing;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public VersionInfo getVersion() {
		return version;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}
	
	public UserInfo getCurUser() {
		return curUser;
	}

	public void setCurUser(UserInfo curUser) {
		this.curUser = curUser;
	}

	public String getDaxing() {
		return daxing;
	}

	public void setDaxing(String daxing) {
		this.daxing = daxing;
	}
	@Override
	public void Release() {
		super.Release();
		if (curUser != null)
			curUser.Release();
	}

	public static boolean parser(Context context, String object, StartUpSheetInfo sheet){
		// Returns false for a null string or sheet, and false if any step throws; every field and
		// setting applied before the failure is kept. Otherwise it returns true.
		if (object == null || sheet == null)
			return false;
		boolean bret = false;
		try{
			BaseInfo.parser(object, sheet);
			
			JSONObject json = JSONObject.parseObject(object);
			// The prid value is taken only when GenConfigure holds no selected city id that
			// Validator accepts; otherwise the existing id is left unchanged.
			if (json.has("prid")){
				//如果gps未初始id
				if (!Validator.isEffective(GenConfigure.getSelectedCityId(context))){
					sheet.setId(json.optString("prid"));
				}
			}
			if (json.has("version")){
				VersionInfo versionInfo = new VersionInfo();
				// VersionInfo.parser receives the whole reply string, not the "version" value,
				// together with the context.
				VersionInfo.parser(object, versionInfo, context);
				sheet.setVersion(versionInfo);
			}
			if (json.has("user")){
				// Reuses the existing user object when there is one, so the parse updates it in
				// place instead of replacing it.
				UserInfo info = sheet.getCurUser();
				if (info == null)
					info = new UserInfo();
				UserInfo.parser(json.getString("user"), info);
				sheet.setCurUser(info);
			}
			if (json.has("banner")){
				// Each call builds a new banner list for setObjects, and banner parse results are
				// not checked, so every array element adds an item.
				List<BannerInfo> list = new ArrayList<BannerInfo>();
				JSONArray  arrays = json.getJSONArray("banner");
				for (int i = 0; i < arrays.size(); i++){
					BannerInfo advMedia = new BannerInfo();
					BannerInfo.parserAdvMeida(arrays.getJSONObject(i), advMedia,2001);
					list.add(advMedia);
				}
				sheet.setObjects(list);
			}
			if (json.has("token")){
				GenConfigure.setDeviceToken(context, json.optString("token"));
			}
			if (json.has("date")){
				GenConfigure.setServerDate(context, json.optString("date"));
			}
			//时差
			if (json.has("tcoffset")) {
				GenConfigure.setTcOffset(context, json.optString("tcoffset"));
			}
			
			if (json.has("daxing")){
				GenConfigure.setDaxing(context, json.optString("daxing"));
			}
			//红包推送
			if(json.has("switch_redenvgreet")){
				// The switch value is sent as text under MessageConstant.SwitchRedenvGreet through
				// the HardWare instance for this context, instead of being stored on the sheet.
				HardWare.getInstance(context).sendMessage(MessageConstant.SwitchRedenvGreet, json.optString("switch_redenvgreet"));
			}
			//传递ID
			if(json.has("name_redenvgreet")){
				GenConfigure.setRedenvGreetId(context, json.optString("name_redenvgreet"));
			}
			bret = true;
		}catch(Exception e){
			bret = false;
		}
		return bret;
	}

}
