/*
 * Fills the common base fields from a JSON response, then attaches an optional nested bank record.
 * On Release it frees that record along with the base.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class BankBaseInfo extends BaseInfo {

	private BankInfo bankinfo;

	public BankInfo getBankinfo() {
		return bankinfo;
	}

	public void setBankinfo(BankInfo bankinfo) {
		this.bankinfo = bankinfo;
	}

	public static boolean parser(String result, BankBaseInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(result) || null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(result, info);
			JSONObject jsonParser = JSONObject.parseObject(result);
			// A fresh BankInfo is built and attached only when the key exists; otherwise any
			// earlier bank record is kept. The nested parse result is ignored, so a bank record
			// that fails to parse is still attached, possibly empty.
			if (jsonParser.has("bank")) {
				BankInfo feedback = new BankInfo();
				BankInfo.parser(jsonParser.getString("bank"), feedback);
				info.setBankinfo(feedback);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void Release() {
		super.Release();
		if(bankinfo != null){
			bankinfo.Release();
		}
	}
}
