/*
 * Holds one payment option, read from JSON by the static parser: a numeric type, a display name, a
 * paid flag and an optional user. The parser accepts either a flat object or one whose payment
 * fields sit under "pay". Several keys can write the same field, and the last one present wins.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.chat.info.ChatUserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class PayMethodInfo extends BaseInfo{

	
	/**
	 * Integer codes for the type field; a type that is never set stays 0, which equals Unknow.
	 */
	public interface PayType{
		public final static int Unknow = 0;
		public final static int COD = 1;
		public final static int Union = 2;
		public final static int Zhifubao = 3;
		public final static int Weixin = 4;
	}
	
	private int type;
	private String name;
	/**
	 * True only when the JSON's paystatus equals 1.
	 */
	private boolean hasPay;
	private UserInfo userInfo;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isHasPay() {
		return hasPay;
	}
	public void setHasPay(boolean hasPay) {
		this.hasPay = hasPay;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public static boolean parser(String json,PayMethodInfo info){
		boolean res = false;
		if(!Validator.isEffective(json)|| null == info){
			return res;
		}
		try {
			// res is set before parsing, so it stays true unless an exception reaches the catch
			// block.
			res = true;
			BaseInfo.parser(json, info);
			JSONObject jo = JSONObject.parseObject(json);
			// The chat user is read first so it can be attached to the user object. It stays null
			// when "imuser" is absent, and it is dropped when "user" is absent.
			ChatUserInfo chatUserInfo = null;
			if(jo.has("imuser")){
				chatUserInfo = new ChatUserInfo();
				ChatUserInfo.parser(jo.optString("imuser"),chatUserInfo);
			}
			if(jo.has("user")){
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(jo.getString("user"), userinfo);
				userinfo.setChatUserInfo(chatUserInfo);
				info.setUserInfo(userinfo);
			}
			
			// From here on, jo may point at the nested "pay" object, and the remaining keys are
			// looked up there. For example, {"pay":{"type":3}} sets type 3, but a top-level "type"
			// next to "pay" is then ignored.
			if(jo.has("pay")){
				jo = jo.getJSONObject("pay");
			}
			if(jo.has("paytype")){
				info.setType(jo.optInt("paytype"));
			}
			if(jo.has("payinfo")){
				info.setName(jo.getString("payinfo"));
			}
			if(jo.has("wechat")){//微信公众号
				info.setName(jo.optString("wechat"));
			}
			// Later keys override earlier ones. With both paytype 2 and type 4 present, type ends
			// as 4; in the same way, name beats wechat, which beats payinfo.
			if(jo.has("type")){
				info.setType(jo.optInt("type"));
			}
			if(jo.has("name")){
				info.setName(jo.optString("name"));
			}
			if(jo.has("paystatus")){
				info.setHasPay(jo.optInt("paystatus")==1?true:false);
			}
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}
		return res;
	}
}
