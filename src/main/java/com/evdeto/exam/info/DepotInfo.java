/*
 * Holds one depot record built from a JSON string: base fields, a nested paper and sub-subject, a
 * user, and score and text fields. parser fills an existing instance and reads the paper before
 * the sub-subject, because the sub-subject is linked to that paper. Each nested paper, sub-subject
 * or user that is present also passes its image to this record through setImageUrl. Release frees
 * this record and then its nested paper and sub-subject.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class DepotInfo extends ImageAble {
	/**
	 * Two sets of int codes; nothing in this class compares correct with them.
	 */
	public interface ExamTeacherCorrectType {
		int NoCorrect = 0;
		int CorrectedNoSubmit = 1;
		int CorrectedSubmited = 2;
		int NoDo = 3;
	}

	public interface ExamApplyCorrectType {
		int NoCorrect = 0;
		int Corrected = 1;
	}

	PaperInfo paper;
	SmlSubjectInfo smlSubject;
	String time;
	String score;
	String upcid;
	String lpointmsg;
	UserInfo user;
	int correct;
	/**
	 * Selection flag that parser never sets; only setSel changes it.
	 */
	boolean isSel;

	public PaperInfo getPaper() {
		return paper;
	}

	public void setPaper(PaperInfo paper) {
		this.paper = paper;
	}

	public SmlSubjectInfo getSmlSubject() {
		return smlSubject;
	}

	public void setSmlSubject(SmlSubjectInfo smlSubject) {
		this.smlSubject = smlSubject;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUpcid() {
		return upcid;
	}

	public void setUpcid(String upcid) {
		this.upcid = upcid;
	}

	public String getLpointmsg() {
		return lpointmsg;
	}

	public void setLpointmsg(String lpointmsg) {
		this.lpointmsg = lpointmsg;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	/**
	 * Returns false for an ineffective string or a null target, and also when any step throws;
	 * fields assigned before the throw stay on objInfo. Absent keys leave the current values
	 * untouched.
	 */
	public static boolean parser(String sSource, DepotInfo objInfo) {
		boolean bFlag = false;
		if (Validator.isEffective(sSource) && objInfo != null) {
			bFlag = true;
			try {
				BaseInfo.parser(sSource, objInfo);
				JSONObject json = JSONObject.parseObject(sSource);
				if (json.has("paper")) {
					PaperInfo info = new PaperInfo();
					PaperInfo.parser(json.optString("paper"), info);
					objInfo.setPaper(info);
					objInfo.setImageUrl(info.getImageUrl(),
							info.getScaleType(), true);
				}
				if (json.has("smlsubject")) {
					SmlSubjectInfo info = new SmlSubjectInfo();
					SmlSubjectInfo.parser(json.optString("smlsubject"), info);
					// Reads the paper already on objInfo, so the paper block must run first; with
					// no "paper" key this is whatever paper the instance already held, which is
					// null on a new one.
					info.setOriginPaper(objInfo.getPaper());
					objInfo.setSmlSubject(info);
					objInfo.setImageUrl(info.getImageUrl(),
							info.getScaleType(), true);
				}
				if (json.has("correct")) {
					objInfo.setCorrect(json.getInt("correct"));
				}
				if (json.has("time")) {
					objInfo.setTime(json.getString("time"));
				}
				if (json.has("upcid")) {
					objInfo.setUpcid(json.getString("upcid"));
				}
				if (json.has("score")) {
					objInfo.setScore(json.getString("score"));
				}
				if (json.has("lpointmsg")) {
					objInfo.setLpointmsg(json.getString("lpointmsg"));
				}
				if (json.has("user")) {
					UserInfo info = new UserInfo();
					UserInfo.parser(json.getString("user"), info);
					objInfo.setUser(info);
					// Paper, sub-subject and user each call setImageUrl in that order when
					// present, so the user's image is applied last.
					objInfo.setImageUrl(info.getImageUrl());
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
		if (paper != null) {
			paper.Release();
		}
		if (smlSubject != null) {
			smlSubject.Release();
		}
	}
}
