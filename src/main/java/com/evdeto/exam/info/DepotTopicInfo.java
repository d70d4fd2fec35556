/*
 * Wraps an exam paper together with a flag that is set when the JSON key "class" equals 1; parser
 * fills both, and Release frees the paper.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class DepotTopicInfo extends ImageAble {
	private boolean hasClass;

	/**
	 * Starts as an empty ExamPaperInfo, so getEpinfo returns that instance, not null, until a
	 * "paper" key or setEpinfo replaces it.
	 */
	private ExamPaperInfo epinfo = new ExamPaperInfo();

	public boolean isHasClass() {
		return hasClass;
	}

	public void setHasClass(boolean hasClass) {
		this.hasClass = hasClass;
	}

	public ExamPaperInfo getEpinfo() {
		return epinfo;
	}

	public void setEpinfo(ExamPaperInfo epinfo) {
		this.epinfo = epinfo;
	}

	public static boolean parser(String sSource, DepotTopicInfo objInfo) {
		boolean bFlag = false;
		if (Validator.isEffective(sSource) && objInfo != null) {
			bFlag = true;
			try {
				JSONObject json = JSONObject.parseObject(sSource);
				if (json.has("class")) {
					// Only 1 counts as true; 0, 2 or any other value gives false.
					objInfo.setHasClass((json.getInt("class") == 1));
				}
				if (json.has("paper")) {
					ExamPaperInfo info = new ExamPaperInfo();
					ExamPaperInfo.parser(json.getString("paper"), info);
					objInfo.setEpinfo(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bFlag = false;
			}
		}
		return bFlag;
	}

	@Override
	public void Release() {
		super.Release();
		if (epinfo != null) {
			epinfo.Release();
		}
	}
}
