/*
 * Holds the content of a login prompt: a title, a login button label, a list of register buttons,
 * a service button and a redEnv string. Each button is a CategoryInfo filled by
 * CategoryInfo.parser. parser fills the base fields first, then each key that is present.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class LoginTipInfo extends BaseInfo {

	/** 标题 */
	private String title;
	private String login;
	/** 注册列表 */
	private List<CategoryInfo> registerList;
	private CategoryInfo service;
	private String redEnv;

	/**
	 * getTitle and setTitle override the base pair and use this class's own title field.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public List<CategoryInfo> getRegisterList() {
		return registerList;
	}

	public void setRegisterList(List<CategoryInfo> registerList) {
		this.registerList = registerList;
	}

	public CategoryInfo getService() {
		return service;
	}

	public void setService(CategoryInfo service) {
		this.service = service;
	}

	public String getRedEnv() {
		return redEnv;
	}

	public void setRedEnv(String redEnv) {
		this.redEnv = redEnv;
	}

	/**
	 * On any exception it returns false without printing anything. Fields set before the failure
	 * remain on data.
	 */
	public static boolean parser(String text, LoginTipInfo data) {
		boolean result = false;
		if (Validator.isEffective(text) && data != null) {
			try {
				BaseInfo.parser(text, data);
				JSONObject jo = JSONObject.parseObject(text);

				// 标题
				if (jo.has("title")) {
					data.setTitle(jo.optString("title"));
				}
				if (jo.has("btn_login")) {
					data.setLogin(jo.optString("btn_login"));
				}
				// 注册列表
				if (jo.has("btnreg_list")) {
					JSONArray jArray = jo.getJSONArray("btnreg_list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jArray.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						// The return value of CategoryInfo.parser is ignored, so every array
						// element becomes a list entry.
						CategoryInfo.parser(jArray.getString(i), info);
						list.add(info);
					}
					data.setRegisterList(list);
				}
				if (jo.has("btn_service")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jo.optString("btn_service"), info);
					data.setService(info);
				}
				if (jo.has("btn_redenv")) {
					data.setRedEnv(jo.optString("btn_redenv"));
				}

				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

}
