/*
 * One discount option read from JSON. Its identifier, content, point, amount, flag and description
 * text are all kept as strings. It also carries a selection flag that the parser never sets; only
 * setSelected changes it. parser fills the base fields first, then each key that is present.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class DiscountInfo  extends ImageAble {
	private String pdid;
	private String content; 
	private String point; 
	private String amount;
	private String flag;
	private String disinfo;
	/**是否选中*/
	private boolean isSelected;
	
	public String getPdid() {
		return pdid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPdid(String pdid) {
		this.pdid = pdid;
	}
	/**
	 * getPoint and setPoint override the ImageAble pair and use this class's own point field, so
	 * calls made through the base type read and write this value.
	 */
	@Override
	public String getPoint() {
		return point;
	}
	@Override
	public void setPoint(String point) {
		this.point = point;
	}
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDisinfo() {
		return disinfo;
	}
	public void setDisinfo(String disinfo) {
		this.disinfo = disinfo;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Returns true after copying every present key, and false for rejected text, null data or any
	 * printed exception. Keys that are missing keep their earlier values.
	 */
	public static boolean parser(String text, DiscountInfo data) {
		boolean result = false;
		if (Validator.isEffective(text) && data != null) {
			try {
				BaseInfo.parser(text, data);
				JSONObject jo = JSONObject.parseObject(text);
				if(jo.has("pdid")){
					data.setPdid(jo.optString("pdid"));
				}
				if(jo.has("point")){
					data.setPoint(jo.getString("point"));
				}
				if(jo.has("amount")){
					data.setAmount(jo.optString("amount"));
				}
				if(jo.has("content")){
					data.setContent(jo.optString("content"));
				}
				if(jo.has("flag")){
					data.setFlag(jo.optString("flag"));
				}
				if(jo.has("disinfo")){
					data.setDisinfo(jo.optString("disinfo"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
