/*
 * Parses one JSON record of a red envelope the user sent into a SendRedEnvelopeInfo. Each present
 * key is copied into its field, and the "thumbnail" URL is passed to the inherited ImageAble image
 * setter. The static parser writes into an instance the caller supplies and returns false for
 * rejected input or an exception. SendRedEnvelopeSheetInfo calls it for each element of its
 * "list".
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class SendRedEnvelopeInfo extends ImageAble {
	String rbid,  time;
	/**
	 * Derived from "tid": true only for the value 2, false for any other number.
	 */
	boolean isLuckyType;// true:拼手气
	String name;
	String amount;// 金额
	String receivetip;
	String status;

	public SendRedEnvelopeInfo() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReceivetip() {
		return receivetip;
	}

	public void setReceivetip(String receivetip) {
		this.receivetip = receivetip;
	}

	

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns false without touching the target when the string fails Validator.isEffective or the
	 * target is null. Otherwise it returns true unless a step throws, and any fields set before
	 * that stay on the target.
	 */
	public static boolean parser(String Jsonstr,
			SendRedEnvelopeInfo send_redEnv_info) {
		boolean result = true;
		if (!Validator.isEffective(Jsonstr) || null == send_redEnv_info) {
			result = false;
		} else {
			try {
				BaseInfo.parser(Jsonstr, send_redEnv_info);
				JSONObject jsonObject = JSONObject.parseObject(Jsonstr);
				if (jsonObject.has("rbid")) {
					send_redEnv_info.setRbid(jsonObject.optString("rbid"));
				}
				if (jsonObject.has("name")) {
					send_redEnv_info.setName(jsonObject.optString("name"));
				}
				
				if (jsonObject.has("thumbnail")) {
					// The thumbnail is not stored in a field of this class. It goes through
					// ImageAble.setImageUrl with the fixed arguments 2002 and true.
					send_redEnv_info.setImageUrl(jsonObject.optString("thumbnail"), 2002, true);
				}
				if (jsonObject.has("tid")) {
					send_redEnv_info.setLuckyType(jsonObject.optInt("tid") == 2);
				}
				if(jsonObject.has("amount")){
					send_redEnv_info.setAmount(jsonObject.optString("amount"));
				}
				if(jsonObject.has("status")){
					send_redEnv_info.setStatus(jsonObject.optString("status"));
				}
				if(jsonObject.has("receivetip")){
					send_redEnv_info.setReceivetip(jsonObject.optString("receivetip"));
				}
				if (jsonObject.has("time")) {
					send_redEnv_info.setTime(jsonObject.optString("time"));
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

}
