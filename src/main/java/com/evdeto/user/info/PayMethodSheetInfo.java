/*
 * Collects a page of payment options together with extra data sent in the same response: a point
 * group, a discount list, login and register tips, and two chat users. The static parser fills the
 * paged list of PayMethodInfo from "paymethod" and sets the no-more-data flag from the page
 * numbers. It builds each optional part only when its key is present. Release frees the point
 * group after the base class data.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.chat.info.ChatUserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSheetInfo extends ListPageAble<PayMethodInfo>{

	PointGroupInfo pointGroup;
	private String loginTip;
	private String registerTip;
	List<DiscountInfo> discount_list;
	ChatUserInfo newUser;
	ChatUserInfo lastLoginUser;
	
	public ChatUserInfo getLastLoginUser() {
		return lastLoginUser;
	}
	public void setLastLoginUser(ChatUserInfo lastLoginUser) {
		this.lastLoginUser = lastLoginUser;
	}
	public ChatUserInfo getNewUser() {
		return newUser;
	}
	public void setNewUser(ChatUserInfo newUser) {
		this.newUser = newUser;
	}
	public String getLoginTip() {
		return loginTip;
	}
	public void setLoginTip(String loginTip) {
		this.loginTip = loginTip;
	}
	public String getRegisterTip() {
		return registerTip;
	}
	public void setRegisterTip(String registerTip) {
		this.registerTip = registerTip;
	}
	public PointGroupInfo getPointGroup() {
		return pointGroup;
	}
	public void setPointGroup(PointGroupInfo pointGroup) {
		this.pointGroup = pointGroup;
	}
	public List<DiscountInfo> getDiscount_list() {
		return discount_list;
	}

	public void setDiscount_list(List<DiscountInfo> discount_list) {
		this.discount_list = discount_list;
	}

	/**
	 * Unlike the sibling parsers, this one rejects only null json rather than asking Validator.
	 * Any exception while parsing is caught and yields false, and fields set before it are kept.
	 */
	public static boolean parser(String json, PayMethodSheetInfo info){
		boolean res = false;
		if (null == json || null == info) {
			return res;
		}
		try{
			BaseInfo.parser(json, info);
			JSONObject jo = JSONObject.parseObject(json);
			if(jo.has("pages")){
				info.setRemoteTotalPageNum(jo.optInt("pages"));
			}
			if(jo.has("page")){
				info.setCurRemotePage(jo.optInt("page"));
			}
			// Runs after both page keys are read, so the comparison sees the new values; for
			// example, page 3 of 3 marks no more data. If neither key is present, the values
			// already on info are compared. This parser never resets the flag to false.
			if(info.getCurRemotePage()>=info.getRemoteTotalPageNum()){
				info.setNoMoreDatas(true);
			}
			
			if(jo.has("paymethod")){
				JSONArray ja = jo.getJSONArray("paymethod");
				List<PayMethodInfo> list = new ArrayList<PayMethodInfo>();
				for (int i = 0; i < ja.size(); i++) {
					PayMethodInfo one = new PayMethodInfo();
					// Each option goes through PayMethodInfo.parser, so an element may carry its
					// own user and a nested pay object. The option's parse outcome is not checked.
					PayMethodInfo.parser(ja.getString(i), one);
					list.add(one);
				}
				info.setObjects(list);
			}
			
		    if(jo.has("group")){
			    PointGroupInfo pointInfo = new PointGroupInfo();
				PointGroupInfo.parser(jo.getString("group"), pointInfo);
				info.setPointGroup(pointInfo);
		    }
		    if(jo.has("discount_list")){
				JSONArray ja = jo.getJSONArray("discount_list");
				List<DiscountInfo> list = new ArrayList<DiscountInfo>();
				for (int i = 0; i < ja.size(); i++) {
					DiscountInfo one = new DiscountInfo();
					DiscountInfo.parser(ja.getString(i), one);
					list.add(one);
				}
				info.setDiscount_list(list);
			}
		    if(jo.has("register_tip")){
		    	info.setRegisterTip(jo.getString("register_tip"));
		    }
		    if(jo.has("login_tip")){
		    	info.setLoginTip(jo.getString("login_tip"));
		    }
		    // last_login and register_recmd both yield ChatUserInfo objects, stored as
		    // lastLoginUser and newUser.
		    if(jo.has("last_login")){
		    	ChatUserInfo one = new ChatUserInfo();
		    	ChatUserInfo.parser(jo.getString("last_login"), one);
		    	info.setLastLoginUser(one);
		    }
		    if(jo.has("register_recmd")){
		    	ChatUserInfo one = new ChatUserInfo();
		    	ChatUserInfo.parser(jo.getString("register_recmd"), one);
		    	info.setNewUser(one);
		    }
		    res = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Beyond the base class, only the point group is released here.
	 */
	public void Release() {
		super.Release();
		if (null != pointGroup) {
			pointGroup.Release();
		}
	}
}
