/*
 * Holds one published homework or test paper with its creation time, grade and course. parser
 * reads each optional nested object into a new PaperInfo or CategoryInfo and keeps the time as the
 * raw string sent by the server.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class PublishedPaperInfo extends ImageAble {

	private PaperInfo mPaperInfo;// 作业、试题Object

	private String mCreatTime;// 作业、试题创建时间

	private CategoryInfo mGradeInfo;// 年级

	private CategoryInfo mCourseInfo;// 科目

	public String getCreatTime() {
		return mCreatTime;
	}

	public void setCreatTime(String creatTime) {
		mCreatTime = creatTime;
	}

	public PaperInfo getPaperInfo() {
		return mPaperInfo;
	}

	public void setPaperInfo(PaperInfo paperInfo) {
		this.mPaperInfo = paperInfo;
	}

	public CategoryInfo getGradeinfo() {
		return mGradeInfo;
	}

	public void setGradeinfo(CategoryInfo gradeinfo) {
		this.mGradeInfo = gradeinfo;
	}

	public CategoryInfo getCourseinfo() {
		return mCourseInfo;
	}

	public void setCourseinfo(CategoryInfo courseinfo) {
		this.mCourseInfo = courseinfo;
	}

	public static boolean parser(String jsString, PublishedPaperInfo info) {
		boolean ret = false;
		if (Validator.isEffective(jsString) && (info != null)) {
			try {
				// The text is parsed before BaseInfo.parser runs, so a malformed reply fails
				// before any field of info is touched.
				JSONObject jo = JSONObject.parseObject(jsString);
				BaseInfo.parser(jsString, info);
				if (jo.has("paper")) {
					PaperInfo epinfo = new PaperInfo();
					// The nested result is not checked, so a paper that fails to parse is still
					// stored; grade and course follow the same rule.
					PaperInfo.parser(jo.getString("paper"), epinfo);
					info.setPaperInfo(epinfo);
				}
				if (jo.has("grade")) {
					CategoryInfo gradeinfo = new CategoryInfo();
					CategoryInfo.parser(jo.getString("grade"), gradeinfo);
					info.setGradeinfo(gradeinfo);
				}
				if (jo.has("course")) {
					CategoryInfo courseinfo = new CategoryInfo();
					CategoryInfo.parser(jo.getString("course"), courseinfo);
					info.setCourseinfo(courseinfo);
				}

				if (jo.has("time")) {
					// Kept as text; no date parsing happens here.
					info.setCreatTime(jo.getString("time"));
				}

				// Reached only when no step threw; otherwise false is returned.
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
