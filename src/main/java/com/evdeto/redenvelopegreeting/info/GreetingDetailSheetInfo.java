/*
 * Parses one page of UserInfo entries with its paging counters, a gbid string and an optional
 * nested BundleInfo. parser runs BaseInfo.parser on the whole json. It then builds the bundle and
 * each list element through their own parsers and hands the list to the inherited ListPageAble
 * through setObjects.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GreetingDetailSheetInfo extends ListPageAble<UserInfo> {
	
	private BundleInfo bundle;
	private String gbid;

	public String getGbid() {
		return gbid;
	}

	public void setGbid(String gbid) {
		this.gbid = gbid;
	}

	public BundleInfo getBundle() {
		return bundle;
	}

	public void setBundle(BundleInfo bundle) {
		this.bundle = bundle;
	}

	/**
	 * Returns true only when the json passes Validator.isEffective, info is non-null and nothing
	 * throws; the nested BundleInfo and UserInfo parser results are ignored.
	 */
	public static boolean parser(String json, GreetingDetailSheetInfo info) {
		boolean isOk = false;
		try {
			if (Validator.isEffective(json) && info != null) {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("bundle")) {
					BundleInfo bundle = new BundleInfo();
					BundleInfo.parser(obj.getString("bundle"), bundle);
					info.setBundle(bundle);
				}
				if (obj.has("gbid")) {
					info.setGbid(obj.getString("gbid"));
				}
				// page and pages feed the inherited paging state through setCurRemotePage and
				// setRemoteTotalPageNum.
				if (obj.has("page")) {
					info.setCurRemotePage(obj.getInt("page"));
				}
				if (obj.has("pages")) {
					info.setRemoteTotalPageNum(obj.getInt("pages"));
				}
				if (obj.has("list")) {
					List<UserInfo> list = new ArrayList<UserInfo>();
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.size(); i++) {
						UserInfo user = new UserInfo();
						UserInfo.parser(array.getString(i), user);
						list.add(user);
					}
					info.setObjects(list);
				}
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
}
