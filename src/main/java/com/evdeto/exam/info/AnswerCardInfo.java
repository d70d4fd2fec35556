/*
 * Holds one answer-card entry (serial, question number, multi-choice flag and one chosen option as
 * an int) and fills it from JSON. getStringAnswer turns the stored int into an option letter.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class AnswerCardInfo extends ImageAble{

	private String serial;
	private int answer	= 0;		//0 none, 1 A ... 4 D
	private int number;		 
	private boolean isMultichoose;
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public boolean isMultichoose() {
		return isMultichoose;
	}
	public void setMultichoose(boolean isMultichoose) {
		this.isMultichoose = isMultichoose;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	public String getStringAnswer(){
		String str ="";
		if(answer == 0){
			return str;
		}
		// 65 is 'A', so answer 1 gives "A" and 3 gives "C"; 0 returns the empty string, and no
		// upper bound is checked, so 5 would give "E".
		char word = 65;
		char c  = (char) (word +answer-1);
		 return String.valueOf(c);
	}
	/**
	 * Returns false for an ineffective json string, a null info or any exception; keys that are
	 * absent leave the field's earlier value in place.
	 */
	public static boolean parser(String json, AnswerCardInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}
		try {
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("serial")) {
				info.setSerial(jobj.getString("serial"));
			}
			if (jobj.has("number")) {
				info.setNumber(jobj.optInt("number"));
			}
			if (jobj.has("multi")) {
				// The flag is true only when "multi" is exactly 1.
				info.setMultichoose(jobj.optInt("multi")==1);
			}
			if (jobj.has("answer")) {
				JSONArray answers= jobj.getJSONArray("answer");
				// Only the first element of the "answer" array is kept, so at most one option is
				// stored even for a multi-choice card.
				if(answers.length()>0){
					info.setAnswer(answers.getIntValue(0));
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
