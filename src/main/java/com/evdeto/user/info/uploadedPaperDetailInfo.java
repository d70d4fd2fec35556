/*
 * Holds the details of an uploaded paper and fills them from server JSON. Text fields such as
 * name, region, year, grade, course and type are stored as the strings received. Each url in
 * subjecturls and resolveurls is wrapped in its own ImageAble.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class uploadedPaperDetailInfo extends ImageAble{

	String hint;
	String name;
	String region;
	String year;
	String grade;
	String course;
	String type;
	List<ImageAble> subjectUrls;
	List<ImageAble> resolveUrls;
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<ImageAble> getSubjectUrls() {
		return subjectUrls;
	}
	public void setSubjectUrls(List<ImageAble> subjectUrls) {
		this.subjectUrls = subjectUrls;
	}
	public List<ImageAble> getResolveUrls() {
		return resolveUrls;
	}
	public void setResolveUrls(List<ImageAble> resolveUrls) {
		this.resolveUrls = resolveUrls;
	}
	
	/**
	 * Unlike the other parsers here, only null data or a null info is rejected up front; any other
	 * input goes on to BaseInfo.parser and JSON parsing. If that throws, the method returns false
	 * and any fields set before the failure stay set.
	 */
	public static boolean parser(String data, uploadedPaperDetailInfo info) {
		boolean isParsed = false;
		if( data != null && info != null){
			try {
				BaseInfo.parser(data, info);
				JSONObject json=JSONObject.parseObject(data);
				if (json.has("hint")) {
					info.setHint(json.optString("hint"));
				}
				if (json.has("name")) {
					info.setName(json.optString("name"));
				}
				if (json.has("year")) {
					info.setYear(json.optString("year"));
				}
				if (json.has("region")) {
					info.setRegion(json.optString("region"));
				}
				if (json.has("grade")) {
					info.setGrade(json.optString("grade"));
				}
				if (json.has("course")) {
					info.setCourse(json.optString("course"));
				}
				if (json.has("type")) {
					info.setType(json.optString("type"));
				}
				// Both url lists are rebuilt from scratch when their key is present, so a second
				// parse replaces them instead of extending them.
				if (json.has("subjecturls")) {
					JSONArray array = json.getJSONArray("subjecturls");
					List<ImageAble> list = new ArrayList<ImageAble>();
					for(int i=0;i<array.size();i++){
						ImageAble image = new ImageAble();
						image.setImageUrl(array.getString(i), 2002, true);
						list.add(image);
					}
					info.setSubjectUrls(list);
				}
				if (json.has("resolveurls")) {
					JSONArray array = json.getJSONArray("resolveurls");
					List<ImageAble> list = new ArrayList<ImageAble>();
					for(int i=0;i<array.size();i++){
						ImageAble image = new ImageAble();
						image.setImageUrl(array.getString(i), 2002, true);
						list.add(image);
					}
					info.setResolveUrls(list);
				}
				isParsed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isParsed;
	}
}
