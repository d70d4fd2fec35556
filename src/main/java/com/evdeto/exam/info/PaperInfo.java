/*
 * Holds one exam paper entry parsed from JSON: identifiers, name, timing and score text, acclaim
 * and comment counts, and flags for rank, acclaim and favourite. The image goes through the
 * ImageAble base. The static parser fills an existing instance, and only the keys present in the
 * JSON are set.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

public class PaperInfo extends ImageAble {
	String ppid;
	String name;
	String imgurl;
	boolean hasrank;// 是否排行 0无 非0有
	String done;// 需要时间
	String highest;// 目前最高
	String reward;// 上榜值
	int acclaim;// 赞数量
	boolean hasacclaim;// 是否已赞过 0无 非0有
	String grid;//试卷所属应用id
	boolean isfav;// 是否已收藏 0无 非0有
	String comment;// 评论数量
	String coid;//航道id
	boolean isSelect;//判断是否选中
	String flag;//学习计划标记
	public String getPpid() {
		return ppid;
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	/**
	 * Replaces each full-width parenthesis with an ASCII one padded by spaces, and writes the
	 * result back to the field, so "数学（一）" becomes "数学 ( 一 ) ". A repeat call finds no full-width
	 * parentheses left and returns the same text.
	 */
	public String getName() {
		name = name.replace("\uff08", " ( ");
		name = name.replace("\uff09", " ) ");
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(int acclaim) {
		this.acclaim = acclaim;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isHasrank() {
		return hasrank;
	}

	public void setHasrank(boolean hasrank) {
		this.hasrank = hasrank;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}

	public String getHighest() {
		return highest;
	}

	public void setHighest(String highest) {
		this.highest = highest;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public boolean isHasacclaim() {
		return hasacclaim;
	}

	public void setHasacclaim(boolean hasacclaim) {
		this.hasacclaim = hasacclaim;
	}

	public boolean isIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public String getCoid() {
		return coid;
	}

	public void setCoid(String coid) {
		this.coid = coid;
	}
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Starts from true and turns false only when the input check fails or an exception is thrown.
	 * Fields set before an exception remain on info.
	 */
	public static boolean parser(String json, PaperInfo info) {
		boolean result = true;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("ppid")) {
					info.setPpid(obj.getString("ppid"));
				}
				if (obj.has("name")) {
					info.setName(obj.getString("name"));
				}
				if (obj.has("imgurl")) {
					// The image URL is passed to the ImageAble base with thumbnail scaling and the
					// third argument true; the imgurl field itself is not set here.
					info.setImageUrl(obj.getString("imgurl"), Constant.ScaleType.ThumNail, true);
				}
				if (obj.has("acclaim")) {
					info.setAcclaim(obj.getInt("acclaim"));
				}
				if (obj.has("done")) {
					info.setDone(obj.getString("done"));
				}
				if (obj.has("comment")) {
					info.setComment(obj.getString("comment"));
				}
				if (obj.has("highest")) {
					info.setHighest(obj.getString("highest"));
				}
				if (obj.has("reward")) {
					info.setReward(obj.getString("reward"));
				}
				if (obj.has("hasrank")) {
					// The three flags are sent as integers and any non-zero value counts as true,
					// so 0 gives false while 1 or 2 give true.
					info.setHasrank(obj.getInt("hasrank") != 0);
				}
				if (obj.has("hasacclaim")) {
					info.setHasacclaim(obj.getInt("hasacclaim") != 0);
				}
				if (obj.has("isfav")) {
					info.setIsfav(obj.getInt("isfav") != 0);
				}
				if (obj.has("grid")) {
					info.setGrid(obj.getString("grid"));
				}
				if(obj.has("coid")){
					info.setCoid(obj.getString("coid"));
				}
				if (obj.has("flag")) {
					info.setFlag(obj.getString("flag"));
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
