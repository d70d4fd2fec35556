package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A general id/name item: grades, courses, topics, tabs, key/value rows, button states.
 * Items may nest through the sub list. e.g. { "id": "3", "name": "primary", "list": [ { "id": "9",
 * "name": "grade 3" } ] }
 */
public class CategoryInfo extends ImageAble {

	private String id;
	private String name;
	private String intro;
	private String value;
	private String suffix;
	private String desc;
	private String group;
	private String keys;
	private String noneMsg;
	private String vedioUrl;
	private String tempid;
	private int type;
	private int badge;
	private boolean isSel;
	private boolean isPrimary;
	private boolean isLastObj;
	private boolean closeAllSchool;
	/**
	 * Never null, so callers can add to the sub list of any item.
	 */
	private List<CategoryInfo> subList = new ArrayList<CategoryInfo>();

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getNoneMsg() {
		return noneMsg;
	}

	public void setNoneMsg(String noneMsg) {
		this.noneMsg = noneMsg;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	/**
	 * A client-side id kept beside the item's own one (e.g. the grade a course was chosen under).
	 */
	public String getTempid() {
		return tempid;
	}

	public void setTempid(String tempid) {
		this.tempid = tempid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public boolean isLastObj() {
		return isLastObj;
	}

	public void setLastObj(boolean isLastObj) {
		this.isLastObj = isLastObj;
	}

	public boolean isCloseAllSchool() {
		return closeAllSchool;
	}

	public void setCloseAllSchool(boolean closeAllSchool) {
		this.closeAllSchool = closeAllSchool;
	}

	public List<CategoryInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<CategoryInfo> subList) {
		this.subList = subList;
	}

	/**
	 * The ids of the sub list joined by commas, e.g. "1090,1091,1092"; "" when there are none.
	 */
	public String getAllCourse() {
		StringBuilder sb = new StringBuilder();
		if (subList != null) {
			for (CategoryInfo sub : subList) {
				if (sub == null || !Validator.isEffective(sub.getId())) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(sub.getId());
			}
		}
		return sb.toString();
	}

	/**
	 * The id of the first selected item of an adapter's data, or "" when none is selected.
	 */
	public static String getSelectedId(List<Object> list) {
		if (list != null) {
			for (Object obj : list) {
				if (obj instanceof CategoryInfo && ((CategoryInfo) obj).isSel()) {
					return ((CategoryInfo) obj).getId();
				}
			}
		}
		return "";
	}

	/**
	 * The selected items of list, in order; empty (never null) when none is.
	 */
	public static List<CategoryInfo> getSelectedList(List<CategoryInfo> list) {
		List<CategoryInfo> selected = new ArrayList<CategoryInfo>();
		if (list != null) {
			for (CategoryInfo info : list) {
				if (info != null && info.isSel()) {
					selected.add(info);
				}
			}
		}
		return selected;
	}

	/**
	 * The chat groups of the items, e.g. ["g1","g2"]; items without a group are skipped.
	 */
	public static JSONArray toGroupsJsonArray(List<CategoryInfo> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (CategoryInfo info : list) {
				if (info != null && Validator.isEffective(info.getGroup())) {
					array.add(info.getGroup());
				}
			}
		}
		return array;
	}

	/**
	 * Reads the reply's base fields, then the item's own keys. Keys that are absent leave their
	 * fields unchanged; "list" replaces the sub list with its parsed children.
	 */
	public static boolean parser(String json, CategoryInfo info) {
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		BaseInfo.parser(json, info);
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("id")) {
				info.setId(obj.optString("id"));
			}
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			if (obj.has("intro")) {
				info.setIntro(obj.optString("intro"));
			}
			if (obj.has("value")) {
				info.setValue(obj.optString("value"));
			}
			if (obj.has("suffix")) {
				info.setSuffix(obj.optString("suffix"));
			}
			if (obj.has("desc")) {
				info.setDesc(obj.optString("desc"));
			}
			if (obj.has("group")) {
				info.setGroup(obj.optString("group"));
			}
			if (obj.has("keys")) {
				info.setKeys(obj.optString("keys"));
			}
			if (obj.has("nonemsg")) {
				info.setNoneMsg(obj.optString("nonemsg"));
			}
			if (obj.has("url")) {
				info.setVedioUrl(obj.optString("url"));
			}
			if (obj.has("type")) {
				info.setType(obj.optInt("type"));
			}
			if (obj.has("badge")) {
				info.setBadge(obj.optInt("badge"));
			}
			// A button or option state: 1 is on.
			if (obj.has("sel")) {
				info.setSel(1 == obj.optInt("sel"));
			}
			if (obj.has("primary")) {
				info.setPrimary(1 == obj.optInt("primary"));
			}
			if (obj.has("closeallschool")) {
				info.setCloseAllSchool(1 == obj.optInt("closeallschool"));
			}
			if (obj.has("imgurl")) {
				info.setImageUrl(obj.optString("imgurl"), Constant.ScaleType.ThumNail, true);
			}
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo sub = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), sub);
					list.add(sub);
				}
				info.setSubList(list);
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
		if (subList != null) {
			for (int i = 0; i < subList.size(); i++) {
				if (subList.get(i) != null) {
					subList.get(i).Release();
				}
			}
		}
	}
}
