/*
 * Holds a key/value pair plus a push type and push status. parser fills it from a JSON string, and
 * it moves between Android components as a Parcelable. parser writes only the fields whose keys
 * are present, so absent keys leave earlier values in place. Only key and value pass through the
 * parcel; push_type and push_status are not written, so an instance rebuilt by CREATOR has both at
 * 0.
 */
package com.zenvitor.library.commom.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class BaseArrayInfo extends BaseInfo implements android.os.Parcelable{
	private int 	push_type;
	private int 	push_status;
	private String 	key;
	private String 	value;
	public int getPush_type() {
		return push_type;
	}
	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
	public int getPush_status() {
		return push_status;
	}
	public void setPush_status(int push_status) {
		this.push_status = push_status;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Returns false without touching classify when Validator.isEffective rejects the input or
	 * classify is null. Returns true once every present key is copied, and false if parsing or a
	 * typed read throws; fields set before the failure are kept.
	 */
	public static boolean parser(String object,BaseArrayInfo classify){
		boolean bret = false;
		if (!Validator.isEffective(object) || classify == null)
			return bret;
		try {
			JSONObject o = JSONObject.parseObject(object);
			if (o.has("key")){
				classify.setKey(o.getString("key"));
			}
			if (o.has("value")){
				classify.setValue(o.getString("value"));
			}
			if (o.has("type")){
				classify.setPush_type(o.getInt("type"));
			}
			if (o.has("status")){
				classify.setPush_status(o.getInt("status"));
			}
			// Runs after the "value" check, so when both "value" and "val" are present the "val"
			// text wins.
			if (o.has("val")){
				classify.setValue(o.getString("val"));
			}
			bret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	public interface PushType{
		int Type_Class = 1;
		int Type_Question = 2;
	}
	public interface PushStatus{
		int Status_Cloise = 0;
		int Status_Open = 1;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index 0 is key and index 1 is value, and createFromParcel reads them back in that same
		// order.
		String[] Strdata = new String[2];
		Strdata[0] = this.getKey();
		Strdata[1] = this.getValue();
		dest.writeStringArray(Strdata);
	}
	public static final Parcelable.Creator<BaseArrayInfo> CREATOR = new Parcelable.Creator<BaseArrayInfo>(){

		@Override
		public BaseArrayInfo createFromParcel(Parcel source) {
			BaseArrayInfo info = new BaseArrayInfo();
			// Sized 2 to match the length written by writeToParcel, because readStringArray fills
			// a caller-supplied array of the same length.
			String[] strData = new String[2];
			source.readStringArray(strData);
			info.setKey(strData[0]);
			info.setValue(strData[1]);
			return info;
		}
		@Override
		public BaseArrayInfo[] newArray(int size) {
			return new BaseArrayInfo[size];
		}
	};
}
