/*
 * Gathers a full exam paper view from JSON: the paper itself, grade and course categories, an
 * answer card list, a draw link, and favourite and explanation flags. While reading the answer
 * cards, parser fills these fields and counts how many cards already hold an answer. makeJson
 * later uses that count and the list to build a JSON array of the answered cards. The count field
 * can come from two places, and the one read later wins.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperTotalInfo extends ImageAble {

	private ExamPaperInfo paperInfo;
	private boolean isHasExplain;// 是否有讲解
	private List<AnswerCardInfo> answerCardList;
	private String drawUrl;
	/**
	 * Number of cards whose answer is above 0; parser adds to it starting from the current value,
	 * which is 0 on a new object.
	 */
	private int answeredNum = 0;
	private CategoryInfo gradeinfo;
	private CategoryInfo courseinfo;
	private String creattime;
	/**
	 * Holds the top-level "count" as a string; the sheet's own count does not change it.
	 */
	private String studentNum;
	private boolean isfav;

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ExamPaperInfo getPaperInfo() {
		return paperInfo;
	}

	public void setPaperInfo(ExamPaperInfo paperInfo) {
		this.paperInfo = paperInfo;
	}

	public boolean isHasExplain() {
		return isHasExplain;
	}

	public void setHasExplain(boolean isHasExplain) {
		this.isHasExplain = isHasExplain;
	}

	public List<AnswerCardInfo> getAnswerCardList() {
		return answerCardList;
	}

	public void setAnswerCardList(List<AnswerCardInfo> answerCardList) {
		this.answerCardList = answerCardList;
	}

	public String getDrawUrl() {
		return drawUrl;
	}

	public void setDrawUrl(String drawUrl) {
		this.drawUrl = drawUrl;
	}

	public int getAnsweredNum() {
		return answeredNum;
	}

	public void setAnsweredNum(int answeredNum) {
		this.answeredNum = answeredNum;
	}

	public CategoryInfo getGradeinfo() {
		return gradeinfo;
	}

	public void setGradeinfo(CategoryInfo gradeinfo) {
		this.gradeinfo = gradeinfo;
	}

	public CategoryInfo getCourseinfo() {
		return courseinfo;
	}

	public void setCourseinfo(CategoryInfo courseinfo) {
		this.courseinfo = courseinfo;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public boolean isfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	/**
	 * Returns "" when answeredNum is 0, and also when building throws, for instance when the card
	 * list is null. Otherwise cards with answer 0 are skipped and each other card gives one entry
	 * of its serial plus its answer, so serial 1 with answer 3 and serial 2 with answer 0 yield a
	 * single entry with serial 1 and answer ["3"].
	 */
	public String makeJson() {
		if (getAnsweredNum() == 0) {
			return "";
		}
		String sAns = "";
		try {
			List<AnswerCardInfo> datalist = getAnswerCardList();
			JSONArray storeArray = new JSONArray();
			for (AnswerCardInfo answerinfo : datalist) {
				if (answerinfo.getAnswer() == 0) {
					continue;
				}
				JSONObject subjectobj = new JSONObject();
				subjectobj.put("serial", answerinfo.getSerial());
				JSONArray answerarray = new JSONArray();
				// The answer is turned into a string and wrapped in a one-element array.
				answerarray.put("" + answerinfo.getAnswer());
				subjectobj.put("answer", answerarray);
				storeArray.put(subjectobj);
			}
			sAns = storeArray.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
			sAns = "";
		}
		return sAns;
	}

	public static boolean parser(String sSource, ExamPaperTotalInfo objInfo) {
		boolean bFlag = false;
		if (Validator.isEffective(sSource) && objInfo != null) {
			bFlag = true;
			try {
				JSONObject json = JSONObject.parseObject(sSource);
				// The error code and message are read here directly rather than through
				// BaseInfo.parser.
				if (json.has("errcode")) {
					objInfo.setErrCode(json.optString("errcode"));
				}
				if (json.has("msg")) {
					objInfo.setMsg(json.optString("msg"));
				}
				if (json.has("count")) {
					// For example, a top-level count of 30 with a sheet count of 25 leaves count
					// at 25 and studentNum at "30", since the sheet is read after this.
					objInfo.setCount(json.optInt("count"));
					objInfo.setStudentNum(json.optString("count"));
				}
				if (json.has("paper")) {
					ExamPaperInfo epinfo = new ExamPaperInfo();
					ExamPaperInfo.parser(json.getString("paper"), epinfo);
					objInfo.setPaperInfo(epinfo);
				}
				if (json.has("class")) {
					objInfo.setHasExplain(json.optInt("class") == 1);
				}
				if (json.has("sheet")) {
					JSONObject json1 = json.getJSONObject("sheet");
					if (json1.has("count")) {
						objInfo.setCount(json1.optInt("count"));
					}
					if (json1.has("list")) {
						JSONArray jsonArray = json1.getJSONArray("list");
						List<AnswerCardInfo> list = new ArrayList<>();
						for (int i = 0; i < jsonArray.size(); i++) {
							AnswerCardInfo cardinfo = new AnswerCardInfo();
							AnswerCardInfo.parser(jsonArray.getString(i),
									cardinfo);
							list.add(cardinfo);
							// Answers of 0 or below are listed but not counted.
							if (cardinfo.getAnswer() > 0) {
								int num = objInfo.getAnsweredNum() + 1;
								objInfo.setAnsweredNum(num);
							}
						}
						objInfo.setAnswerCardList(list);
					}
				}
				if (json.has("draw")) {
					objInfo.setDrawUrl(json.optString("draw"));
				}
				if (json.has("isfav")) {
					objInfo.setIsfav(json.optInt("isfav") == 1);
				}
				if (json.has("grade")) {
					CategoryInfo gradeinfo = new CategoryInfo();
					CategoryInfo.parser(json.getString("grade"), gradeinfo);
					objInfo.setGradeinfo(gradeinfo);
				}
				if (json.has("course")) {
					CategoryInfo courseinfo = new CategoryInfo();
					CategoryInfo.parser(json.getString("course"), courseinfo);
					objInfo.setCourseinfo(courseinfo);
				}
				if (json.has("time")) {
					objInfo.setCreattime(json.optString("time"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				bFlag = false;
			}
		}
		return bFlag;
	}
}
