/*
 * Describes one series entry in a list, including its image, and fills itself from a JSON object
 * string. parser reads each key only when it is present and builds the two nested PointInfo values
 * from their sub-objects. SeriesSheetInfo.parser calls it for each element of its "list" array.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class SeriesInfo extends ImageAble {
	private String rsid;
	private String flag;
	private String name;
	private String intro;
	private int type;
	private PointInfo opoint;
	private PointInfo cpoint;
	private String discount;
	private int cnum;
	private int snum;
	/**
	 * parser does not set this flag; it changes through setFirstSeriesItem.
	 */
	boolean isFirstSeriesItem;

	public String getRsid() {
		return rsid;
	}

	public void setRsid(String rsid) {
		this.rsid = rsid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PointInfo getOpoint() {
		return opoint;
	}

	public void setOpoint(PointInfo opoint) {
		this.opoint = opoint;
	}

	public PointInfo getCpoint() {
		return cpoint;
	}

	public void setCpoint(PointInfo cpoint) {
		this.cpoint = cpoint;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getCnum() {
		return cnum;
	}

	public void setCnum(int cnum) {
		this.cnum = cnum;
	}

	public int getSnum() {
		return snum;
	}

	public void setSnum(int snum) {
		this.snum = snum;
	}

	public boolean isFirstSeriesItem() {
		return isFirstSeriesItem;
	}

	public void setFirstSeriesItem(boolean isFirstSeriesItem) {
		this.isFirstSeriesItem = isFirstSeriesItem;
	}

	/**
	 * Returns true unless the string is empty, info is null or an exception is thrown. After an
	 * exception, the fields read so far keep their new values.
	 */
	public static boolean parser(String json, SeriesInfo info) {
		boolean error = true;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		JSONObject obj;
		try {
			obj = JSONObject.parseObject(json);
			// The "logo" value goes to the ImageAble image setter together with the fixed
			// arguments 2002 and true.
			if(obj.has("logo")){
				info.setImageUrl(obj.getString("logo"), 2002, true);
			}
			if (obj.has("rsid")) {
				info.setRsid(obj.optString("rsid"));
			}
			if (obj.has("flag")) {
				info.setFlag(obj.optString("flag"));
			}
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			if (obj.has("intro")) {
				info.setIntro(obj.optString("intro"));
			}
			if (obj.has("type")) {
				info.setType(obj.optInt("type"));
			}
			// A new PointInfo replaces any earlier one. It is stored even when its own parse
			// fails, and then its title and point stay null.
			if (obj.has("cpoint")) {
				PointInfo point = new PointInfo();
				PointInfo.parser(obj.optString("cpoint"), point);
				info.setCpoint(point);
			}
			
			if (obj.has("opoint")) {
				PointInfo point = new PointInfo();
				PointInfo.parser(obj.optString("opoint"), point);
				info.setOpoint(point);
			}
			
			// discount is kept as raw text, while type, cnum and snum are read as ints with
			// optInt.
			if (obj.has("discount")) {
				info.setDiscount(obj.optString("discount"));
			}
			if (obj.has("cnum")) {
				info.setCnum(obj.optInt("cnum"));
			}
			if (obj.has("snum")) {
				info.setSnum(obj.optInt("snum"));
			}
		} catch (Exception e) {
			error = false;
			e.printStackTrace();
		}
		return error;
	}
}
