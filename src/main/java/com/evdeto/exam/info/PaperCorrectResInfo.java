/*
 * Holds a teacher-corrected paper result: the final total score and a flat list of small-question
 * answers. parser reads the base fields and totalscore, then flattens the "info" groups. Each
 * group's intro is copied onto its answers, and the group's "other" value becomes their listening
 * mp3 url. Release frees the base data and every answer in the list.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperCorrectResInfo extends BaseInfo{
	String totalscore;		//=（老师批改完成后，得出的实际总分）
	List<SmlSubjectAnswertInfo> subjectAnswerList;
	
	public String getTotalscore() {
		return totalscore;
	}
	public void setTotalscore(String totalscore) {
		this.totalscore = totalscore;
	}
	public List<SmlSubjectAnswertInfo> getSubjectAnswerList() {
		return subjectAnswerList;
	}
	public void setSubjectAnswerList(List<SmlSubjectAnswertInfo> subjectAnswerList) {
		this.subjectAnswerList = subjectAnswerList;
	}

	public static boolean parser(String json,PaperCorrectResInfo info){
		boolean rtn = false;
		do{
			if(!Validator.isEffective(json) || null == info){
				rtn = false;
				break;
			}
			try{
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("totalscore")){
					info.setTotalscore(obj.optString("totalscore"));

				}
				if(obj.has("info")){
					JSONArray array = obj.getJSONArray("info");
					List<SmlSubjectAnswertInfo> list = new ArrayList<SmlSubjectAnswertInfo>();
					
					for(int i = 0; i < array.size();i++){
						JSONObject object = JSONObject.parseObject(array.getString(i));
						if(object.has("smlsubjectlist")){
							JSONArray smlsubjectarray = object.getJSONArray("smlsubjectlist");
							for(int j = 0;j < smlsubjectarray.size();j++){
								SmlSubjectAnswertInfo answerinfo = new SmlSubjectAnswertInfo();
								SmlSubjectAnswertInfo.parser(smlsubjectarray.getString(j), answerinfo);
								// Group keys are applied after the answer's own parse, so they win
								// over any value that parse set.
								if(object.has("intro")){
									answerinfo.setIntro(object.optString("intro"));
								}
								if(object.has("other")){
									answerinfo.setListeningMp3Url(object.optString("other"));
								}
								// Answers keep array order across groups: a group of 2 followed by
								// a group of 3 gives indexes 0 to 4.
								list.add(answerinfo);
							}
						}
						
					}
					info.setSubjectAnswerList(list);
				}
				// True even when "info" is absent, in which case the previous list is kept.
				rtn = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}while(false);
		return rtn;
	}
	
	@Override
	public void Release() {
		super.Release();
		// The null check is the one that matters; an empty list would simply run no iterations.
		if(null != subjectAnswerList && subjectAnswerList.size() > 0){
			for(SmlSubjectAnswertInfo info : subjectAnswerList){
				info.Release();
			}
		}
	}
}
