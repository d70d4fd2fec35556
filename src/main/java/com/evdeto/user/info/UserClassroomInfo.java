/*
 * Fills a classroom row from one JSON object and also carries chat state that parser never reads,
 * the unread count and last message, which callers set through their setters. parser writes key by
 * key into an instance the caller supplies, so it can also update an existing row. Release then
 * frees the row's own image and each head image it holds.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * One classroom the user sits in: its chat group, name, member count, time, up to four member
 * heads, and the unread count and last message of its group conversation.
 */
public class UserClassroomInfo extends ImageAble {

	private String group;
	private String name;
	private String count;
	private String time;
	/**
	 * Starts as an empty list, so a row parsed without "imgs" still returns a non-null list from
	 * getHeadImages.
	 */
	private List<ImageAble> headImages = new ArrayList<ImageAble>();
	/**
	 * parser never touches this or lastMessage; they change only through their setters.
	 */
	private int unreadMsgCount;
	private EMMessage lastMessage;
	private boolean isLast;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ImageAble> getHeadImages() {
		return headImages;
	}

	public void setHeadImages(List<ImageAble> headImages) {
		this.headImages = headImages;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	/**
	 * Null when the group has no local conversation.
	 */
	public EMMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(EMMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * Absent keys leave their fields unchanged. "imgs" keeps at most four heads.
	 */
	public static boolean parser(String json, UserClassroomInfo info) {
		// Returns false without touching info when the text fails the check or there is no target.
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		try {
			// A parse or type error lands in the catch below and gives false, but any fields set
			// before the error keep their new values.
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("group")) {
				info.setGroup(obj.optString("group"));
			}
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			if (obj.has("count")) {
				info.setCount(obj.optString("count"));
			}
			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}
			if (obj.has("imgurl")) {
				info.setImageUrl(obj.optString("imgurl"), 2002, true);
			}
			if (obj.has("imgs")) {
				JSONArray array = obj.getJSONArray("imgs");
				List<ImageAble> list = new ArrayList<ImageAble>();
				// Stops at the array's end or at four, whichever comes first: six URLs give four
				// heads, two URLs give two.
				for (int i = 0; i < array.size() && i < 4; i++) {
					ImageAble head = new ImageAble();
					head.setImageUrl(array.getString(i), 2002, true);
					list.add(head);
				}
				// The new list replaces the old one rather than adding to it.
				info.setHeadImages(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void Release() {
		super.Release();
		// Guarded because setHeadImages accepts null.
		if (headImages != null) {
			for (ImageAble head : headImages) {
				head.Release();
			}
		}
	}
}
