/*
 * Reads captcha_url from a JSON object string into the inherited ImageAble image, after
 * BaseInfo.parser has run on the same json.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;

public class IndentifyCodeInfo extends ImageAble {
	
	public static boolean parser(String json, IndentifyCodeInfo info) {
		boolean isOk = true;

		// Only null json is rejected here; a parse failure is caught and returns false.
		if (null == json || info == null) {
			isOk = false;
		} else {
			try {
				BaseInfo.parser(json, info);
				JSONObject infos = JSONObject.parseObject(json);
				if (infos.has("captcha_url")) {
					// 2001: scale type for the captcha image
					info.setImageUrl(infos.optString("captcha_url"),
							2001, true);
				}
			} catch (Exception e) {
				isOk = false;
			}
		}

		return isOk;
	}
}
