/*
 * Parses an "about us" JSON response into intro text and a list of labelled contact entries
 * (phone, QQ, QQ group, email). Each contact is an aboutInfo holding a type key, a display title
 * and the raw value. parser fills the common base fields through BaseInfo.parser first, then the
 * image, details and contacts. Release empties both lists and sets them to null.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AboutUsInfo extends ImageAble{

	List<String> details;
	List<aboutInfo> otherDetails;
	
	public List<String> getDetails() {
		return details;
	}

	public void setDetails(List<String> details) {
		this.details = details;
	}

	public List<aboutInfo> getOtherDetails() {
		return otherDetails;
	}

	public void setOtherDetails(List<aboutInfo> otherDetails) {
		this.otherDetails = otherDetails;
	}

	@Override
	public void Release() {
		// Contact entries are aboutInfo objects, so each is released before its list is cleared;
		// details holds plain strings and is only cleared.
		if (details != null) {
			details.clear();
			details = null;
		}
		if (otherDetails != null) {
			for (aboutInfo info : otherDetails) {
				info.Release();
			}
			otherDetails.clear();
			otherDetails = null;
		}
	}

	/**
	 * Returns true only when text and data are non-null and nothing throws. Any exception is
	 * printed and false is returned, but fields assigned before the failure stay set.
	 */
	public static boolean parser(String text, AboutUsInfo data){
		boolean result = false;
		if(text!=null&&data!=null){
			try {
				BaseInfo.parser(text, data);
				JSONObject jo;
				jo = JSONObject.parseObject(text);
				if (jo.has("imgurl")) {
					data.setImageUrl(jo.getString("imgurl"),2001,false);
				}
				// When both imgurl and imgs are present, imgs wins because it is applied second.
				// Only the first array entry is used, and an empty array throws, so the method
				// returns false.
				if(jo.has("imgs")){
					data.setImageUrl(jo.getJSONArray("imgs").getString(0),2001,false);
				}
				aboutInfo info;
				if(jo.has("intro")){
					List<String> list=new ArrayList<>();
					list.add(jo.optString("intro"));
					data.setDetails(list);
				}
				// The contact list is attached before it is filled, so data gets a fresh, possibly
				// empty list even when no contact key exists.
				List<aboutInfo> otherdetails=new ArrayList<>();
				data.setOtherDetails(otherdetails);
				if(jo.has("phone")){
					info=new aboutInfo();
					info.setType("phone");
					info.setTitle("公司电话:");
					info.setDescription(jo.getString("phone"));
					// A value that Validator.isEffective rejects is dropped, so a key being
					// present does not guarantee an entry.
					if(Validator.isEffective(info.getDescription())){
						otherdetails.add(info);
					}
				}
				if(jo.has("qq")){
					info=new aboutInfo();
					info.setType("qq");
					info.setTitle("官方QQ:");
					info.setDescription(jo.getString("qq"));
					if(Validator.isEffective(info.getDescription())){
						otherdetails.add(info);
					}
				}
				if(jo.has("qqgroup")){
					info=new aboutInfo();
					info.setType("qqgroup");
					info.setTitle("用户QQ交流群:");
					info.setDescription(jo.getString("qqgroup"));
					if(Validator.isEffective(info.getDescription())){
						otherdetails.add(info);
					}
				}
				
				if(jo.has("email")){
					info=new aboutInfo();
					info.setType("email");
					info.setTitle("商务邮箱:");
					info.setDescription(jo.getString("email"));
					if(Validator.isEffective(info.getDescription())){
						otherdetails.add(info);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
