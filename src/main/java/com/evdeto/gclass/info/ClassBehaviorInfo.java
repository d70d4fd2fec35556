/*
 * Wraps the "function" sub-object of a class response as a BaseArrayInfo and defines the string
 * keys for class actions. operation maps any incoming key onto one of those constants.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class ClassBehaviorInfo extends BaseInfo {

	public interface ClassBehavior {
		// 未知
		public String Key_UnKnow = "unknown";
		// 可点击(已被安排课程，还没进入时间内(提前15分钟))下载、预习
		public String Key_Free = "free";
		// 可点击(已被安排课程,老师已经签到学生未签到)签到
		public String Key_Attend_Yes = "attendy";
		// 可点击(已被安排课程,学生已经签到老师未签到(或到了时间段))签到
		public String Key_Attend_No = "attendn";
		// 3对1 预约
		public String Key_Bespeak = "bespeak";
		// 可点击(有3对1上课课时，直播课程在直播倒计时,录播课程在下载课时)下载
		public String Key_Candowny = "candowny";
		// 可点击(无3对1上课课时)下载
		public String Key_Candownn = "candownn";
		// 1对1
		public String Key_OTO = "oto";
	}

	/**
	 * Starts as an empty BaseArrayInfo, so getbInfo returns non-null unless setbInfo is given
	 * null. parser replaces it only when "function" is present.
	 */
	private BaseArrayInfo bInfo = new BaseArrayInfo();

	public BaseArrayInfo getbInfo() {
		return bInfo;
	}

	public void setbInfo(BaseArrayInfo bInfo) {
		this.bInfo = bInfo;
	}

	/**
	 * Returns the matching constant for "free", "attendy", "attendn", "oto", "bespeak" or
	 * "unknown". Anything else, including null, gives Key_UnKnow. Key_Candowny and Key_Candownn
	 * are not among the matched keys, so "candowny" yields "unknown".
	 */
	public static String operation(String key) {
		String realKey = ClassBehavior.Key_UnKnow;
		if (ClassBehavior.Key_Free.equals(key)) {
			realKey = ClassBehavior.Key_Free;
		} else if (ClassBehavior.Key_Attend_Yes.equals(key)) {
			realKey = ClassBehavior.Key_Attend_Yes;
		} else if (ClassBehavior.Key_Attend_No.equals(key)) {
			realKey = ClassBehavior.Key_Attend_No;
		} else if (ClassBehavior.Key_OTO.equals(key)) {
			realKey = ClassBehavior.Key_OTO;
		} else if (ClassBehavior.Key_Bespeak.equals(key)) {
			realKey = ClassBehavior.Key_Bespeak;
		} else if (ClassBehavior.Key_UnKnow.equals(key)) {
			realKey = ClassBehavior.Key_UnKnow;
		}
		return realKey;
	}

	/**
	 * Returns false for an ineffective string, a null info, or any exception. The existing bInfo
	 * is kept when "function" is absent.
	 */
	public static boolean parser(String json, ClassBehaviorInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("function")) {
				BaseArrayInfo binfo = new BaseArrayInfo();
				BaseArrayInfo.parser(obj.getString("function"), binfo);
				info.setbInfo(binfo);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
