/*
 * Holds one school's display data (ssid, name, level, level message, flag, favourite state and a
 * thumbnail image), filled from JSON by the static parser, which copies only the keys present, so
 * absent keys leave earlier values alone. The title and last-in-group flags are never read from
 * JSON; they are set from outside while a list of schools is walked, so the list can be grouped by
 * level.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

/**
 * 学校信息
 */
public class SchoolInfo extends ImageAble {

	String mLevel;
	String mName;
	String mSsid;
	String mFlag;
	String mLevelMsg;
	boolean mIsFav = false;
	/**
	 * Set by SchoolSheetInfo.parser: true when this school begins a run of equal levels.
	 */
	boolean mNeedShowTitle;
	/**
	 * Set by SchoolSheetInfo.parser: true when this school ends a run of equal levels or is the
	 * final list entry.
	 */
	boolean mIsLast = false;

	public String getSsid() {
		return mSsid;
	}

	public void setSsid(String ssid) {
		mSsid = ssid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getFlag() {
		return mFlag;
	}

	public void setFlag(String flag) {
		mFlag = flag;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		mLevel = level;
	}

	public String getLevelMsg() {
		return mLevelMsg;
	}

	public void setLevelMsg(String levelMsg) {
		mLevelMsg = levelMsg;
	}
	
	public boolean isFav() {
		return mIsFav;
	}

	public void setFav(boolean isFav) {
		mIsFav = isFav;
	}

	public boolean isNeedShowTitle() {
		return mNeedShowTitle;
	}

	public void setNeedShowTitle(boolean needShowTitle) {
		mNeedShowTitle = needShowTitle;
	}
	public boolean isLast() {
		return mIsLast;
	}

	public void setIsLast(boolean isLast) {
		mIsLast = isLast;
	}

	/**
	 * Returns false for ineffective jsondata, a null si or any exception; fields already set
	 * before an exception stay on si.
	 */
	public static boolean parser(String jsondata, SchoolInfo si) {
		boolean ret = true;
		if (Validator.isEffective(jsondata) && si != null) {
			try {
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("ssid")) {
					si.setSsid(jobj.getString("ssid"));
				}
				if (jobj.has("name")) {
					si.setName(jobj.getString("name"));
				}
				// The URL goes through the inherited ImageAble setter as a thumbnail rather than
				// into a plain field.
				if (jobj.has("imgurl")) {
					si.setImageUrl(jobj.getString("imgurl"), Constant.ScaleType.ThumNail,
							true);
				}
				if (jobj.has("flag")) {
					si.setFlag(jobj.getString("flag"));
				}
				if (jobj.has("level")) {
					si.setLevel(jobj.getString("level"));
				}
				if (jobj.has("levelmsg")) {
					si.setLevelMsg(jobj.getString("levelmsg"));
				}
				if (jobj.has("isfav")) {
					// Any nonzero integer counts as a favourite, e.g. 2 gives true and 0 gives
					// false.
					si.setFav(jobj.getInt("isfav") != 0);
				}
				
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
		} else {
			ret = false;
		}
		return ret;
	}
}
