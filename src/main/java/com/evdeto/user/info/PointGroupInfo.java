package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * A points or scholarship record (type, cause, count, time, stage, the month it opens), or a
 * points group on sale (number of points and price).
 */
public class PointGroupInfo extends ImageAble {

	private String type;
	private String cause;
	private String count;
	private String time;
	private String stage;
	private String month;
	private boolean showMonth;
	private int number;
	private double price;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * True for the record that opens a month, the one that carries the "month" key.
	 */
	public boolean isShowMonth() {
		return showMonth;
	}

	public void setShowMonth(boolean showMonth) {
		this.showMonth = showMonth;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Absent keys leave their fields unchanged; a non-empty "month" also sets showMonth.
	 */
	public static boolean parser(String json, PointGroupInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("type")) {
				info.setType(obj.optString("type"));
			}
			if (obj.has("point")) {
				info.setPoint(obj.optString("point"));
			}
			if (obj.has("cause")) {
				info.setCause(obj.optString("cause"));
			}
			if (obj.has("count")) {
				info.setCount(obj.optString("count"));
			}
			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}
			if (obj.has("stage")) {
				info.setStage(obj.optString("stage"));
			}
			if (obj.has("month")) {
				info.setMonth(obj.optString("month"));
				info.setShowMonth(Validator.isEffective(info.getMonth()));
			}
			if (obj.has("number")) {
				info.setNumber(obj.optInt("number"));
			}
			if (obj.has("price")) {
				info.setPrice(obj.optDouble("price"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
