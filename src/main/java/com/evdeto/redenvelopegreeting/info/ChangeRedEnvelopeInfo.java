/*
 * Holds the values parser reads from a JSON object string: the m2pratio number and the redenv,
 * rotmsg, rocmsg and robmsg strings. parser runs BaseInfo.parser on the same json first, then
 * reads each key only when it is present, so a missing key keeps the earlier value.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class ChangeRedEnvelopeInfo extends BaseInfo {
	double m2pratio;
	String redenv;
	String rotmsg;
	String rocmsg;
	String robmsg;
	
	public double getM2pratio() {
		return m2pratio;
	}
	public void setM2pratio(double m2pratio) {
		this.m2pratio = m2pratio;
	}
	public String getRedenv() {
		return redenv;
	}
	public void setRedenv(String redenv) {
		this.redenv = redenv;
	}
	public String getRotmsg() {
		return rotmsg;
	}
	public void setRotmsg(String rotmsg) {
		this.rotmsg = rotmsg;
	}
	public String getRocmsg() {
		return rocmsg;
	}
	public void setRocmsg(String rocmsg) {
		this.rocmsg = rocmsg;
	}
	public String getRobmsg() {
		return robmsg;
	}
	public void setRobmsg(String robmsg) {
		this.robmsg = robmsg;
	}
	/**
	 * Returns true only when the json passes Validator.isEffective, info is non-null and nothing
	 * throws; an exception is printed, and fields set before it stay set.
	 */
	public static boolean parser(String json, ChangeRedEnvelopeInfo info) {
		boolean isOk = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("m2pratio")) {
					// 1.00 is the fallback optDouble uses when the present value can't be read as
					// a double.
					info.setM2pratio(obj.optDouble("m2pratio",1.00d));
				}
				if (obj.has("redenv")) {
					info.setRedenv(obj.optString("redenv"));
				}
				if (obj.has("rotmsg")) {
					info.setRotmsg(obj.optString("rotmsg"));
				}
				if (obj.has("rocmsg")) {
					info.setRocmsg(obj.optString("rocmsg"));
				}
				if (obj.has("robmsg")) {
					info.setRobmsg(obj.optString("robmsg"));
				}
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
	@Override
	public void Release() {
		super.Release();
	}
}
