/*
 * Holds one small question (小题) together with a student's answer to it and its grading state. The
 * fields are filled from a JSON string by the static parser and otherwise read and written through
 * plain accessors. The parser sets only the fields whose keys appear in the JSON, turns URL arrays
 * into lists of CategoryInfo images, and treats integer flags as nonzero-means-true. The nested
 * constant interfaces give the codes stored in subjectType, correctType and answerType. Release
 * frees the inherited image and then the separate resolve image.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SmlSubjectAnswertInfo extends ImageAble {
	// smlsubject 小题
	String psid; // 小题id
	/**
	 * Serial and score are kept as the raw strings from the "serial" and "score" keys, with no
	 * numeric parsing.
	 */
	String serial;
	String score;
	List<CategoryInfo> subjectImageList;// 试题图片
	List<CategoryInfo> subjectResolveList; // 试题解析
	int subjectType; // 1：单选;2：多选;3：判断;4：文字;10:图片作答
	int count; // 第几题
	String bftip; // 前提词
	String aftip; // 后提词
	/**
	 * The student's selected options, one string per element of the "mystable" array, in array
	 * order.
	 */
	List<String> chooseAnswerList;
	List<CategoryInfo> writingAnswerList; // 文字答案
	List<CategoryInfo> photoAnswerList; // 图片答案
	/**
	 * Built from "correcturls", with one normal-scale image entry per URL.
	 */
	List<CategoryInfo> correctResultList; // 所有批改结果的集合
	String intro; // 听力填空
	/**
	 * Filled from the JSON key "other", not from a key with its own name.
	 */
	String listeningMp3Url; // 听力mp3地址
	/**
	 * One string per element of the "rightstable" array, in array order.
	 */
	List<String> rightAnswerList;

	/**
	 * 
	 *是否正确: 0错误 1正确 2不能批阅.
	 * 
	 */
	 public interface AnswerType{
		int Error=0;
		int Correct=1;
		int Other=2;
	}
	/**
	 * Kept as the raw string from "myscore".
	 */
	String myscore;                          // 我的得分

	/**
	 * Built as its own ImageAble from the single "resolveurl" string at normal scale, alongside
	 * the per-URL list that subjectResolveList gets from "resolveurls".
	 */
	ImageAble resolveimage;                  // 解析
	String hint; 
	int correctType;                         //批改类型  1系统  2老师
	/**
	 * Filled from the "isright" key; its values are those of AnswerType.
	 */
	int answerType;                          //是否正确 0错误 1正确 2不能批阅
	boolean hasacclaim;                      //是否赞过
	int acclaim;                             //赞
	/**
	 * One CategoryInfo per element of the "btnstatus" array, each filled by CategoryInfo.parser
	 * from that element's string.
	 */
	List<CategoryInfo> btnstatus;            //按钮状态
	boolean isfav;                           //是否收藏
	boolean useba;                           //纠错

	/**
	 * parser touches neither this nor hasChoosedFromDepot, so both keep these defaults until their
	 * setters are called.
	 */
	boolean needAddPhotoAnswer = true;       
	boolean hasChoosedFromDepot = false;

	public boolean isHasChoosedFromDepot() {
		return hasChoosedFromDepot;
	}

	public void setHasChoosedFromDepot(boolean hasChoosedFromDepot) {
		this.hasChoosedFromDepot = hasChoosedFromDepot;
	}

	public String getPsid() {
		return psid;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
	
	public List<CategoryInfo> getSubjectImageList() {
		return subjectImageList;
	}

	public void setSubjectImageList(List<CategoryInfo> subjectImageList) {
		this.subjectImageList = subjectImageList;
	}

	public List<CategoryInfo> getSubjectResolveList() {
		return subjectResolveList;
	}

	public void setSubjectResolveList(List<CategoryInfo> subjectResolveList) {
		this.subjectResolveList = subjectResolveList;
	}

	public int getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(int subjectType) {
		this.subjectType = subjectType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getBftip() {
		return bftip;
	}

	public void setBftip(String bftip) {
		this.bftip = bftip;
	}

	public String getAftip() {
		return aftip;
	}

	public void setAftip(String aftip) {
		this.aftip = aftip;
	}
	
	public List<String> getChooseAnswerList() {
		return chooseAnswerList;
	}

	public void setChooseAnswerList(List<String> answerList) {
		this.chooseAnswerList = answerList;
	}
	

	public List<CategoryInfo> getWritingAnswerList() {
		return writingAnswerList;
	}

	public void setWritingAnswerList(List<CategoryInfo> writingAnswerList) {
		this.writingAnswerList = writingAnswerList;
	}
	
	

	public List<CategoryInfo> getPhotoAnswerList() {
		return photoAnswerList;
	}

	public void setPhotoAnswerList(List<CategoryInfo> photoAnswerList) {
		this.photoAnswerList = photoAnswerList;
	}
	
	

	public List<CategoryInfo> getCorrectResultList() {
		return correctResultList;
	}

	public void setCorrectResultList(List<CategoryInfo> correctResultList) {
		this.correctResultList = correctResultList;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getListeningMp3Url() {
		return listeningMp3Url;
	}

	public void setListeningMp3Url(String listeningMp3Url) {
		this.listeningMp3Url = listeningMp3Url;
	}

	public List<String> getRightAnswerList() {
		return rightAnswerList;
	}

	public void setRightAnswerList(List<String> rightAnswerList) {
		this.rightAnswerList = rightAnswerList;
	}

	public String getMyscore() {
		return myscore;
	}

	public void setMyscore(String myscore) {
		this.myscore = myscore;
	}

	public ImageAble getResolveimage() {
		return resolveimage;
	}

	public void setResolveimage(ImageAble resolveimage) {
		this.resolveimage = resolveimage;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getCorrectType() {
		return correctType;
	}

	public void setCorrectType(int correctType) {
		this.correctType = correctType;
	}

	public int getAnswerType() {
		return answerType;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public int getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(int acclaim) {
		this.acclaim = acclaim;
	}

	public boolean isHasacclaim() {
		return hasacclaim;
	}

	public void setHasacclaim(boolean hasacclaim) {
		this.hasacclaim = hasacclaim;
	}

	public List<CategoryInfo> getBtnstatus() {
		return btnstatus;
	}

	public void setBtnstatus(List<CategoryInfo> btnstatus) {
		this.btnstatus = btnstatus;
	}

	public boolean isIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public boolean isUseba() {
		return useba;
	}

	public void setUseba(boolean useba) {
		this.useba = useba;
	}

	public boolean isNeedAddPhotoAnswer() {
		return needAddPhotoAnswer;
	}

	public void setNeedAddPhotoAnswer(boolean needAddPhotoAnswer) {
		this.needAddPhotoAnswer = needAddPhotoAnswer;
	}

	/**
	 * Returns false without touching subjectInfo when jString fails Validator.isEffective or
	 * subjectInfo is null. Otherwise each key is applied only if it is present, so a reused object
	 * keeps its values for keys the new JSON omits. Any exception is printed and yields false, but
	 * fields set before the failing key stay set. For example, if reading "acclaim" throws, psid,
	 * serial, score and both image lists are already filled.
	 */
	public static boolean parser(String jString, SmlSubjectAnswertInfo subjectInfo) {
		boolean bool = true;
		if (Validator.isEffective(jString) && null != subjectInfo) {
			try {
				JSONObject object = JSONObject.parseObject(jString);
				if (object.has("psid")) {
					subjectInfo.setPsid(object.optString("psid"));
				}
				if (object.has("serial")) {
					subjectInfo.setSerial(object.optString("serial"));
				}
				if (object.has("score")) {
					subjectInfo.setScore(object.optString("score"));
				}
				// Each URL string becomes its own CategoryInfo at normal scale. An empty array
				// sets an empty list rather than leaving the field null.
				if (object.has("subjecturls")) {
					JSONArray tableArray = object.getJSONArray("subjecturls");
					List<CategoryInfo> itemlist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo categoryinfo = new CategoryInfo();
						categoryinfo.setImageUrl(tableArray.optString(i),
								Constant.ScaleType.Normal, true);
						itemlist.add(categoryinfo);
					}
					subjectInfo.setSubjectImageList(itemlist);
				}
				if (object.has("resolveurls")) {
					JSONArray tableArray = object.getJSONArray("resolveurls");
					List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setImageUrl(tableArray.optString(i),
								Constant.ScaleType.Normal, true);
						itemList.add(categoryInfo);
					}
					subjectInfo.setSubjectResolveList(itemList);
				}
				if(object.has("acclaim")){
					subjectInfo.setAcclaim(object.getInt("acclaim"));
				}
				if(object.has("hasacclaim")){
					// Any nonzero value counts as liked: 1 or 2 both give true, and only 0 gives
					// false.
					subjectInfo.setHasacclaim(object.getInt("hasacclaim") != 0);
				}
				if (object.has("type")) {
					int type =  object.optInt("type");
					// Every value other than 5 is stored unchanged, so "type":5 yields subjectType
					// 4 (WritingAnswer) while "type":10 stays 10.
					if(5 == type){// 类型5按类型4处理
						type = 4;
					}
					subjectInfo.setSubjectType(type);
				}
				if (object.has("bftip")) {
					subjectInfo.setBftip(object.optString("bftip"));
				}
				if (object.has("aftip")) {
					subjectInfo.setAftip(object.optString("aftip"));
				}
				if (object.has("useba")) {
					// Nonzero means the flag is on, the same rule used for hasacclaim and isfav.
					subjectInfo.setUseba(object.optInt("useba") != 0);
				}
				if (object.has("myscore")) {
					subjectInfo.setMyscore(object.optString("myscore"));
				}
				if (object.has("resolveurl")) {
				    ImageAble resolveinfo = new ImageAble();
				    resolveinfo.setImageUrl(object.optString("resolveurl"), Constant.ScaleType.Normal, true);
					subjectInfo.setResolveimage(resolveinfo);
				}
				if (object.has("count")) {
				    subjectInfo.setCount(object.optInt("count"));
				}
				if (object.has("mystable")) {
					JSONArray tableArray = object.getJSONArray("mystable");
					List<String> itemList = new ArrayList<String>();
					for (int i = 0; i < tableArray.size(); i++) {
						itemList.add(tableArray.optString(i));
					}
					subjectInfo.setChooseAnswerList(itemList);
				}
				if (object.has("rightstable")) {
					JSONArray rightsTableArray = object.getJSONArray("rightstable");
					List<String> rightsItemList = new ArrayList<String>();
					for (int i = 0; i < rightsTableArray.size(); i++) {
					    rightsItemList.add(rightsTableArray.optString(i));
					}
					subjectInfo.setRightAnswerList(rightsItemList);
				}

				if (object.has("mywrite")) {
					JSONArray tableArray = object.getJSONArray("mywrite");
					List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setImageUrl(tableArray.optString(i),
								Constant.ScaleType.Normal, true);
						// Each written answer is tagged 4, matching SubjectType.WritingAnswer, so
						// every list entry carries its answer kind.
						categoryInfo.setType(4);
						itemList.add(categoryInfo);
					}
					subjectInfo.setWritingAnswerList(itemList);
				}
				if (object.has("myphoto")) {
					JSONArray tableArray = object.getJSONArray("myphoto");
					List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						// Photo answers use thumbnail scale, unlike the other URL lists, and are
						// tagged 10, matching SubjectType.PhotoAnswer.
						categoryInfo.setImageUrl(tableArray.optString(i),
								Constant.ScaleType.ThumNail, true);
						categoryInfo.setType(10);
						itemList.add(categoryInfo);
					}
					subjectInfo.setPhotoAnswerList(itemList);
				}
				if (object.has("correcturls")) {
					JSONArray tableArray = object.getJSONArray("correcturls");
					List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						categoryInfo.setImageUrl(tableArray.optString(i),
								Constant.ScaleType.Normal, true);
						itemList.add(categoryInfo);
					}
					subjectInfo.setCorrectResultList(itemList);
				}
				if (object.has("hint")) {
				    subjectInfo.setHint(object.optString("hint"));
				}
				if (object.has("correcttype")) {
				    subjectInfo.setCorrectType(object.optInt("correcttype"));
				}
				if (object.has("isright")) {
				    subjectInfo.setAnswerType(object.optInt("isright"));
				}                
				if (object.has("btnstatus")) {
					JSONArray tableArray = object.getJSONArray("btnstatus");
					List<CategoryInfo> itemList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tableArray.size(); i++) {
						CategoryInfo btn = new CategoryInfo();
						// The element string is handed whole to CategoryInfo.parser, so each
						// element is read as an object and not as a URL; the entry is added
						// whatever that parser returns.
						CategoryInfo.parser(tableArray.getString(i),
								btn);
						itemList.add(btn);
					}
					subjectInfo.setBtnstatus(itemList);
				}
				if (object.has("isfav")) {
					subjectInfo.setIsfav(object.getInt("isfav") != 0);
				}         
				// 听力填空赋值
				if (object.has("other")) {
				    subjectInfo.setListeningMp3Url(object.optString("other"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}
	
	
	/**
	 * The inherited image is freed first, then resolveimage, which is released only when one was
	 * parsed or set.
	 */
	@Override
	public void Release() {
		super.Release();
		ImageAble resolveinfo = getResolveimage();
		if (resolveinfo != null) {
			resolveinfo.Release();
		}
	}
	
	

	/**
	 * 
	 *批改类型. 
	 * 
	 */
	public interface CorrectType {
		/**
		 * These are the values stored in correctType from "correcttype": 1 for system grading and
		 * 2 for teacher grading.
		 */
		int SystemCorrect = 1;
		int TeacherCorrect = 2;
	}

	/**
	 * 
	 *答题类型. 
	 * 
	 */
	public interface SubjectType {
		/**
		 * These are the codes for subjectType. The parser's 5-to-4 mapping and the tags on
		 * "mywrite" and "myphoto" entries use 4 and 10 from this set.
		 */
		int SingleChoose = 1;
		int MutiChoose = 2;
		int Judge = 3;
		int WritingAnswer = 4;
		int PhotoAnswer = 10;
	}

}
