/*
 * Parses a province list in which each province carries teacher, class and exam availability
 * flags, then filters province names by a combination of those flags. getRegionListByType reads
 * the stored JSON from GenConfigure and parses it into a root instance whose subList holds the
 * provinces. It keeps the names of those provinces whose flags all match the requested type.
 * parser fills an instance in place and recurses into the "province" array.
 */
package com.evdeto.city.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegionProvinceInfo extends BaseInfo {
	
	private String						id;
	private String						name;
	private boolean 					hasTeacher;
	private boolean 					hasClass;
	private boolean						hasExam;
	private List<RegionProvinceInfo>	subList;
	
	/**
	 * The values are powers of two, so they combine by addition: 3 means teacher and class, 5
	 * teacher and exam, 6 class and exam, 7 all three.
	 */
	public static interface ProvinceListType{
		public static final int TeacherList = 1;
		public static final int ClassList = 2;
		public static final int ExamList = 4;
	}
	
	/**
	 * Returns null when type is 0 or no effective JSON is stored; a type outside 1 to 7 gives an
	 * empty list. Example: type 5 keeps a province only if hasTeacher and hasExam are both true,
	 * whatever hasClass is.
	 */
	public static List<String> getRegionListByType(Context context, int type){
		List<String> regionList = null;
		if (type != 0) {
			String json	= GenConfigure.getRegionProvince(context);
			if (Validator.isEffective(json)) {
				RegionProvinceInfo	info	= new RegionProvinceInfo();
				// parser's result is ignored; subList is replaced only as parser's last step, so a
				// parse that throws earlier leaves the constructor's empty list and the result is
				// an empty list.
				parser(json, info);
				List<RegionProvinceInfo> list = info.getSubList();
				regionList = new ArrayList<String>();
				// Only the top-level provinces are filtered; their own subLists are not examined.
				for(int i = 0;i<list.size();i++){
					if(type == 7){
						if(list.get(i).isHasTeacher()&&list.get(i).isHasClass()&&list.get(i).isHasExam()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 3){
						if(list.get(i).isHasTeacher()&&list.get(i).isHasClass()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 5){
						if(list.get(i).isHasTeacher()&&list.get(i).isHasExam()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 6){
						if(list.get(i).isHasClass()&&list.get(i).isHasExam()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 1){
						if(list.get(i).isHasTeacher()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 2){
						if(list.get(i).isHasClass()){
							regionList.add(list.get(i).getName());
						}
					}else if(type == 4){
						if(list.get(i).isHasExam()){
							regionList.add(list.get(i).getName());
						}
					}
				}
			}
		}
		return regionList;
	}
	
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
	public boolean isHasTeacher() {
		return hasTeacher;
	}
	public void setHasTeacher(boolean hasTeacher) {
		this.hasTeacher = hasTeacher;
	}
	public boolean isHasClass() {
		return hasClass;
	}
	public void setHasClass(boolean hasClass) {
		this.hasClass = hasClass;
	}

	public boolean isHasExam() {
		return hasExam;
	}
	public void setHasExam(boolean hasExam) {
		this.hasExam = hasExam;
	}
	public List<RegionProvinceInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<RegionProvinceInfo> subList) {
		this.subList = subList;
	}
	public RegionProvinceInfo() {
		super();
		// subList starts empty, so getSubList is non-null unless setSubList is later given null.
		this.subList	= new ArrayList<RegionProvinceInfo>();
	}
	
	public static boolean parser(String json, RegionProvinceInfo info) {
		try {
			if (!Validator.isEffective(json) || info == null) {
				return false;
			}
			// BaseInfo.parser reads the fields BaseInfo itself handles before the region fields
			// are read here.
			BaseInfo.parser(json, info);
			JSONObject obj	= JSONObject.parseObject(json);
			if (obj.has("prid")) {
				info.setId(obj.getString("prid"));
			}
			if (obj.has("name")) {
				info.setName(obj.getString("name"));
			}
			if (obj.has("data")) {
				// The "data" value is read back as a string and parsed again as its own object;
				// each flag becomes true only when its value is exactly 1.
				JSONObject	dataObj	= JSONObject.parseObject(obj.getString("data"));
				if (dataObj.has("teacher")) {
					info.setHasTeacher(dataObj.getInt("teacher") == 1 ? true : false);
				}
				if (dataObj.has("class")) {
					info.setHasClass(dataObj.getInt("class") == 1 ? true : false);
				}
				if (dataObj.has("exam")) {
					info.setHasExam(dataObj.getInt("exam") == 1 ? true : false);
				}
			}
			
			if (obj.has("province")) {
				JSONArray array	= obj.getJSONArray("province");
				List<RegionProvinceInfo> list	= new ArrayList<RegionProvinceInfo>();
				for (int i = 0; i < array.size(); i++) {
					RegionProvinceInfo regionProv = new RegionProvinceInfo();
					// Each province element is parsed recursively with its result ignored, and the
					// new list replaces the one made by the constructor.
					parser(array.getString(i), regionProv);
					list.add(regionProv);
				}
				info.setSubList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
