/*
 * Holds a teacher's detail page: a list of BaseArrayInfo entries and a photo album of ImageAble
 * items, both starting as empty lists. parser fills the shared BaseInfo fields, then replaces each
 * list whose key is present. Release frees the base image data and each album image.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;

import com.zenvitor.library.util.Constant;
import java.util.ArrayList;
import java.util.List;

public class TeacherDetailInfo extends ImageAble {
	/**
	 * Starts empty, so callers get an empty list rather than null when the key is absent.
	 */
	List<BaseArrayInfo> list = new ArrayList<BaseArrayInfo>();
	List<ImageAble> album = new ArrayList<ImageAble>();

	public List<ImageAble> getAlbum() {
		return album;
	}

	public void setAlbum(List<ImageAble> objects) {
		this.album = objects;
	}

	public void setArrays(List<BaseArrayInfo> objects) {
		list = objects;
	}

	public List<BaseArrayInfo> getArrays() {
		return list;
	}

	public static boolean parser(String jsString, TeacherDetailInfo info) {

		boolean ret = true;
		if (jsString != null && info != null) {
			try {
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);
				// The new list replaces the old one whole instead of being appended to it; the
				// album works the same way.
				if (jo.has("list")) {
					JSONArray jArray = jo.getJSONArray("list");
					List<BaseArrayInfo> list = new ArrayList<BaseArrayInfo>();
					for (int i = 0; i < jArray.size(); i++) {
						BaseArrayInfo mInfo = new BaseArrayInfo();
						BaseArrayInfo.parser(jArray.getString(i), mInfo);
						list.add(mInfo);
					}
					info.setArrays(list);
				}

				if (jo.has("imgurls")) {
					JSONArray ja = jo.getJSONArray("imgurls");
					List<ImageAble> imgs = new ArrayList<ImageAble>();
					for (int i = 0; i < ja.size(); i++) {
						ImageAble mInfo = new ImageAble();
						// Each imgurls string becomes its own ImageAble at normal scale, not the
						// thumbnail scale used by the material lists.
						mInfo.setImageUrl(ja.getString(i),
								Constant.ScaleType.Normal, true);
						imgs.add(mInfo);
					}
					info.setAlbum(imgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void Release() {
		super.Release();
		if (album != null) {
			for (int i = 0; i < album.size(); i++) {
				album.get(i).Release();
			}
		}
	}
}
