/*
 * Holds the outcome of a tutorial sign-up request: a submit status and message, whether it can be
 * cancelled and a message for that, an order status, and rows parsed from list. parser runs the
 * base parser first and returns false on bad input or on any exception.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorialDetailInfo extends BaseInfo {
	private int subStatus; // 1成功 0失败
	private String subMsg; // 提示信息
	private boolean canCancel; // 是否可撤销 1成功 0失败
	private String cancelMsg; // 提示信息
	private int orderstatus; // 课程状态 {0, "未付款"}, {1, "已付款"}
	/**
	 * Named values for subStatus, matching its field comment.
	 */
	public interface TutorialType{
		public static final int Fail = 0;// 失败
		public static final int Success = 1;// 成功
	}
	// paystatus 是否已支付 {0, "未付款"}, {1, "已付款"}
	public interface ClassOrderType{
		public static final int PayNo = 0;
		public static final int PayOK = 1;
	}
	/**
	 * Starts empty so getArrays returns a list before any parse, unless setArrays is handed null.
	 */
	private List<BaseArrayInfo> list = new ArrayList<BaseArrayInfo>();
	public int getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public String getSubMsg() {
		return subMsg;
	}

	public void setSubMsg(String subMsg) {
		this.subMsg = subMsg;
	}

	public boolean canCancel() {
		return canCancel;
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public String getCancelMsg() {
		return cancelMsg;
	}

	public void setCancelMsg(String cancelMsg) {
		this.cancelMsg = cancelMsg;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public void setArrays(List<BaseArrayInfo> array) {
		list = array;
	}

	public List<BaseArrayInfo> getArrays() {
		return list;
	}

	public static boolean parser(String in, TutorialDetailInfo info) {
		if (!Validator.isEffective(in) || null == info) {
			return false;
		}
		try {
			BaseInfo.parser(in, info);
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("substatus")) {
				// substatus and orderstatus are stored as sent, so values other than 0 and 1 pass
				// through unchanged.
				info.setSubStatus(obj.getInt("substatus"));
			}
			if (obj.has("submsg")) {
				info.setSubMsg(obj.getString("submsg"));
			}
			if (obj.has("cancel")) {
				// True only when cancel is exactly 1.
				info.setCanCancel(obj.getInt("cancel") == 1);
			}
			if (obj.has("cancelmsg")) {
				info.setCancelMsg(obj.getString("cancelmsg"));
			}
			if (obj.has("orderstatus")) {
				info.setOrderstatus(obj.getInt("orderstatus"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				// {"title": "签约课程", "rightcontent": "2节"},
				List<BaseArrayInfo> list = new ArrayList<BaseArrayInfo>();
				for (int i = 0; i < array.size(); i++) {
					BaseArrayInfo detail = new BaseArrayInfo();
					// Each row is added even if its own parse fails, and the new list replaces the
					// old one rather than adding to it.
					BaseArrayInfo.parser(array.getString(i), detail);
					list.add(detail);
				}
				info.setArrays(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void Release() {
		super.Release();
	}
}
