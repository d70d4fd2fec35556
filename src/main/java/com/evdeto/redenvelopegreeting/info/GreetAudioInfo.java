/*
 * Describes one selectable greeting audio. parser maps rgaid to id, name to name, and url to an
 * AudioInfo keyed by the url's file name. isSel and isListening are left for callers to toggle.
 * Release frees the inherited image state, then the attached AudioInfo.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.audio.info.AudioInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class GreetAudioInfo extends ImageAble {
	
	String id;
	String name;
	AudioInfo audio;
	boolean isSel;
	boolean isListening;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public AudioInfo getAudio() {
		return audio;
	}
	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}
	public boolean isSel() {
		return isSel;
	}
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	
	public boolean isListening() {
		return isListening;
	}
	public void setListening(boolean isListening) {
		this.isListening = isListening;
	}
	/**
	 * Runs BaseInfo.parser first; returns true only when the json passes Validator.isEffective,
	 * info is non-null and nothing throws.
	 */
	public static boolean parser(String json, GreetAudioInfo info) {
		boolean isOk = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("rgaid")) {
					info.setId(obj.optString("rgaid"));
				}
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("url")) {
					String url = obj.optString("url");
					// the file name after the last slash identifies the audio
					AudioInfo audio = new AudioInfo(url.substring(url.lastIndexOf("/")+1), obj.optString("url"));
					info.setAudio(audio);
				}
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
	
	@Override
	public void Release() {
		super.Release();
		// audio stays null when the payload had no url.
		if (audio != null) {
			audio.Release();
		}
		
	}
}
