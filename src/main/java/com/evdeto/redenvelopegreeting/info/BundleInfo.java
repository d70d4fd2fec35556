/*
 * Fills a BundleInfo from a JSON object string. parser copies gbid, rbid and audiourl when they
 * are present and passes imgurl to the inherited ImageAble image setter. An absent key leaves that
 * field unchanged, so one instance can be filled from several payloads.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class BundleInfo extends ImageAble {

	private String gbid;

	private String audiourl;

	private String rbid;

	public String getGbid() {
		return gbid;
	}

	public void setGbid(String gbid) {
		this.gbid = gbid;
	}

	public String getRbid() {
		return rbid;
	}

	public void setRbid(String rbid) {
		this.rbid = rbid;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	/**
	 * Returns false when the input check fails, info is null, or any step throws; fields set
	 * before a failure stay set.
	 */
	public static boolean parser(String json, BundleInfo info) {
		boolean isOk = true;

		try {
			if (Validator.isEffective(json) && info != null) {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("gbid")) {
					info.setGbid(obj.getString("gbid"));
				}
				if (obj.has("rbid")) {
					info.setRbid(obj.getString("rbid"));
				}
				if (obj.has("audiourl")) {
					info.setAudiourl(obj.getString("audiourl"));
				}
				if (obj.has("imgurl")) {
					// 2001: scale type for the image
					info.setImageUrl(obj.optString("imgurl"),
							2001, true);
				}
			} else {
				isOk = false;
			}
		} catch (Exception e) {
			isOk = false;
		}
		return isOk;
	}
}
