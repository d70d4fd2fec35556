/*
 * Models one coupon and reads it from a JSON object. Strings are copied as they are. The used and
 * status flags come from integers, where 1 means true and any other value false. Unlike most
 * parsers in this package, it does not call BaseInfo.parser, so only the keys listed here are
 * filled.
 */
package com.evdeto.user.info;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

public class CouponsInfo extends  ImageAble{

	public CouponsInfo() {
	}

	private String ucid;
	private String name;
	private String intro;
	private String validity;
	private String overdue;
	private boolean used;
	private boolean status;
	
	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * result starts true and is cleared only for rejected input or an exception. Valid JSON with
	 * none of the keys therefore returns true and leaves info unchanged.
	 */
	public static boolean parser(String text, CouponsInfo info) {
		boolean result = true;
		if (Validator.isEffective(text) && info != null) {
			try {
				JSONObject jo = JSONObject.parseObject(text);
				
				if (jo.has("ucid")) {
					info.setUcid(jo.getString("ucid"));
				}
				if (jo.has("name")) {
					// The name is logged only when GenConstant.DEBUG is set.
					if(GenConstant.DEBUG){
						Log.e("jb", "name"+ jo.optString("name"));
					}
					info.setName(jo.optString("name"));
				}
				if (jo.has("intro")) {
					info.setIntro(jo.getString("intro"));
				}
				if (jo.has("validity")) {
					info.setValidity(jo.getString("validity"));
				}
				if (jo.has("overdue")) {
					info.setOverdue(jo.getString("overdue"));
				}
				if (jo.has("used")) {
					// For example, used 1 gives true, while 0 or 2 gives false; status follows the
					// same rule.
					info.setUsed(jo.getInt("used") == 1 ? true : false);
				}
				if (jo.has("status")) {
					info.setStatus(jo.getInt("status") == 1 ? true : false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}
}
