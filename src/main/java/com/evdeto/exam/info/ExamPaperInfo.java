/*
 * Holds one exam paper's id, name, score strings, thumbnail and paper link, plus whether scoring
 * is allowed, all filled from JSON by parser. The score fields are kept as strings rather than
 * numbers.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

public class ExamPaperInfo extends ImageAble {

	private String id;
	private String name;
	private String full;
	private String highest;
	private String myscore;
	private String paperUrl;
	private boolean isCanScore;

	public String getHighest() {
		return highest;
	}

	public void setHighest(String highest) {
		this.highest = highest;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getMyscore() {
		return myscore;
	}

	public void setMyscore(String myscore) {
		this.myscore = myscore;
	}

	public String getPaperUrl() {
		return paperUrl;
	}

	public void setPaperUrl(String paperUrl) {
		this.paperUrl = paperUrl;
	}

	public boolean isCanScore() {
		return isCanScore;
	}

	public void setCanScore(boolean isCanScore) {
		this.isCanScore = isCanScore;
	}

	/**
	 * Returns false for an ineffective string or a null target, or when parsing throws; absent
	 * keys leave the fields as they were.
	 */
	public static boolean parser(String sSource, ExamPaperInfo objInfo) {
		boolean bFlag = false;
		if (Validator.isEffective(sSource) && objInfo != null) {
			bFlag = true;
			try {
				JSONObject json = JSONObject.parseObject(sSource);
				if (json.has("epid")) {
					objInfo.setId(json.getString("epid"));
				}
				// Both "epid" and "ppid" feed the same id; when both are present ppid is read
				// second and wins, so epid "7" with ppid "9" gives id "9".
				if (json.has("ppid")) {
					objInfo.setId(json.getString("ppid"));
				}
				if (json.has("name")) {
					objInfo.setName(json.getString("name"));
				}
				if (json.has("full")) {
					objInfo.setFull(json.getString("full"));
				}
				if (json.has("highest")) {
					objInfo.setHighest(json.getString("highest"));
				}
				if (json.has("myscore")) {
					objInfo.setMyscore(json.getString("myscore"));
				}
				if (json.has("imgurl")) {
					// The thumbnail scale type is fixed here, whatever the JSON holds.
					objInfo.setImageUrl(json.getString("imgurl"),
							Constant.ScaleType.ThumNail, true);
				}
				if (json.has("url")) {
					objInfo.setPaperUrl(json.getString("url"));
				}
				if (json.has("canscore")) {
					// canscore of 1 sets true; 0 or any other number sets false.
					objInfo.setCanScore(json.optInt("canscore") == 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bFlag = false;
			}
		}
		return bFlag;
	}

}
