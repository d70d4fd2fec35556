/*
 * Carries a teacher's score string and integer level, fills them from JSON through parser, and
 * passes them between Android components as a Parcelable. writeToParcel and CREATOR must agree on
 * field order: gscore as a string first, then glevel as an int.
 */
package com.evdeto.teacher.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class TeacherScoreInfo extends BaseInfo  implements Parcelable{
	private String gscore;
	private int glevel;
	
	public String getGscore() {
		return gscore;
	}
	public void setGscore(String gscore) {
		this.gscore = gscore;
	}
	public int getGlevel() {
		return glevel;
	}
	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}
	
	public static boolean parser(String in, TeacherScoreInfo info) {
		if (!Validator.isEffective(in) || (null == info)) {
			return false;
		}
		try {
			// Only the two score keys are read; the base parser is not run and other keys are
			// ignored.
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("gscore")) {
				info.setGscore(obj.getString("gscore"));
			}
			if (obj.has("glevel")) {
				info.setGlevel(obj.getInt("glevel"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Creator<TeacherScoreInfo> CREATOR = new Creator<TeacherScoreInfo>() {

		@Override
		public TeacherScoreInfo createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel wrote. Swapping either side misaligns the
			// string and int reads.
			TeacherScoreInfo tinfo = new TeacherScoreInfo();
			tinfo.setGscore(source.readString());
			tinfo.setGlevel(source.readInt());
			return tinfo;
		}

		@Override
		public TeacherScoreInfo[] newArray(int size) {
			return new TeacherScoreInfo[size];
		}
		
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getGscore());
		dest.writeInt(getGlevel());
	}
}
