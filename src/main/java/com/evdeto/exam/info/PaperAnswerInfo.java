/*
 * Holds a paper's answer sheet: an explanation text, a scoring flag and a list of AnswerCardInfo
 * items. Unlike the BaseInfo-based parsers nearby, parser reads errcode and msg itself. It then
 * reads intro and canscore, and passes each "list" element to AnswerCardInfo.parser.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperAnswerInfo extends ImageAble {
	private String intro;		//:答案解析
	private boolean canScore;   //能否评分，如果为true，可以给出评分，否则不能评分
	private List<AnswerCardInfo> answerCardList;
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	public boolean isCanScore() {
		return canScore;
	}
	public void setCanScore(boolean canScore) {
		this.canScore = canScore;
	}
	
	public List<AnswerCardInfo> getAnswerCardList() {
		return answerCardList;
	}
	public void setAnswerCardList(List<AnswerCardInfo> answerCardList) {
		this.answerCardList = answerCardList;
	}
	public static boolean parser(String json,PaperAnswerInfo info){
		boolean rtn = false;
		do{
			if(!Validator.isEffective(json) || null == info){
				rtn = false;
				break;
			}
			try{
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("errcode")){
					info.setErrCode(obj.optString("errcode"));
				}
				if(obj.has("msg")){
					info.setMsg(obj.optString("msg"));
				}
				if(obj.has("intro")){
					info.setIntro(obj.optString("intro"));
				}
				if(obj.has("canscore")){
					// Only a canscore of exactly 1 enables scoring; any other number leaves it
					// false.
					info.setCanScore(obj.optInt("canscore")==1);
				}
				if(obj.has("list")){
					JSONArray array = obj.getJSONArray("list");
					List<AnswerCardInfo> list = new ArrayList<AnswerCardInfo>();
					for(int i=0;i<array.size();i++){
						AnswerCardInfo ctinfo = new AnswerCardInfo();
						// Card parse results are ignored, so a card that fails is still listed.
						AnswerCardInfo.parser(array.getString(i),ctinfo);
						list.add(ctinfo);
					}
					info.setAnswerCardList(list);
				}
				// True whenever the outer JSON was read, even if some keys were absent.
				rtn = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}while(false);
		return rtn;
	}
}
