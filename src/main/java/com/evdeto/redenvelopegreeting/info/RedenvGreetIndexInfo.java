/*
 * Parses the red-envelope greeting home screen: an optional banner sheet plus three CategoryInfo
 * entries read from the "redenv", "greet" and "consult" keys. The static parser fills base fields
 * first, then fills each section only when its key is present. It returns true unless the input is
 * rejected or a step throws.
 */
package com.evdeto.redenvelopegreeting.info;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class RedenvGreetIndexInfo extends BaseInfo {

	private BannerSheetInfo bannerSheet;
	private CategoryInfo redenv;
	private CategoryInfo greet;
	/**
	 * Holds the entry parsed from the "consult" key.
	 */
	private CategoryInfo cousult;

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public CategoryInfo getRedenv() {
		return redenv;
	}

	public void setRedenv(CategoryInfo redenv) {
		this.redenv = redenv;
	}

	public CategoryInfo getGreet() {
		return greet;
	}

	public void setGreet(CategoryInfo greet) {
		this.greet = greet;
	}

	public CategoryInfo getCousult() {
		return cousult;
	}

	public void setCousult(CategoryInfo cousult) {
		this.cousult = cousult;
	}

	@Override
	public void Release() {
		super.Release();
	}

	public static boolean parser(Context context, String infoStr, RedenvGreetIndexInfo indexInfo) {
		boolean result = false;
		try {

			if (!Validator.isEffective(infoStr) || null == indexInfo) {
				result = false;
			} else {

				BaseInfo.parser(infoStr, indexInfo);
				JSONObject jsonObject = JSONObject.parseObject(infoStr);
				if (jsonObject.has("banner")) {
					BannerSheetInfo bannerSheet = new BannerSheetInfo();
					// The banner parser is given the whole response string, not just the "banner"
					// value, so it reads the banner data from the full object itself. The sheet's
					// type is then set to 9 after parsing, overriding whatever the parser stored.
					BannerSheetInfo.parser(infoStr, bannerSheet, 2014);
					bannerSheet.setType(9);
					indexInfo.setBannerSheet(bannerSheet);
				}
				if (jsonObject.has("consult")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("consult"), info);
					indexInfo.setCousult(info);

				}

				if (jsonObject.has("redenv")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("redenv"), info);
					indexInfo.setRedenv(info);
				}
				if (jsonObject.has("greet")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("greet"), info);
					indexInfo.setGreet(info);
				}

				result = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
