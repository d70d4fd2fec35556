/*
 * Base reply object shared by the info classes. It holds the common server reply fields (error
 * code, message, token, result, title and several registration texts) and a static parser that
 * fills them from a reply string. Subclass parsers call BaseInfo.parser first and then read their
 * own keys from the same string, so a subclass that overrides one of these setters also receives
 * the common values. Release only logs the class name, and only when GenConstant.DEBUG is on.
 */
package com.zenvitor.library.commom.info;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.chat.info.ChatUserInfo;
import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

public class BaseInfo implements ReleaseAble{
	
	public interface NotifyStatus{
		int Close = 0;
		int Open = 1;
	}
	
	/**
	 * Starts as an empty string rather than null, like msg and point below, so callers reading
	 * them before any parse get "".
	 */
	private String errCode = "";
	private String msg = "";
	private String point = "";
	private String token;
	private Object result;
	private String title;
	private String ccoupons = "";
	private String url;
	private String registerTip;
	private String registerTeacherCertmsg;
	private String registerTeacherSubmsg;
	private ChatUserInfo newUser;
	private int notifystatus;
	private boolean isLastOne = false;
	private String psid;
	private String originNumber;
	
	public boolean isLastOne() {
		return isLastOne;
	}
	public void setLastOne(boolean isLastOne) {
		this.isLastOne = isLastOne;
	}
	public String getPsid() {
		return psid;
	}
	public void setPsid(String psid) {
		this.psid = psid;
	}
	public int getNotifystatus() {
		return notifystatus;
	}
	public void setNotifystatus(int notifystatus) {
		this.notifystatus = notifystatus;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errno) {
		this.errCode = errno;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Object getResult() {
		return result;
	}
	public void setResult(Object result) {
		this.result = result;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCcoupons() {
		return ccoupons;
	}
	public void setCcoupons(String ccoupons) {
		this.ccoupons = ccoupons;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getRegisterTip() {
		return registerTip;
	}
	public void setRegisterTip(String registerTip) {
		this.registerTip = registerTip;
	}
	public String getRegisterTeacherCertmsg() {
		return registerTeacherCertmsg;
	}
	public void setRegisterTeacherCertmsg(String registerTeacherCertmsg) {
		this.registerTeacherCertmsg = registerTeacherCertmsg;
	}
	public String getRegisterTeacherSubmsg() {
		return registerTeacherSubmsg;
	}
	public void setRegisterTeacherSubmsg(String registerTeacherSubmsg) {
		this.registerTeacherSubmsg = registerTeacherSubmsg;
	}
	public ChatUserInfo getNewUser() {
		return newUser;
	}
	public void setNewUser(ChatUserInfo newUser) {
		this.newUser = newUser;
	}
	
	
	public String getOriginNumber() {
		return originNumber;
	}
	public void setOriginNumber(String originNumber) {
		this.originNumber = originNumber;
	}
	/**
	 * 解析基类
	 */
	public static boolean parser(String object, Object info){
		// Returns false for a null string or target, and false when info is not a BaseInfo (the
		// cast throws) or the reply cannot be read; otherwise it returns true. A reply that
		// Validator.isNumber accepts is stored as a bare error code, and no other field is set.
		boolean bret = true;
		if (object == null || info == null)
			return false;
		try{
			BaseInfo baseinfo = (BaseInfo)info;
			if (Validator.isNumber(object)){
				baseinfo.setErrCode(object);
			}else{
				JSONObject infos = JSONObject.parseObject(object);
				if (infos.has("errcode")){
					baseinfo.setErrCode(infos.optString("errcode"));
				}
				if (infos.has("msg")){
					baseinfo.setMsg(infos.optString("msg"));
				}
				// Checked after "msg", so when both keys exist the message comes from
				// "online_msg".
				if (infos.has("online_msg")){
					baseinfo.setMsg(infos.optString("online_msg"));
				}
				if (infos.has("token")){
					baseinfo.setToken(infos.optString("token"));
				}
				if (infos.has("point")){
					baseinfo.setPoint(infos.optString("point"));
				}
				// "intro" and "acclaim" both land in result as strings; with both present,
				// "acclaim" wins because it is read second.
				if (infos.has("intro")){
					baseinfo.setResult(infos.optString("intro"));
				}
				if (infos.has("acclaim")){		//赞扬
					baseinfo.setResult(infos.optString("acclaim"));
				}
				if (infos.has("status")){		//推送状态
					baseinfo.setNotifystatus(infos.optInt("status"));
				}
				if (infos.has("title")){
					baseinfo.setTitle(infos.optString("title"));
				}
				// Overwrites any "title" value, so a reply carrying both keys keeps the name.
				if (infos.has("name")){
					baseinfo.setTitle(infos.optString("name"));
				}
				
				// The count is kept as text in originNumber, not parsed into a number.
				if (infos.has("count")){
					baseinfo.setOriginNumber(infos.optString("count"));
				}
				
				if (infos.has("psid")){
					baseinfo.setPsid(infos.optString("psid"));
				}
				if (infos.has("ccoupons")) {
					baseinfo.setCcoupons(infos.optString("ccoupons"));
				}
				if (infos.has("register_tip")) {
					baseinfo.setRegisterTip(infos.optString("register_tip"));
				}
				if (infos.has("register_teacher_certmsg")) {
					baseinfo.setRegisterTeacherCertmsg(infos.optString("register_teacher_certmsg"));
				}
				if (infos.has("register_teacher_submsg")) {
					baseinfo.setRegisterTeacherSubmsg(infos.optString("register_teacher_submsg"));
				}
				// A fresh ChatUserInfo is built from the nested value and stored whatever
				// ChatUserInfo.parser returns, since that result is not checked.
				if (infos.has("register_recmd")) {
					ChatUserInfo newUser = new ChatUserInfo();
					ChatUserInfo.parser(infos.getString("register_recmd"), newUser);
					baseinfo.setNewUser(newUser);
				}
				
			}
		}catch(Exception e){
			// Fields set before the failing key stay on the object even though the result is
			// false.
			bret = false;
			e.printStackTrace();
		}
		return bret;
	}
	@Override
	public void Release() {
		// Logging is the only work done here, so releasing a plain BaseInfo frees nothing.
		if (GenConstant.DEBUG)
			Log.d(getClass().getName(), "Release()");
	}
}
