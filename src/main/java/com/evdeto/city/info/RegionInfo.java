/*
 * Holds one node of a region tree and builds it from JSON, recursing into nested arrays. parser
 * fills the given instance in place. For each element of a "city" or "division" array it creates a
 * child, parses it recursively, stamps it with this node's id as parentId and collects the
 * children into subList. The id keys are read before the arrays, so the children always see the
 * parent's final id.
 */
package com.evdeto.city.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegionInfo extends ImageAble {
	
	private String		id;
	private String		parentId;
	double				lat;
	double				lng;
	private String		name;
	private String		pinyin;
	private boolean		isMunicipality;
	private String		totalAddress;
	private int			type;
	List<RegionInfo>	subList;
	
	/**
	 * parser never sets type, so callers assign it through setType using these constants.
	 */
	public static interface RegionType {
		public static final int Contry		= -1;
		public static final int Province	= 0;
		public static final int City		= 1;
		public static final int Division	= 2;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public boolean isMunicipality() {
		return isMunicipality;
	}
	public void setMunicipality(boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}
	public List<RegionInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<RegionInfo> subList) {
		this.subList = subList;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getTotalAddress() {
		return totalAddress;
	}
	public void setTotalAddress(String totalAddress) {
		this.totalAddress = totalAddress;
	}
	/**
	 * A non-null address has the new text appended with no separator, e.g. "A" followed by "B"
	 * gives "AB".
	 */
	public void addTotalAddress(String totalAddress) {
		// If totalAddress is still null, the given text becomes the whole address.
		this.totalAddress	= this.totalAddress == null ? totalAddress : this.totalAddress + totalAddress;
	}
	


	/**
	 * Returns false for ineffective json, a null info or any exception while parsing; fields set
	 * before an exception stay set on info.
	 */
	public static boolean parser(String json, RegionInfo info) {
		try {
			if (!Validator.isEffective(json) || info == null) {
				return false;
			}
			JSONObject obj	= JSONObject.parseObject(json);
			// All three id keys write the same field, so when several are present the last one
			// checked wins: diid over ctid over prid.
			if (obj.has("prid")) {
				info.setId(obj.getString("prid"));
			}
			if (obj.has("ctid")) {
				info.setId(obj.getString("ctid"));
			}
			if (obj.has("diid")) {
				info.setId(obj.getString("diid"));
			}
			if (obj.has("name")) {
				info.setName(obj.getString("name"));
			}
			if (obj.has("pinyin")) {
				info.setPinyin(obj.optString("pinyin"));
			}
			if (obj.has("type")) {
				// Only a type of exactly 1 marks a municipality; any other value clears the flag.
				info.setMunicipality(obj.optInt("type") == 1 ? true : false);
			}
			if (obj.has("city")) {
				JSONArray array	= obj.getJSONArray("city");
				List<RegionInfo> regList	= new ArrayList<RegionInfo>();
				for (int i = 0; i < array.size(); i++) {
					RegionInfo region	= new RegionInfo();
					// The child's own parse result is ignored, so a child that fails to parse is
					// still added with whatever fields it received.
					parser(array.getString(i), region);
					region.setParentId(info.getId());
					// City children inherit the parent's municipality flag, while division
					// children below do not.
					region.setMunicipality(info.isMunicipality());
					regList.add(region);
				}
				info.setSubList(regList);
			}
			// When both arrays are present, the division list replaces the city list in subList.
			if (obj.has("division")) {
				JSONArray array	= obj.getJSONArray("division");
				List<RegionInfo> regList	= new ArrayList<RegionInfo>();
				for (int i = 0; i < array.size(); i++) {
					RegionInfo region	= new RegionInfo();
					parser(array.getString(i), region);
					region.setParentId(info.getId());
					regList.add(region);
				}
				info.setSubList(regList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
