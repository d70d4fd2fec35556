/*
 * Parses one page of album images: the page counters, a hint text, and a list whose entries are
 * each parsed by ImageAlbumInfo.parser. The list is stored as the sheet's objects through
 * ListPageAble.
 */
package com.zenvitor.library.commom.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ImageAlbumSheetInfo extends ListPageAble<ImageAlbumInfo>{
	String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	/**
	 * Returns true for any non-empty input that parses, false if parsing fails. The page counters and objects change only for keys
	 * that are present.
	 */
	public static boolean parser(String object, ImageAlbumSheetInfo sheet){
		if (!Validator.isEffective(object) || sheet == null)
			return false;
		boolean bret = true;
		try{
			BaseInfo.parser(object, sheet);
			JSONObject json = JSONObject.parseObject(object);
			if (json.has("page")){
				sheet.setCurRemotePage(json.optInt("page"));
			}
			if (json.has("pages")){
				sheet.setRemoteTotalPageNum(json.optInt("pages"));
			}
			if (json.has("hint")){
				sheet.setHint(json.optString("hint"));
			}
			if (json.has("list")){
				// A fresh list is built on each call that carries "list" and is handed to
				// setObjects; an empty array yields an empty list.
				List<ImageAlbumInfo> list = new ArrayList<ImageAlbumInfo>();
				JSONArray arrays = json.getJSONArray("list");
				for (int i = 0; i < arrays.size(); i++){
					ImageAlbumInfo ainfo = new ImageAlbumInfo();
					// The result of ImageAlbumInfo.parser is not checked, so every array element
					// adds an item, and an element that fails part-way keeps its defaults.
					ImageAlbumInfo.parser(arrays.getString(i), ainfo);
					list.add(ainfo);
				}
				sheet.setObjects(list);
			}
		}catch(Exception e){
			e.printStackTrace();
			bret = false;
		}
		return bret;
	}
}
