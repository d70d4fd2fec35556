/*
 * Holds the result of submitting an answered paper: its key, the position where submission failed,
 * the total score earned and a flat list of small questions. parser reads the base fields and the
 * scalar keys, then flattens the "info" array. Each group's "smlsubjectlist" entries become
 * SmallSubjectInfo objects, and the group's "intro" and "other" are copied onto every question of
 * that group. ExamSubjectType lists the numeric question-type codes; their answer formats are
 * described in its own comments.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperAddInfo extends BaseInfo {
	private String ppid;				//=“试卷主键”
	private int goserial;			//=“错误提交位置，指提交试卷失败的第N题”
	private String totalscore;		//=“实际总分，即完卷后实际获得的总分”
	private List<SmallSubjectInfo> subjectList;
	
	/**
	 * The codes are not contiguous: 6, 8 and 9 are unused here, and 0x0A to 0x0F are listed out of
	 * order.
	 */
	public interface ExamSubjectType{
	int	SingleChoose = 0x1;		//:单项选择题，一个字段是正确答案
	int	MutiChoose = 0x02;		//多项选择题，一个字段是正确答案，多个选项用“|”间隔，如：b|c
	int	Judge = 0x03;			//判断题，一个字段是正确答案
	int	Blank = 0x04;			//填空题，一个字段是正确答案，多个“空”用“|”间隔，如：填空1答案|填空2答案|填空3答案
	int	AnswerQuesion = 0x05;	//问答题，一个字段是正确答案
	int	Read = 0x07;			//阅读题，一个字段是正确答案，多个题目之间用“|”间隔

	int	ExamDepot = 0x0B;		//题库,阅读题包括多个题目，每个题目的正确答案之间用“$|$”间隔，同一个题目的多个答案，之间用“|”间隔。每个题目之间用“@|@”间隔

	int	PhotoSubject = 0x0D;	//拍照答题
	
	int WriteSubject = 0x0C;		//手写答题
	
	int WriteResolve = 0x0E;		//手写解析
	
	int PhotoResolve = 0x0F;		//拍照解析
	
	int PhotoAnswer = 0xA;		//看图答题

	}
	
	
	public String getPpid() {
		return ppid;
	}
	public void setPpid(String ppid) {
		this.ppid = ppid;
	}
	public int getGoserial() {
		// A positive value is returned lowered by one. A parsed 3 returns 2 on every call.
		if(goserial>0){
			return goserial-1;
		}
		return goserial;
	}
	public void setGoserial(int goserial) {
		this.goserial = goserial;
	}
	public String getTotalscore() {
		return totalscore;
	}
	public void setTotalscore(String totalscore) {
		this.totalscore = totalscore;
	}
	public List<SmallSubjectInfo> getSubjectList() {
		return subjectList;
	}
	public void setSubjectList(List<SmallSubjectInfo> subjectList) {
		this.subjectList = subjectList;
	}
	public static boolean parser(String json,PaperAddInfo info){
		boolean rtn = false;
		try{			
			do{
				if(!Validator.isEffective(json) || null == info){
					rtn = false;
					break;
				}
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("ppid")){
					info.setPpid(obj.getString("ppid"));
				}
				if(obj.has("goserial")){
					info.setGoserial(obj.getInt("goserial"));
				}
				if(obj.has("totalscore")){
					info.setTotalscore(obj.getString("totalscore"));
				}
				if(obj.has("info")){
					JSONArray array = obj.getJSONArray("info");
					List<SmallSubjectInfo> list = new ArrayList<SmallSubjectInfo>();

					
					// Groups without "smlsubjectlist" add nothing. Two groups of 2 and 3 questions
					// give a list of 5, in array order.
					for(int i = 0; i < array.size();i++){
						JSONObject object = JSONObject.parseObject(array.getString(i));
						if(object.has("smlsubjectlist")){
							JSONArray smlsubjectarray = object.getJSONArray("smlsubjectlist");
							for(int j = 0;j < smlsubjectarray.size();j++){
								SmallSubjectInfo answerinfo = new SmallSubjectInfo();
								SmallSubjectInfo.parser(smlsubjectarray.getString(j), answerinfo);
								// intro and other come from the enclosing group and are applied
								// after the question's own parse, so every question in a group
								// shares them.
								if(object.has("intro")){
									answerinfo.setIntro(object.optString("intro"));
								}
								if(object.has("other")){
									answerinfo.setOther(object.optString("other"));
								}
								list.add(answerinfo);
							}
						}						
					}
					info.setSubjectList(list);
				}
				rtn = true;
			}while(false);
		}catch(Exception ex){
		}

		// Reached with rtn false on invalid input or on any exception, which is swallowed without
		// printing; fields set before the failure stay on info.
		return rtn;
	}
}
