/*
 * A tutorial entry with an id, text, an image URL and nested children, parsed recursively from
 * JSON and released recursively. Each element of list becomes a TutorialInfo with its own
 * children, so the tree's depth follows the JSON nesting.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorialInfo extends ImageAble {
	
	private String id;
	private String content;
	/**
	 * Starts empty so Release and callers can iterate over it before any parse.
	 */
	private List<TutorialInfo> subList = new ArrayList<TutorialInfo>();
	
	public List<TutorialInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<TutorialInfo> subList) {
		this.subList = subList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static boolean parser(String in, TutorialInfo info) {
		if (!Validator.isEffective(in) || null == info) {
			return false;
		}
		try {
			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("clid")) {
				// The id comes from the clid key.
				info.setId(obj.getString("clid"));
			}
			if (obj.has("content")) {
				info.setContent(obj.getString("content"));
			}
			if (obj.has("imgurl")) {
				// Stored through the ImageAble image URL setter.
				info.setImageUrl(obj.getString("imgurl"));
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<TutorialInfo> list = new ArrayList<TutorialInfo>();
				for (int i = 0; i < array.size(); i++) {
					TutorialInfo tinfo = new TutorialInfo();
					// A child is added even when its own parse returns false.
					parser(array.getString(i), tinfo);
					list.add(tinfo);
				}
				info.setSubList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void Release() {
		super.Release();
		if (null != subList) {
			for (int i = 0; i < subList.size(); i++) {
				// Each child releases its own children in turn, depth first.
				subList.get(i).Release();
			}
		}
	}
}
