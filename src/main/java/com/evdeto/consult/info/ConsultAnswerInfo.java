/*
 * Holds one consult answer or comment: id, text, counters, delete permission, time, images and
 * optional audio, filled from JSON by parser. setAudiourl builds an AudioInfo from the current id,
 * and setAudiosec only updates that object. So the id must be set before the url, and the url
 * before the seconds, which is the order parser uses.
 */
package com.evdeto.consult.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************
 * 功能_描述 : 课程咨询答复
 ***********************************************************************************************************
 */
@SuppressWarnings("serial")
public class ConsultAnswerInfo extends ImageAble {
	/**
	 * Holds the id taken from either the caid or the cmid key; getId and setId read and write it.
	 */
	private String				caid;
	private String				content;
	private int					thankCount;
	private boolean				thanked;
	private int					commentCount;
	private boolean				canDelete;
	private String				audiourl;				// audio的地址
	private String				audiosec;				// audio的秒数
	private AudioInfo			audioInfo;				// audio的实体
	private List<ImageAble>		listImgs;
	private String				time;

	public String getId() {
		return caid;
	}

	public void setId(String caid) {
		this.caid = caid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
		if (Validator.isEffective(audiourl)) {
			// An unusable url leaves any earlier AudioInfo in place. A usable one replaces it with
			// one keyed by the id set at this moment, so a later setId does not reach it.
			this.audioInfo = new AudioInfo(this.getId(), audiourl);
		}
	}

	public String getAudiosec() {
		return audiosec;
	}

	public void setAudiosec(String audiosec) {
		// An empty or rejected value is ignored and the old seconds are kept. Otherwise the string
		// becomes the audio duration through DataConverter.parseInt, so "15" gives a duration of
		// 15.
		if (Validator.isEffective(audiosec)) {
			this.audiosec = audiosec;
			if (this.audioInfo != null) {
				this.audioInfo.setDuration(DataConverter.parseInt(audiosec));
			}
		}
	}

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public List<ImageAble> getListImgs() {
		return listImgs;
	}

	public void setListImgs(List<ImageAble> listImgs) {
		this.listImgs = listImgs;
	}

	public int getThankCount() {
		return thankCount;
	}

	public void setThankCount(int thankCount) {
		this.thankCount = thankCount;
	}

	public boolean isThanked() {
		return thanked;
	}

	public void setThanked(boolean thanked) {
		this.thanked = thanked;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static boolean parser(String json, ConsultAnswerInfo info) {
		// Starts true and is cleared only for a rejected string, a null info, or an exception
		// during parsing.
		boolean res = true;
		if (Validator.isEffective(json) && info != null) {
			JSONObject obj;
			try {
				BaseInfo.parser(json, info);
				obj = JSONObject.parseObject(json);
				if (obj.has("caid")) {
					info.setId(obj.optString("caid"));
				}
				// When both keys are present, cmid is read second and wins.
				if (obj.has("cmid")) {
					info.setId(obj.optString("cmid"));
				}
				if (obj.has("content")) {
					info.setContent(obj.optString("content"));
				}
				if (obj.has("imgurls")) {
					JSONArray array = obj.getJSONArray("imgurls");
					List<ImageAble> imgs = new ArrayList<ImageAble>();
					for (int i = 0; i < array.size(); i++) {
						ImageAble img = new ImageAble();
						// Each url in imgurls becomes its own ImageAble, kept in array order.
						img.setImageUrl(array.optString(i), 2002, true);
						imgs.add(img);
					}
					info.setListImgs(imgs);
				}
				if (obj.has("audiourl")) {
					info.setAudiourl(obj.optString("audiourl"));
					// audiosec is read only together with audiourl and after it, so the duration
					// lands on the AudioInfo just built.
					info.setAudiosec(obj.optString("audiosec"));
				}
				if (obj.has("thank_count")) {
					info.setThankCount(obj.optInt("thank_count"));
				}
				if (obj.has("thanked")) {
					info.setThanked(obj.optBoolean("thanked"));
				}
				if (obj.has("comment_count")) {
					info.setCommentCount(obj.optInt("comment_count"));
				}
				if (obj.has("power")) {
					// Only a power of exactly 1 allows deletion; 0, 2 or any other number gives
					// false.
					info.setCanDelete((obj.getInt("power") == 1));
				}
				if (obj.has("time")) {
					info.setTime(obj.getString("time"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		} else {
			res = false;
		}

		return res;
	}
}
