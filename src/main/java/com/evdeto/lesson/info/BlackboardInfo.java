/*
 * Describes a blackboard item whose JSON carries a vector drawing URL, an audio URL and a
 * thumbnail. The parser fills the base fields and keeps each raw URL. It pairs each URL with a
 * loader object whose first argument is built from the caller's prefix plus ".xml" or ".aac". The
 * thumbnail becomes this object's image.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class BlackboardInfo extends ImageAble{
	String vectorurl;
	String audiourl;
	XmlLoadInfo vector;
	AudioInfo audio;
	
	public String getVectorurl() {
		return vectorurl;
	}
	public void setVectorurl(String vectorurl) {
		this.vectorurl = vectorurl;
	}
	
	public String getAudiourl() {
		return audiourl;
	}
	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}
	public XmlLoadInfo getVector() {
		return vector;
	}
	public void setVector(XmlLoadInfo vector) {
		this.vector = vector;
	}
	public AudioInfo getAudio() {
		return audio;
	}
	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}
	
	/**
	 * The prefix is extended per loader: for example, "bb1" gives "bb1.xml" for the vector loader
	 * and "bb1.aac" for the audio loader. Absent keys leave the matching fields untouched, and any
	 * exception is logged and returns false.
	 */
	public static boolean parser(String json, BlackboardInfo blackboard, String prefix) {
		if(!Validator.isEffective(json) || (blackboard == null)) {
			return false;
		}
		try {
			BaseInfo.parser(json, blackboard);
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.has("vectorurl")) {
				blackboard.setVectorurl(jsonObject.optString("vectorurl"));
				XmlLoadInfo xmlLoadInfo = new XmlLoadInfo(prefix + ".xml", jsonObject.optString("vectorurl"));
				blackboard.setVector(xmlLoadInfo);
			}
			if(jsonObject.has("audiourl")) {
				blackboard.setAudiourl(jsonObject.optString("audiourl"));
				AudioInfo audio = new AudioInfo(prefix + ".aac", jsonObject.optString("audiourl"));
				blackboard.setAudio(audio);
			}
			if(jsonObject.has("thumbnail")) {
				blackboard.setImageUrl(jsonObject.optString("thumbnail"), 2002, true);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
