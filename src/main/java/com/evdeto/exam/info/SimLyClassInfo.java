/*
 * Holds a titled section of class entries; the static parser reads a title and a list in which
 * each entry becomes its own SimLyClassInfo carrying a parsed user and class. While parsing, the
 * section's own image is taken from a class background image. Release frees the inherited image,
 * then the user, the class and every sub entry in turn.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 名校在线-班级
 *
 */
public class SimLyClassInfo extends ImageAble {
	private String title;	//标题
	/**
	 * These start as empty objects, so an entry without a user or zsclass key still returns
	 * non-null from its getters.
	 */
	private UserInfo uInfo = new UserInfo();	//用户
	private TeacherClassInfo tcInfo = new TeacherClassInfo();	//班级
	/**
	 * Sub entries of this section; the entries themselves leave this list empty.
	 */
	private List<SimLyClassInfo> subList = new ArrayList<SimLyClassInfo>();
	
	public List<SimLyClassInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<SimLyClassInfo> subList) {
		this.subList = subList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public UserInfo getuInfo() {
		return uInfo;
	}
	public void setuInfo(UserInfo uInfo) {
		this.uInfo = uInfo;
	}
	public TeacherClassInfo getTcInfo() {
		return tcInfo;
	}
	public void setTcInfo(TeacherClassInfo tcInfo) {
		this.tcInfo = tcInfo;
	}
	/**
	 * Returns false for ineffective jsondata, a null bi or any exception; the title and entries
	 * read before a failure remain set.
	 */
	public static boolean parser(String jsondata, SimLyClassInfo bi) {
		boolean ret = true;
		if (Validator.isEffective(jsondata) && bi != null) {
			try {
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("title")) {
					bi.setTitle(jobj.getString("title"));
				}
				if (jobj.has("list")) {
					JSONArray alist = jobj.getJSONArray("list");
					List<SimLyClassInfo> tlist = new ArrayList<SimLyClassInfo>();
					for (int i = 0; i < alist.size(); i++) {
						SimLyClassInfo siminfo = new SimLyClassInfo();
						// Each entry is parsed into a JSONObject so its user and zsclass parts can
						// be passed as strings to their own parsers.
						JSONObject arrobj= JSONObject.parseObject(alist.getString(i));
						if (arrobj.has("user")) {
							UserInfo uinfo = new UserInfo();
							UserInfo.parser(arrobj.getString("user"), uinfo);
							siminfo.setuInfo(uinfo);
						}
						if (arrobj.has("zsclass")) {
							TeacherClassInfo tcinfo = new TeacherClassInfo();
							TeacherClassInfo.parser(arrobj.getString("zsclass"), tcinfo);
							siminfo.setTcInfo(tcinfo);
							// The image goes onto the section bi, not onto siminfo, so with
							// several classes the last one's background is the one kept.
							bi.setImageUrl(tcinfo.getBgurl().getImageUrl(), Constant.ScaleType.ThumNail,
									true);
						}
						tlist.add(siminfo);
					}
					bi.setSubList(tlist);
				}
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			}
		} else {
			ret = false;
		}
		return ret;
	}
	@Override
	public void Release() {
		super.Release();
		if (uInfo != null) {
			uInfo.Release();
		}
		if (tcInfo != null) {
			tcInfo.Release();
		}
		if (subList != null) {
			for (int i = 0; i < subList.size(); i++) {
				subList.get(i).Release();
			}
		}
	}
	
}
