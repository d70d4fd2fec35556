/*
 * Holds one question and parses it from JSON: text, image list, optional audio with its duration,
 * answer count, flags, tip, time and a delete permission. The audio fields are linked. Setting a
 * usable audiourl builds an AudioInfo keyed by the current cqid, and setting audiosec copies the
 * parsed seconds into that AudioInfo. For this reason the parser reads cqid, then audiourl, then
 * audiosec, in that order.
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

/**
 * 问题
 */
public class ConsultQuestionInfo  extends ImageAble{

	/**
	 * 问题ID
	 */
	private String cqid;

	/**
	 * 问题内容
	 */
	private String content;

	/**
	 * 问题image图列表
	 */
	private List<ImageAble> imgurls;
	
	/**
	 * 语音
	 */
	private String audiourl;
	
	/**
	 * 语音时长
	 */
	private String audiosec;

	/**
	 * 语音封装
	 */
	private AudioInfo audioInfo;

	/**
	 * 回答量
	 */
	private int answerCount;

	/**
	 * 是否置顶
	 */
	private String flagTop;

	/**
	 * 是否精华
	 */
	private String flagElite;

	/**
	 * 回答提示
	 */
	private String answerTip;

	/**
	 * 时间
	 */
	private String time;
	
	/**
	 * 是否可删除
	 */
	private boolean canDelete;

	public String getCqid() {
		return cqid;
	}

	public void setCqid(String cqid) {
		this.cqid = cqid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageAble> getImgurls() {
		return imgurls;
	}

	public void setImgurls(List<ImageAble> imgurls) {
		this.imgurls = imgurls;
	}

	public String getAudiourl() {
		return audiourl;
	}

	/**
	 * An audiourl that Validator rejects keeps the earlier audioInfo rather than clearing it. The
	 * AudioInfo takes getCqid() at this moment, so cqid must be set first or the audio gets the
	 * old or null id.
	 */
	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
		if (Validator.isEffective(audiourl)) {
			audioInfo = new AudioInfo(getCqid(), audiourl);
		}
	}

	public String getAudiosec() {
		return audiosec;
	}

	/**
	 * Ignores input that Validator rejects and keeps the old value. The duration reaches audioInfo
	 * only if a url was set earlier: setting audiosec 12 before audiourl keeps the 12 in audiosec,
	 * but the AudioInfo built later never receives it.
	 */
	public void setAudiosec(String audiosec) {
		if (Validator.isEffective(audiosec)) {
			this.audiosec = audiosec;
			if (audioInfo != null) {
				audioInfo.setDuration(DataConverter.parseInt(audiosec));
			}
		}
	}

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public String getFlagTop() {
		return flagTop;
	}

	public void setFlagTop(String flagTop) {
		this.flagTop = flagTop;
	}

	public String getFlagElite() {
		return flagElite;
	}

	public void setFlagElite(String flagElite) {
		this.flagElite = flagElite;
	}

	public String getAnswerTip() {
		return answerTip;
	}

	public void setAnswerTip(String answerTip) {
		this.answerTip = answerTip;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Returns false without changes for empty input or a null target, and returns false after an
	 * exception with the earlier fields already set.
	 */
	public static boolean parser(String input, ConsultQuestionInfo tinfo) {
		boolean flag = false;
		if (Validator.isEffective(input) && tinfo != null) {
			try {
				BaseInfo.parser(input, tinfo);
				JSONObject obj = JSONObject.parseObject(input);
				if (obj.has("cqid")) {
					tinfo.setCqid(obj.optString("cqid"));
				}
				if (obj.has("content")) {
					tinfo.setContent(obj.optString("content"));
				}
				if (obj.has("imgurls")) {
					JSONArray array = obj.getJSONArray("imgurls");
					List<ImageAble> imgs = new ArrayList<ImageAble>();
					for (int i = 0; i < array.size(); i++) {
						ImageAble img = new ImageAble();
						// Each array element is read as a string and wrapped in its own ImageAble,
						// with 2002 and true passed through to setImageUrl as they are.
						img.setImageUrl(array.getString(i), 2002, true);
						imgs.add(img);
					}
					tinfo.setImgurls(imgs);
				}
				if (obj.has("audiourl")) {
					tinfo.setAudiourl(obj.optString("audiourl"));
				}
				if (obj.has("audiosec")) {
					tinfo.setAudiosec(obj.optString("audiosec"));
				}
				if (obj.has("answer_count")) {
					tinfo.setAnswerCount(obj.optInt("answer_count"));
				}
				if (obj.has("flag_top")) {
					tinfo.setFlagTop(obj.optString("flag_top"));
				}
				if (obj.has("flag_elite")) {
					tinfo.setFlagElite(obj.optString("flag_elite"));
				}
				if (obj.has("answer_tip")) {
					tinfo.setAnswerTip(obj.optString("answer_tip"));
				}
				if (obj.has("time")) {
					tinfo.setTime(obj.optString("time"));
				}
				if (obj.has("cqid")) {
					tinfo.setCqid(obj.optString("cqid"));
				}
				if (obj.has("power")) {
					// The power key is what fills canDelete.
					tinfo.setCanDelete(obj.optBoolean("power"));
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
