/*
 * Holds what is shown before publishing: a hint text, a price entry and a list of learning stages,
 * each entry being a CategoryInfo. parser fills the shared BaseInfo fields and then each optional
 * key. Release frees the base data, every stage entry and the price entry.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PrePublishInfo extends BaseInfo {
	private String hint;// 发布提示
	private CategoryInfo deposit;// 发布单价
	private List<CategoryInfo> datalist;// 学习阶段列表

	public List<CategoryInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<CategoryInfo> datalist) {
		this.datalist = datalist;
	}

	public CategoryInfo getDeposit() {
		return deposit;
	}

	public void setDeposit(CategoryInfo deposit) {
		this.deposit = deposit;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public static boolean parser(String jsString, PrePublishInfo info) {
		// Starts false and becomes true only once every step has run without throwing. On a throw,
		// fields already set stay on info and false is returned.
		boolean ret = false;
		if (Validator.isEffective(jsString) && (info != null)) {
			try {
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);
				if (jo.has("deposit")) {
					CategoryInfo mInfo = new CategoryInfo();
					CategoryInfo.parser(jo.optString("deposit"), mInfo);
					info.setDeposit(mInfo);
				}

				if (jo.has("hint")) {
					info.setHint(jo.optString("hint"));
				}

				// A present list key replaces datalist. When the key is absent, datalist stays as
				// it was, possibly null, which Release checks for.
				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<CategoryInfo> page = new ArrayList<CategoryInfo>();
					for (int i = 0; i < ja.size(); i++) {
						CategoryInfo mInfo = new CategoryInfo();
						CategoryInfo.parser(ja.getString(i), mInfo);
						page.add(mInfo);
					}
					info.setDatalist(page);
				}

				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public void Release() {
		super.Release();
		if (datalist != null) {
			for (int i = 0; i < datalist.size(); i++) {
				datalist.get(i).Release();
			}
		}
		if (deposit != null) {
			deposit.Release();
		}
	}
}
