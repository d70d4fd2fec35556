/*
 * Represents one album image with an id, an upload state and a review type, parsed from a server
 * entry. Every parsed entry is marked Uploaded. An instance created locally keeps whatever state
 * callers set, starting at 0, which is also Uploaded.
 */
package com.zenvitor.library.commom.info;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class ImageAlbumInfo extends ImageAble{
	private String id = "";
	private int state = 0;
	private int type = 0;
	
	public interface ImageAlbumState{
		int Uploaded = 0;		//已上传
		int UnUpload = 1;		//未上传
		int Waitting = 2;		//待上传
		int Fail = 3;			//上传失败
	}
	public interface CheckType{
		int Unknow = 0;			//未知或未审核
		int Wait4Check = 1;		//等待审核
		int Checked = 2;		//审核通过
		int CheckFail = 3;		//审核失败
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getState() {
		return state;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Returns display text only for Wait4Check and CheckFail; Unknow, Checked and any other value
	 * give "".
	 */
	public String getTypeCN(Context con){
		String type = "";
		switch(this.type){
		case ImageAlbumInfo.CheckType.Wait4Check:
			type =  HardWare.getString(con,R.string.wait4check);
			break;
		case ImageAlbumInfo.CheckType.CheckFail:
			type =  HardWare.getString(con,R.string.check_fail);
			break;
		}
		return type;
	}
	public void setState(int state) {
		this.state = state;
	}
	public static boolean parser(String object, ImageAlbumInfo albumInfo){
		if (!Validator.isEffective(object) || albumInfo == null)
			return false;
		// Returns true for any accepted input even if parsing throws; the result is false only for
		// a rejected string or a null target.
		boolean bret = true;
		try {
			BaseInfo.parser(object, albumInfo);
			JSONObject o = JSONObject.parseObject(object);
			if (o.has("upid")){
				albumInfo.setId(o.optString("upid"));
			}
			// Read after "upid", so an entry that has both keys takes its id from "utvid".
			if (o.has("utvid")){
				albumInfo.setId(o.optString("utvid"));
			}
			if (o.has("imgurl")) {
				albumInfo.setImageUrl(o.optString("imgurl"),2002,true);
			}
			//网络加载进来的图片都设置为ImageAlbumState.Uploaded
			albumInfo.setState(ImageAlbumState.Uploaded);
			if (o.has("type")){
				albumInfo.setType(o.optInt("type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
}
