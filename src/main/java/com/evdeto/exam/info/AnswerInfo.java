/*
 * Holds one answer option of a question and parses it from JSON. It is also Parcelable, carrying
 * four strings through an Android Parcel. isSelected is kept only in memory.
 */
package com.evdeto.exam.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class AnswerInfo extends ImageAble implements Parcelable {
	private String key;
	private String name;
	private String numkey;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * Filled from the JSON key "right".
	 */
	private String corrent;
	private boolean isSelected;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getCorrent() {
		return corrent;
	}
	public void setCorrent(String corrent) {
		this.corrent = corrent;
	}
	public String getNumkey() {
		return numkey;
	}
	public void setNumkey(String numkey) {
		this.numkey = numkey;
	}
	public static boolean parser(String json, AnswerInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		try {
			BaseInfo.	parser(json, info);
			JSONObject jobj = JSONObject.parseObject(json);
			// The JSON "key" goes to numkey while "keyname" goes to key, so the two getters return
			// different JSON fields from what their names match.
			if (jobj.has("key")) {
				info.setNumkey((jobj.optString("key")));
			}
			if (jobj.has("keyname")) {
				info.setKey(jobj.optString("keyname"));
			}
			if (jobj.has("value")) {
				info.setName(jobj.optString("value"));
			}

			if (jobj.has("right")) {
				info.setCorrent(jobj.optString("right"));
			}
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Rebuilds an option from the string array written by writeToParcel; the array of 4 must match
	 * the four strings written, and the index order must match too.
	 */
	public static final Parcelable.Creator<AnswerInfo> CREATOR = new Parcelable.Creator<AnswerInfo>() {

		@Override
		public AnswerInfo createFromParcel(Parcel source) {
			// isSelected and the ImageAble fields are not in the parcel, so the rebuilt copy
			// starts unselected.
			AnswerInfo info =  new AnswerInfo();
			String[] Strdata = new String[4];
			source.readStringArray(Strdata);
			info.setKey(Strdata[0]);
			info.setName(Strdata[1]);
			info.setCorrent(Strdata[2]);
			info.setNumkey(Strdata[3]);

			return info;
		}

		@Override
		public AnswerInfo[] newArray(int size) {
			return new AnswerInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is key, name, corrent, numkey; createFromParcel reads by these same indexes, so
		// both must change together.
		String[] Strdata = { getKey(), getName(), getCorrent(), getNumkey() };
		dest.writeStringArray(Strdata);

	}

}
