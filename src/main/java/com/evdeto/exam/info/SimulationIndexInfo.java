/*
 * Combines one mock-exam home block from two optional JSON parts: lypaper parsed into a
 * SimLyPaperInfo and lyclass parsed into a SimLyClassInfo, and Release frees whichever parts were
 * set.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * 模拟考试主页
 *
 */
public class SimulationIndexInfo extends ImageAble {

	/**
	 * Both stay null when the JSON lacks the matching key, which is why Release checks them.
	 */
	private SimLyPaperInfo paperInfo;	//名校试卷
	private SimLyClassInfo classInfo;	//名校在线
	
	public SimLyPaperInfo getPaperInfo() {
		return paperInfo;
	}
	public void setPaperInfo(SimLyPaperInfo paperInfo) {
		this.paperInfo = paperInfo;
	}

	public SimLyClassInfo getClassInfo() {
		return classInfo;
	}
	public void setClassInfo(SimLyClassInfo classInfo) {
		this.classInfo = classInfo;
	}
	public static boolean parser(String jsondata, SimulationIndexInfo bi) {
		boolean ret = false;
		if (Validator.isEffective(jsondata) && bi != null) {
			try {
				JSONObject jobj = JSONObject.parseObject(jsondata);
				if (jobj.has("lypaper")) {
					SimLyPaperInfo pinfo = new SimLyPaperInfo();
					// Nested parse results are not checked; only an exception thrown here makes
					// parser return false.
					SimLyPaperInfo.parser(jobj.getString("lypaper"), pinfo);
					bi.setPaperInfo(pinfo);
				}
				if (jobj.has("lyclass")) {
					SimLyClassInfo cinfo = new SimLyClassInfo();
					SimLyClassInfo.parser(jobj.getString("lyclass"), cinfo);
					bi.setClassInfo(cinfo);
					
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	@Override
	public void Release() {
		// The inherited image is freed first, then each nested part.
		super.Release();
		if (paperInfo != null) {
			paperInfo.Release();
		}
		if (classInfo != null) {
			classInfo.Release();
		}
	}
	
}
