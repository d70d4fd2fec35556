/*
 * Parses a saved exam attempt: the paper, seconds used, number of questions completed, total score
 * and the answers. The "info" array holds groups that each carry a "smlsubjectlist", and all
 * groups' items are flattened into one subjectAnswerList. Release frees the base data and then
 * each answer entry.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AnswerPaperInfo extends ImageAble{
	PaperInfo paper;
	long usedTime;
	List<SmlSubjectAnswertInfo> subjectAnswerList;
	int lastCompletedNum;
	String  totalScore;
	public PaperInfo getPaper() {
		return paper;
	}
	public void setPaper(PaperInfo paper) {
		this.paper = paper;
	}
	public long getUsedTime() {
		return usedTime;
	}
	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}
	public List<SmlSubjectAnswertInfo> getSubjectAnswerList() {
		return subjectAnswerList;
	}
	public void setSubjectAnswerList(
			List<SmlSubjectAnswertInfo> subjectAnswerList) {
		this.subjectAnswerList = subjectAnswerList;
	}
	public int getLastCompletedNum() {
		return lastCompletedNum;
	}
	public void setLastCompletedNum(int lastCompletedNum) {
		this.lastCompletedNum = lastCompletedNum;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	public static boolean parser(String json, AnswerPaperInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("paper")) {
			 PaperInfo pinfo = new PaperInfo();
			 // A nested PaperInfo is built even if its parse fails, and it is set on info either
			 // way.
			 PaperInfo.parser(jobj.optString("paper"), pinfo);
			 info.setPaper(pinfo);
			}
			if (jobj.has("lastsecond")) {
				// getLong throws on a value that is not a number; the catch then returns false,
				// but fields set before this point stay set.
				info.setUsedTime(jobj.getLong("lastsecond"));
			}
			if (jobj.has("lastcount")) {
				info.setLastCompletedNum(jobj.optInt("lastcount"));
			}
			if (jobj.has("totalscore")) {
				info.setTotalScore(jobj.optString("totalscore"));
			}
			if (jobj.has("info")) {
				JSONArray array = jobj.getJSONArray("info");
				List<SmlSubjectAnswertInfo>  list = new ArrayList<SmlSubjectAnswertInfo>();
				// Groups are flattened in order: two groups with 3 and 2 items give one list of 5,
				// the first 3 sharing group one's intro and audio.
				for(int i=0;i<array.size();i++){
					JSONObject object = JSONObject.parseObject(array.getString(i));
					// A group without "smlsubjectlist" adds nothing to the list.
					if(object.has("smlsubjectlist")){
						JSONArray smlsubjectarray= object.getJSONArray("smlsubjectlist");
						for (int j = 0; j <smlsubjectarray.size(); j++) {
							SmlSubjectAnswertInfo answerinfo = new SmlSubjectAnswertInfo();
							SmlSubjectAnswertInfo.parser(smlsubjectarray.getString(j), answerinfo);
							// These group-level values are set after the item's own parse, so they
							// overwrite any intro or audio URL the item set itself.
							if(object.has("intro")){
								answerinfo.setIntro(object.optString("intro"));
							}
							if(object.has("other")){
								answerinfo.setListeningMp3Url(object.optString("other"));
							}
							list.add(answerinfo);
						}
					}
				
				}
				// The list is replaced only when "info" is present, and then it may be empty.
				info.setSubjectAnswerList(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override 
	public void Release(){
		super.Release();
		if(subjectAnswerList!=null&&subjectAnswerList.size()>0){
			for(SmlSubjectAnswertInfo info:subjectAnswerList){
			    info.Release();
			}
		}
	
	} 
	
	
	
	
}
