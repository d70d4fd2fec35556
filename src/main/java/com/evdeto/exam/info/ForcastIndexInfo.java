/*
 * Holds one forecast-index entry (teacher id, name, level, a class flag and an exam paper), filled
 * from JSON by the static parser. The parser copies each key only when it is present. It hands the
 * "paper" object to ExamPaperInfo.parser, then builds a separate ImageAble from that paper's image
 * url. A nested "teacher" object is parsed recursively into the same instance, so teacher fields
 * can come from either level. Release frees the base image, the paper and that separate image.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class ForcastIndexInfo extends ImageAble{
	private ImageAble imgable;
	private String teacherId;//"urid"
	private String teacherName;//"name":"20",
	private int teacherLevel;//"level":1
	private boolean hasClass;//"class":1
	
	private ExamPaperInfo epInfo ;//"paper":{"qpid":"试卷名称","imgurl":"图片地址","totalcount":"题数量","sbcount":"报名人数"},
	
	/**
	 * epInfo starts non-null, so getEpInfo returns an empty paper until parser replaces it.
	 */
	public ForcastIndexInfo(){
		epInfo = new ExamPaperInfo();
	}
	public ImageAble getImgable() {
		return imgable;
	}
	public void setImgable(String imgurl) {
		ImageAble img = new ImageAble();
		img.setImageUrl(imgurl);
		imgable = img;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public int getTeacherLevel() {
		return teacherLevel;
	}
	public void setTeacherLevel(int teacherLevel) {
		this.teacherLevel = teacherLevel;
	}
	public boolean isHasClass() {
		return hasClass;
	}
	public void setHasClass(boolean hasClass) {
		this.hasClass = hasClass;
	}
	public ExamPaperInfo getEpInfo() {
		return epInfo;
	}
	public void setEpInfo(ExamPaperInfo epInfo) {
		this.epInfo = epInfo;
	}
	public static boolean parser(String json,ForcastIndexInfo info){
		boolean res = true;
		do{
			if(!Validator.isEffective(json)||null==info){
				res = false;
				break;
			}
			try {
				JSONObject obj=JSONObject.parseObject(json);
				if (obj.has("urid")) {
					info.setTeacherId(obj.getString("urid"));
				}
				
				if (obj.has("name")) {
					info.setTeacherName(obj.getString("name"));
				}

				if (obj.has("level")) {
					info.setTeacherLevel(obj.getInt("level"));
				}
				if (obj.has("class")) {
					// Only an integer 1 marks hasClass true; 0, 2 or any other number gives false.
					info.setHasClass(obj.getInt("class")==1);
				}
				if (obj.has("paper")) {
					ExamPaperInfo epinfo = new ExamPaperInfo();
					ExamPaperInfo.parser(obj.getString("paper"), epinfo);
					info.setEpInfo(epinfo);
					// The image holder is rebuilt from the freshly parsed paper, so it replaces
					// any earlier one rather than merging with it.
					info.setImgable(epinfo.getImageUrl());
				}
				if (obj.has("teacher")) {
					// The recursion writes into the same info, so keys inside "teacher" overwrite
					// those read at the top level. Its own return value is ignored.
					ForcastIndexInfo.parser(obj.getString("teacher"),info);
				}
			} catch (Exception e){
				e.printStackTrace();
				res = false;
			}
		}while(false);
		// False on invalid input or any exception; fields set before an exception stay on info.
		return res;
	}
	@Override
	public void Release() {
		super.Release();
		if(null != epInfo){
			epInfo.Release();
		}
		if(null != imgable){
			imgable.Release();;
		}
	}
}
