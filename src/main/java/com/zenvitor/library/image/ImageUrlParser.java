/*
 * Collects up to two image URLs from a fastjson object, read under KeyImageUrl1 and then
 * KeyImageUrl2, and adds each one that passes Validator.isEffective to the caller's list.
 */
package com.zenvitor.library.image;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ImageUrlParser {
	final static String TAG = "ImageUrlParser";
	final static String KeyImageUrl1 ="pt_image";
	final static String KeyImageUrl2 ="br_image";
	
	public static boolean parser(JSONObject infos, List<String> Urls){
		boolean bResult = false;
		if(infos !=null && Urls !=null){
			try {
				String url = infos.getString(KeyImageUrl1);
				if(Validator.isEffective(url))
					Urls.add(url);
			} catch (Exception e) {
			}
			try {
				String url = infos.getString(KeyImageUrl2);
				if(Validator.isEffective(url))
					Urls.add(url);
				// Returns true once the second lookup completes; an exception on the first key is
				// swallowed and does not change the result.
				bResult = true;				
			} catch (Exception e) {
				if(GenConstant.DEBUG){
					Log.e(TAG, "exception :"+e.toString());
				}
			}
			
		}		
		return bResult;
	}

}
