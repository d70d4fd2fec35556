/*
 * Parses the data for adding or editing a prepared paper. The nested "info" object becomes a
 * PrepaperBaseInfo that holds the paper's name, school and five category selections. Alongside it
 * come the selectable type and year lists and two prompt messages. The outer parser fills the
 * BaseInfo fields first and then delegates to PrepaperBaseInfo.parser and CategoryInfo.parser.
 * Both parsers swallow exceptions without logging.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PrepaperAddInfo extends BaseInfo {
	private PrepaperBaseInfo pInfo;
	private List<CategoryInfo> typelist;
	private List<CategoryInfo> yearlist;
	private String depotmsg;// 添加试卷的提示信息
	private String correctmsg;// 修改试卷的提示信息
	public PrepaperBaseInfo getpInfo() {
		return pInfo;
	}
	public void setpInfo(PrepaperBaseInfo pInfo) {
		this.pInfo = pInfo;
	}
	public List<CategoryInfo> getTypelist() {
		return typelist;
	}
	public void setTypelist(List<CategoryInfo> typelist) {
		this.typelist = typelist;
	}
	public List<CategoryInfo> getYearlist() {
		return yearlist;
	}
	public void setYearlist(List<CategoryInfo> yearlist) {
		this.yearlist = yearlist;
	}
	public String getDepotmsg() {
		return depotmsg;
	}
	public void setDepotmsg(String depotmsg) {
		this.depotmsg = depotmsg;
	}
	public String getCorrectmsg() {
		return correctmsg;
	}
	public void setCorrectmsg(String correctmsg) {
		this.correctmsg = correctmsg;
	}
	/**
	 * Returns false when the input check fails or anything throws. The empty catch below prints
	 * nothing, so a failure shows only through the return value, with fields up to that point
	 * already set.
	 */
	public static boolean parser(String json,PrepaperAddInfo info){
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// The "info" value is read as a string and parsed again by the nested parser.
				// PrepaperBaseInfo.parser's result is not checked before it is stored.
				if(obj.has("info")){
					PrepaperBaseInfo pInfo = new PrepaperBaseInfo();
					PrepaperBaseInfo.parser(obj.getString("info"),pInfo);
					info.setpInfo(pInfo);
				}
				if (obj.has("typelist")) {
					JSONArray array = obj.getJSONArray("typelist");
					List<CategoryInfo> typelist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), ctinfo);
						typelist.add(ctinfo);
					}
					info.setTypelist(typelist);
				}
				if(obj.has("yearlist")){
					JSONArray array = obj.getJSONArray("yearlist");
					List<CategoryInfo> yearlist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), ctinfo);
						yearlist.add(ctinfo);
					}
					info.setYearlist(yearlist);
				}
				if(obj.has("depotmsg")){
					info.setDepotmsg(obj.getString("depotmsg"));
				}
				if(obj.has("correctmsg")){
					info.setCorrectmsg(obj.getString("correctmsg"));
				}
				result = true;
			}catch(Exception e){
				
			}
		}
		return result;
	}
	/**
	 * A plain holder for the current values of a prepared paper. Unlike the outer class it does
	 * not extend BaseInfo, so its parser reads only its own keys. Each category field is a
	 * CategoryInfo built from a nested JSON object.
	 */
	public static class PrepaperBaseInfo{
		private String name;
		private String school;
		private CategoryInfo year;
		private CategoryInfo province;
		private CategoryInfo grade;
		private CategoryInfo course;
		private CategoryInfo type;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSchool() {
			return school;
		}
		public void setSchool(String school) {
			this.school = school;
		}
		public CategoryInfo getYear() {
			return year;
		}
		public void setYear(CategoryInfo year) {
			this.year = year;
		}
		public CategoryInfo getProvince() {
			return province;
		}
		public void setProvince(CategoryInfo province) {
			this.province = province;
		}
		public CategoryInfo getGrade() {
			return grade;
		}
		public void setGrade(CategoryInfo grade) {
			this.grade = grade;
		}
		public CategoryInfo getCourse() {
			return course;
		}
		public void setCourse(CategoryInfo course) {
			this.course = course;
		}
		public CategoryInfo getType() {
			return type;
		}
		public void setType(CategoryInfo type) {
			this.type = type;
		}
		/**
		 * Sets name and school directly and parses each of year, province, grade, course and type
		 * into a fresh CategoryInfo. It returns true only when none of this throws, and any
		 * exception is dropped without output.
		 */
		public static boolean parser(String json,PrepaperBaseInfo info){
			boolean result = false;
			if(Validator.isEffective(json) && info != null){
				try {
					JSONObject obj = JSONObject.parseObject(json);
					if(obj.has("name")){
						info.setName(obj.getString("name"));
					}
					if(obj.has("school")){
						info.setSchool(obj.getString("school"));
					}
					// Each present key replaces its field with a new CategoryInfo, so a value from
					// an earlier parse is never merged into.
					if(obj.has("year")){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(obj.getString("year"), ctinfo);
						info.setYear(ctinfo);
					}
					if(obj.has("province")){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(obj.getString("province"), ctinfo);
						info.setProvince(ctinfo);
					}
					if(obj.has("grade")){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(obj.getString("grade"), ctinfo);
						info.setGrade(ctinfo);
					}
					if(obj.has("course")){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(obj.getString("course"), ctinfo);
						info.setCourse(ctinfo);
					}
					if(obj.has("type")){
						CategoryInfo ctinfo = new CategoryInfo();
						CategoryInfo.parser(obj.getString("type"), ctinfo);
						info.setType(ctinfo);
					}
					result = true;
				}catch(Exception e){
					
				}
			}
			return result;
		}
	}
}
