/*
 * Holds one question with its serial, text and list of answer options, and moves it between JSON
 * and an Android Parcel. parser fills an existing instance from one question object and hands each
 * entry of the option array to AnswerInfo.parser. makeJson goes the other way for a whole list of
 * questions, writing key, value and right for each answer. The Parcel pair must stay in step:
 * writeToParcel writes a two-element string array and then the answer list, and createFromParcel
 * reads them back in that same order.
 */
package com.evdeto.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.exam.info.AnswerInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SetSingleSubjectInfo extends ImageAble implements Parcelable{

	private String serial;
	private String question;
	private List<AnswerInfo> answerinfolist;
	private String correctname;
	
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public List<AnswerInfo> getAnswerinfolist() {
		return answerinfolist;
	}
	public void setAnswerinfolist(List<AnswerInfo> answerinfolist) {
		this.answerinfolist = answerinfolist;
	}
	public String getCorrectname() {
		return correctname;
	}
	public void setCorrectname(String correctname) {
		this.correctname = correctname;
	}
	/**
	 * Returns false without touching info when json is not effective or info is null, and returns
	 * false after printing the stack trace if anything throws. Keys that are absent leave the
	 * matching field as it was. BaseInfo.parser runs first, so the shared base fields are filled
	 * before the subject's own fields.
	 */
	public static boolean parser(String json, SetSingleSubjectInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(json) || null == info) {
			return ret;
		}
		try {
			BaseInfo.parser(json, info);
			JSONObject object = JSONObject.parseObject(json);
			if (object.has("serial")) {
				String serial = object.optString("serial");
				info.setSerial(serial);
			}
			if (object.has("question")) {
				String question = object.optString("question");
				info.setQuestion(question);
			}
			// Each element of option goes to AnswerInfo.parser as its own JSON string. The result
			// of that call is not checked, so an element that fails to parse still adds an
			// AnswerInfo to the list. An empty array gives an empty list, not null.
			if (object.has("option")) {
				JSONArray answerarray = object.getJSONArray("option");
				List<AnswerInfo> list = new ArrayList<AnswerInfo>();
				for(int i=0;i<answerarray.size();i++){
					AnswerInfo answerinfo = new AnswerInfo();
					AnswerInfo.parser(answerarray.getString(i), answerinfo);
					list.add(answerinfo);
				}
				info.setAnswerinfolist(list);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Returns an empty string for a null or empty list, and also when building throws. Otherwise
	 * the output is a JSON array with one object per subject, in list order. Each object carries
	 * serial, question and an option array whose entries take key, value and right from getNumkey,
	 * getName and getCorrent.
	 */
	public static String makeJson(List<SetSingleSubjectInfo> list) {
		if (list != null && list.size()!=0) {
			try {
				
				JSONArray array = new JSONArray();
				for(SetSingleSubjectInfo subjectinfo:list){
					JSONObject subject = new JSONObject();
					subject.put("serial", subjectinfo.getSerial());
					subject.put("question", subjectinfo.getQuestion());
					JSONArray answerarray = new JSONArray();
					List<AnswerInfo> answerlist = subjectinfo.getAnswerinfolist();
					for(AnswerInfo answerinfo:answerlist){
						JSONObject answer = new JSONObject();
						answer.put("key", answerinfo.getNumkey());
						answer.put("value", answerinfo.getName());
						answer.put("right", answerinfo.getCorrent());
						answerarray.add(answer);
					}
					subject.put("option", answerarray);
					array.put(subject);
				}
				return array.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel allocates an array of exactly two to read this back, so adding a string
		// here means resizing it there too.
		String[] Strdata = { getSerial(), getQuestion() };
		dest.writeStringArray(Strdata);
		dest.writeList(getAnswerinfolist());
	}
	public static final Parcelable.Creator<SetSingleSubjectInfo> CREATOR = new Creator<SetSingleSubjectInfo>() {

		@Override
		public SetSingleSubjectInfo createFromParcel(Parcel source) {
			SetSingleSubjectInfo info = new SetSingleSubjectInfo();
			String[] Strdata = new String[2];
			source.readStringArray(Strdata); // serial, question
			info.setSerial(Strdata[0]);
			info.setQuestion(Strdata[1]);
			// The AnswerInfo class loader is passed so readArrayList can rebuild the elements that
			// writeList wrote.
			info.setAnswerinfolist(source.readArrayList(AnswerInfo.class.getClassLoader()));
			return info;
		}

		@Override
		public SetSingleSubjectInfo[] newArray(int size) {
			return new SetSingleSubjectInfo[size];
		}
	};
}
