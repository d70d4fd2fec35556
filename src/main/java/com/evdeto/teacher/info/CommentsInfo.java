/*
 * Models one comment with its author, text, rating, attached images and the image shown beside it,
 * and builds it from a JSON object string. The parser copies the plain fields and wraps each image
 * URL in its own ImageAble. It then parses the nested user and takes the avatar and image from it.
 * If a nested "comment" object exists, it is parsed into this same instance, so its keys override
 * those read earlier. Release frees the avatar and the user together with the inherited image.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CommentsInfo extends ImageAble{
	
	private ImageAble avater;
	private String content;
	private String id;
	/**
	 * Starts as an empty UserInfo, so getUserInfo is non-null until it is replaced. A null passed
	 * to setUserInfo is skipped by Release.
	 */
	private UserInfo userInfo = new UserInfo();
	private String power;
	private String time;
	int star;
	String starMsg;
	List<ImageAble> imgList;
	
	public ImageAble getAvater() {
		return avater;
	}
	public void setAvater(ImageAble avater) {
		this.avater = avater;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getStarMsg() {
		return starMsg;
	}
	public void setStarMsg(String starMsg) {
		this.starMsg = starMsg;
	}
	public List<ImageAble> getImgList() {
		return imgList;
	}
	public void setImgList(List<ImageAble> imgList) {
		this.imgList = imgList;
	}
	
	public static boolean parser(String result, CommentsInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(result) || null == info) {
			return ret;
		}
		try {
			JSONObject jsonParser = JSONObject.parseObject(result);
			if(jsonParser.has("id")){
				info.setId(jsonParser.getString("id"));
			}
			if(jsonParser.has("content")){
				info.setContent(jsonParser.getString("content"));
			}
			if(jsonParser.has("time")){
				info.setTime(jsonParser.getString("time"));
			}
			if(jsonParser.has("power")){
				info.setPower(jsonParser.getString("power"));
			}
			if(jsonParser.has("star")){
				info.setStar(jsonParser.optInt("star"));
			}
			if(jsonParser.has("starmsg")){
				info.setStarMsg(jsonParser.getString("starmsg"));
			}
			// Each URL becomes its own ImageAble, set with the same 2002 and true arguments used
			// for the comment's own image. The new list replaces any earlier one.
			if (jsonParser.has("imgurls")) {
				JSONArray list = jsonParser.getJSONArray("imgurls");
				List<ImageAble> albumList = new ArrayList<ImageAble>();
				for (int i = 0; i < list.size(); i++) {
					ImageAble ialbum = new ImageAble();
					ialbum.setImageUrl(list.getString(i),
							2002, true);
					albumList.add(ialbum);
				}
				info.setImgList(albumList);
			}
			if (jsonParser.has("user")) {
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(jsonParser.getString("user"), userinfo);
				info.setUserInfo(userinfo);
				info.setAvater(userinfo.getAvatar());
				// The user's image becomes the comment's image only if none is set yet, so a URL
				// that is already present is kept.
				if (!Validator.isEffective(info.getImageUrl())) {
					info.setImageUrl(userinfo.getImageUrl(),
							2002, true);
				}
			}
			if(jsonParser.has("comment")){
				// Recursing into the same object means the nested comment's id, content, time and
				// other keys overwrite the outer ones, while outer values for keys it lacks
				// remain.
				CommentsInfo.parser(jsonParser.getString("comment"), info);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	@Override
	public void Release() {
		super.Release();
		if (avater != null) {
			avater.Release();
		}
		if (userInfo != null) {
			userInfo.Release();
		}
	}
}
