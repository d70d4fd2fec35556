/*
 * Holds what the app shares: a title, link, content, name, an image, and a share type that
 * defaults to ShareType.Link. parser first reads the common fields from the whole string. It then
 * takes the share fields from a nested "share" object, or from the top level when there is none.
 */
package com.zenvitor.library.commom.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;

public class ShareInfo extends ImageAble{
	private String title;
	private String link;
	private String content;
	private String name;
	private int type = 0;
	public interface ShareType{
		int Link = 0;
		int Bitmap = 1;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public static boolean parser(String json, ShareInfo info){
		if (json == null || info == null)
			return false;
		boolean bret = false;
		try{
			BaseInfo.parser(json, info);
			JSONObject shareObj = JSONObject.parseObject(json);
			// Reassigning shareObj means every following key is read only inside "share" when it
			// exists, and top-level title or link values are then ignored here.
			if (shareObj.has("share")){
				shareObj = shareObj.getJSONObject("share");
			}
			if (shareObj.has("title")){
				info.setTitle(shareObj.optString("title"));
			}
			if (shareObj.has("imgurl")){
				info.setImageUrl(shareObj.optString("imgurl"),2001,false);
			}
			if (shareObj.has("link")){
				info.setLink(shareObj.optString("link"));
			}
			if (shareObj.has("content")){
				info.setContent(shareObj.optString("content"));
			}
			if (shareObj.has("name")){
				info.setName(shareObj.optString("name"));
			}
			// Reached once every present key has been read; any exception leaves bret false, and
			// fields set before it are kept.
			bret = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return bret;
	}
}
