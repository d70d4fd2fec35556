/*
 * Holds one question list entry that pairs a user with a question description. It is filled from a
 * JSON string and passed between Android components as a Parcelable. The static parser fills an
 * existing instance and replaces each nested part only when its key is present.
 */
package com.evdeto.question.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class QuestionListItemInfo extends ImageAble implements Parcelable{
	private UserInfo uInfo;
	private QuestionDescInfo qInfo;
	/**
	 * Both parts start as empty objects, so the getters return non-null values until a setter or
	 * the parser replaces them.
	 */
	public QuestionListItemInfo() {
		super();
		uInfo = new UserInfo();
		qInfo = new QuestionDescInfo();
	}
	public QuestionDescInfo getqInfo() {
		return qInfo;
	}
	public void setqInfo(QuestionDescInfo qInfo) {
		this.qInfo = qInfo;
	}
	public UserInfo getuInfo() {
		return uInfo;
	}
	public void setuInfo(UserInfo uInfo) {
		this.uInfo = uInfo;
	}
	/**
	 * Parses a question list item with optional "user" and "question" objects.
	 * @param result
	 * @param info
	 * @return
	 */
	public static boolean parser(String result,QuestionListItemInfo info){
		// If Validator rejects the result, or the target is null, this fails at once and leaves
		// info untouched.
		if(!Validator.isEffective(result) || info == null)
			return false;
		try {
			BaseInfo.parser(result, info);
			JSONObject object = JSONObject.parseObject(result);
			if(object.has("user")){
				UserInfo uInfo = new UserInfo();
				UserInfo.parser(object.getString("user"), uInfo);
				info.setuInfo(uInfo);
				// The item's image mirrors the user's image, so it changes only when a user object
				// is present.
				info.setImageUrl(uInfo.getImageUrl(), 2002);
			}
			if(object.has("question")){
				QuestionDescInfo qinfo = new QuestionDescInfo();
				QuestionDescInfo.parser(object.getString("question"), qinfo);
				info.setqInfo(qinfo);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The question part is written before the user part, and createFromParcel must read them
		// in that same order. No other state of this object is written here.
		dest.writeParcelable(getqInfo(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(getuInfo(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	public static final Parcelable.Creator<QuestionListItemInfo> CREATOR= new Parcelable.Creator<QuestionListItemInfo>() { 
        public QuestionListItemInfo createFromParcel(Parcel source) { 
        	QuestionListItemInfo info = new QuestionListItemInfo();
        	info.setqInfo((QuestionDescInfo)source.readParcelable(QuestionDescInfo.class.getClassLoader()));
        	info.setuInfo((UserInfo)source.readParcelable(UserInfo.class.getClassLoader()));
            return info; 
        } 

        public QuestionListItemInfo[] newArray(int size) { 
            return new QuestionListItemInfo[size]; 
        } 
    }; 
    
	@Override
	public void Release() {
		super.Release();
	}
}
