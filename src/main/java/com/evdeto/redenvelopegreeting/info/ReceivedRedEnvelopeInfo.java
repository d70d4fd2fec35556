/*
 * Turns one JSON record of a received red envelope into a ReceivedRedEnvelopeInfo. The static
 * parser first fills base fields through BaseInfo.parser, then copies each known key into the
 * matching setter, building nested UserInfo and CategoryInfo objects for the user and for the
 * today and tomorrow messages. It writes into an instance the caller supplies and returns whether
 * parsing finished without an exception. Keys missing from the JSON leave the existing field
 * values untouched. The sheet classes in this package call this parser once for each element of
 * their "list" arrays.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class ReceivedRedEnvelopeInfo extends ImageAble {
	UserInfo userInfo;
	/**
	 * Both flags come from integer keys and are true only when the value is exactly 1, so 0, 2 or
	 * any other number reads as false.
	 */
	boolean isOpen, canOpen;// 是否已经打开,既否可以打开
	/**
	 * Set from the "tid" key: true only when tid equals 2.
	 */
	boolean isLuckyType;// true:拼手气
	String rbid, tip, amount, time, hint, nextMsg;
	CategoryInfo todayMsg, tomorrowMsg;

	public ReceivedRedEnvelopeInfo() {
		super();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isCanOpen() {
		return canOpen;
	}

	public void setCanOpen(boolean canOpen) {
		this.canOpen = canOpen;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public boolean isLuckyType() {
		return isLuckyType;
	}

	public void setLuckyType(boolean isLuckyType) {
		this.isLuckyType = isLuckyType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRbid() {
		return rbid;
	}

	public void setRbid(String rbid) {
		this.rbid = rbid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public CategoryInfo getTodayMsg() {
		return todayMsg;
	}

	public void setTodayMsg(CategoryInfo todayMsg) {
		this.todayMsg = todayMsg;
	}

	public CategoryInfo getTomorrowMsg() {
		return tomorrowMsg;
	}

	public void setTomorrowMsg(CategoryInfo tomorrowMsg) {
		this.tomorrowMsg = tomorrowMsg;
	}

	public String getNextMsg() {
		return nextMsg;
	}

	public void setNextMsg(String nextMsg) {
		this.nextMsg = nextMsg;
	}

	/**
	 * Returns false without touching the target when the string is not effective per Validator or
	 * the target is null. Otherwise it starts from true and drops to false only if a step throws,
	 * so fields set before the exception stay set on the target.
	 */
	public static boolean parser(String Jsonstr,
			ReceivedRedEnvelopeInfo receive_redEnv_info) {
		boolean result = true;
		if (!Validator.isEffective(Jsonstr) || null == receive_redEnv_info) {
			result = false;
		} else {
			try {
				BaseInfo.parser(Jsonstr, receive_redEnv_info);
				JSONObject jsonObject = JSONObject.parseObject(Jsonstr);
				// the fields may be nested inside a "redenv" object
				if (jsonObject.has("redenv")) {
					String ss = jsonObject.optString("redenv");
					// From here on every key is read from the nested object, so same-named keys at
					// the top level are ignored.
					jsonObject = JSONObject.parseObject(ss);
				}
				if (jsonObject.has("hint")) {
					receive_redEnv_info.setHint(jsonObject.optString("hint"));
				}
				if (jsonObject.has("next_msg")) {
					receive_redEnv_info.setNextMsg(jsonObject.optString("next_msg"));
				}
				if (jsonObject.has("user")) {
					UserInfo userinfo = new UserInfo();
					// The nested parser's return value is not checked, so the new UserInfo is
					// stored whether or not it was filled.
					UserInfo.parser(jsonObject.optString("user"), userinfo);
					receive_redEnv_info.setUserInfo(userinfo);
				}
				if (jsonObject.has("is_open")) {
					receive_redEnv_info.setOpen(jsonObject.optInt("is_open") == 1);
				}
				if (jsonObject.has("can_open")) {
					receive_redEnv_info.setCanOpen(jsonObject.optInt("can_open") == 1);
				}
				if (jsonObject.has("rbid")) {
					receive_redEnv_info.setRbid(jsonObject.optString("rbid"));
				}
				if (jsonObject.has("tip")) {
					receive_redEnv_info.setTip(jsonObject.optString("tip"));
				}
				if (jsonObject.has("tid")) {
					receive_redEnv_info.setLuckyType(jsonObject
							.optInt("tid") == 2);
				}
				// Both "myamount" and "amount" write the same field, and "amount" is applied
				// second, so it wins when both are present. For example, myamount "1.00" with
				// amount "5.00" leaves amount at "5.00".
				if (jsonObject.has("myamount")) {
					receive_redEnv_info.setAmount(jsonObject
							.optString("myamount"));
				}
				if (jsonObject.has("amount")) {
					receive_redEnv_info.setAmount(jsonObject.optString("amount"));
				}
				if (jsonObject.has("time")) {
					receive_redEnv_info.setTime(jsonObject.optString("time"));
				}
				if(jsonObject.has("today_msg")){
					CategoryInfo todaymsg = new CategoryInfo();
					CategoryInfo.parser(jsonObject.optString("today_msg"), todaymsg);
					receive_redEnv_info.setTodayMsg(todaymsg);
				}
				if(jsonObject.has("tomorrow_msg")){
					CategoryInfo tomorrowmsg = new CategoryInfo();
					CategoryInfo.parser(jsonObject.optString("tomorrow_msg"), tomorrowmsg);
					receive_redEnv_info.setTomorrowMsg(tomorrowmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	@Override
	public void Release() {
		super.Release();
	}

	@Override
	public String toString() {
		return "ReceivedRedEnvelopeInfo [userInfo=" + userInfo + ", isOpen="
				+ isOpen + ", canOpen=" + canOpen + ", rbid=" + rbid
				+ ", isLuckyType=" + isLuckyType + ", tip=" + tip + ", amount="
				+ amount + ", time=" + time + ", hint=" + hint + ", todayMsg="
				+ todayMsg + ", tomorrowMsg=" + tomorrowMsg + ", nextMsg="
				+ nextMsg + "]";
	}
	
	

}
