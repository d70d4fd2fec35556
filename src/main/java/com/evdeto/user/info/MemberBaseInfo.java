/*
 * Basic member profile made of a user id, a nickname and a gender code, with the image support
 * inherited from ImageAble. There is no parser here; values arrive only through the setters.
 */
package com.evdeto.user.info;

import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageInfo;

public class MemberBaseInfo extends ImageAble {
	private String urid;
	private String NickName;
	private int Gender = GenderType.Unknow;

	public interface GenderType {
		int Male = 1;   //男
		int Female = 2; //女
		int Unknow = 3; //未知
	}

	public String getUserId() {
		return urid;
	}

	public void setUserId(String Id) {
		urid = Id;
	}

	public String getNickName() {
		// Never returns null; a null nickname reads as the empty string.
		return NickName == null ? "" : NickName;
	}

	public void setNickName(String name) {
		NickName = name;
	}

	public String getGenderCN() {
		return Gender == GenderType.Male ? "男" : (Gender == GenderType.Female ? "女" : "未知");
	}
	
	public int getGender() {
		// Gender starts as Unknow, so 0 only comes from setGender(0). The getter then stores and
		// returns 3. getGenderCN maps any value other than 1 or 2 to 未知.
		if (Gender == 0 ) {
			Gender = GenderType.Unknow;
		}
		return Gender;
	}

	public void setGender(int mGender) {
		Gender = mGender;
	}

	public ImageInfo getImageInfo() {
		return Img;
	}
}
