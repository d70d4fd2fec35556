/*
 * Holds a title, a certification intro and three registration strings, one per role key. A static
 * parser reads them from JSON on top of the BaseInfo fields.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

public class RegisterPreInfo extends BaseInfo{

	private String title;
	private String certIntro;
	private String reg_student;
	private String reg_parent;
	private String reg_teacher;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCertIntro() {
		return certIntro;
	}

	public void setCertIntro(String certIntro) {
		this.certIntro = certIntro;
	}

	public String getRegStudent() {
		return reg_student;
	}

	public void setRegStudent(String reg_student) {
		this.reg_student = reg_student;
	}

	public String getRegParent() {
		return reg_parent;
	}

	public void setRegParent(String reg_parent) {
		this.reg_parent = reg_parent;
	}

	public String getRegTeacher() {
		return reg_teacher;
	}

	public void setRegTeacher(String reg_teacher) {
		this.reg_teacher = reg_teacher;
	}

	/**
	 * Returns true once all present keys are read. It returns false for a null target, for input
	 * that Validator rejects, or for any exception, which the empty catch block swallows without
	 * logging. Absent keys leave their fields as they were, so a reused object keeps its old
	 * values.
	 */
	public static boolean parser(String json,RegisterPreInfo info){
        boolean res = false;
        try{
			if(!Validator.isEffective(json)|| null == info){
				return res;
			}
        	BaseInfo.parser(json, info);
			JSONObject json_obj = JSONObject.parseObject(json);
			if(json_obj.has("title")){
				info.setTitle(json_obj.optString("title"));
			}
			if(json_obj.has("certintro")){
				info.setCertIntro(json_obj.optString("certintro"));
			}
			if(json_obj.has("reg_student")){
				info.setRegStudent(json_obj.optString("reg_student"));
			}
			if(json_obj.has("reg_parent")){
				info.setRegParent(json_obj.optString("reg_parent"));
			}
			if(json_obj.has("reg_teacher")){
				info.setRegTeacher(json_obj.optString("reg_teacher"));
			}
			res = true;
        }catch(Exception e){
        }
        return res;
	}
}
