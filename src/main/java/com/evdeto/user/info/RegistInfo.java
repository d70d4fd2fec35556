/*
 * Extends the user data with a coupon URL and an optional dialog, all read from one registration
 * response.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.util.Validator;

public class RegistInfo extends UserInfo{

	DialogTipsInfo dialog;
	String ccouponsUrl;
	
	public DialogTipsInfo getDialog() {
		return dialog;
	}

	public void setDialog(DialogTipsInfo dialog) {
		this.dialog = dialog;
	}

	public String getCcouponsUrl() {
		return ccouponsUrl;
	}

	public void setCcouponsUrl(String ccouponsUrl) {
		this.ccouponsUrl = ccouponsUrl;
	}

	/**
	 * The whole json, not just the "user" value, is passed to UserInfo.parser and
	 * DialogTipsInfo.parser, so each looks up its own keys in the top-level object. The catch
	 * block is empty, so a failure shows only as a false result.
	 */
	public static boolean parser(String json,RegistInfo info){
		boolean res = false;
		try{
			if(!Validator.isEffective(json)|| null == info){
				return res;
			}
			BaseInfo.parser(json, info);
			JSONObject json_obj = JSONObject.parseObject(json);
			if (json_obj.has("user")) {
				UserInfo.parser(json, info);
			}
			if(json_obj.has("ccoupons_url")){
				info.setCcouponsUrl(json_obj.getString("ccoupons_url"));
			}
			//领取优惠券提示内容
			if(json_obj.has("title")||json_obj.has("intro")){
				DialogTipsInfo dialog = new DialogTipsInfo();
				DialogTipsInfo.parser(json, dialog);
				info.setDialog(dialog);
			}
			res = true;
		}catch(Exception e){
		}
		return res;
	}
}
