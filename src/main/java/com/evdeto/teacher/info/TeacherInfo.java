/*
 * Holds one teacher's profile and fills it from a JSON object string. Each known key is copied
 * only when it is present, so absent keys leave earlier values in place. Most values are kept as
 * the strings sent; glevel, friend and classtab become ints, and oto and follow become booleans.
 * parser returns false on bad input or on any exception, and fields set before the failure stay
 * set.
 */
package com.evdeto.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

public class TeacherInfo extends ImageAble {
	private String intro; //个人介绍
	private String School;
	private String Ttitle;
	private int glevel;
	private String gscore;
	private String teacherLeverId;
	private String seniority;
	private String mnum;
	private String title;
	private String teach; //教龄
	private String goodat; //擅长
	private String grate; //历史总评分
	
	private String imid;
	/**
	 * Kept as the raw int from the response rather than a boolean, so callers compare it against 1
	 * themselves.
	 */
	private int friend; //单聊时是否是好友 1是 0否
	/**
	 * True only when the follow key is exactly 1; any other number sets it false.
	 */
	private boolean isFollow;
	private String snum;
	private String cnum;
	private boolean canOto; //是否可以签约在线一对一，0否 1是
	private int classTab; // 0展示3门课，1展示4门课，2展示6门课

    public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getMnum() {
		return mnum;
	}

	public void setMnum(String mnum) {
		this.mnum = mnum;
	}

	public String getGscore() {
		return gscore;
	}

	public void setGscore(String gscore) {
		this.gscore = gscore;
	}

	public int getGlevel() {
		return glevel;
	}

	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}

	/**
	 * Overrides the ImageAble title accessors so the parsed title is stored in this class's own
	 * field.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTeacherLeverId() {
		return teacherLeverId;
	}

	public void setTeacherLeverId(String teacherLeverId) {
		this.teacherLeverId = teacherLeverId;
	}

	public boolean isCanOto() {
		return canOto;
	}

	public void setCanOto(boolean canOto) {
		this.canOto = canOto;
	}

	public int getClassTab() {
		return classTab;
	}

	public void setClassTab(int classTab) {
		this.classTab = classTab;
	}

	public String getTtitle() {
		return Ttitle;
	}

	public void setTtitle(String ttitle) {
		Ttitle = ttitle;
	}

	public String getTeach() {
		return teach;
	}

	public void setTeach(String teach) {
		this.teach = teach;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getGrate() {
		return grate;
	}

	public void setGrate(String grate) {
		this.grate = grate;
	}

	public String getImid() {
		return imid;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public String getSnum() {
		return snum;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	/**
	 * Releasing a teacher does no work here, and the ImageAble release is not called.
	 */
	@Override
	public void Release() {
	}

	public static boolean parser(String in, TeacherInfo info) {
		// Input the Validator rejects, or a null target, returns false with the target untouched.
		if (!Validator.isEffective(in) || (null == info)) {
			return false;
		}
		try {
			// "mnum": "4000", //服务人数
			// "gscore": "4.5", //评分
			// "glevel":"5",  //评级
			// "school": "清华大学", // 毕业学校
			// "seniority": "12", //教龄
			// "title": "高级讲师", //称号

			JSONObject obj = JSONObject.parseObject(in);
			if (obj.has("mnum")) {
				info.setMnum(obj.getString("mnum"));
			}

			if (obj.has("gscore")) {
				info.setGscore(obj.getString("gscore"));
			}

			if (obj.has("glevel")) {
				// glevel is read as a string and handed to DataConverter.parseInt, so quoted and
				// unquoted values go through the same conversion.
				info.setGlevel(DataConverter.parseInt(obj.getString("glevel")));
			}

			if (obj.has("intro")) {
				info.setIntro(obj.getString("intro"));
			}

			if (obj.has("school")) {
				info.setSchool(obj.getString("school"));
			}

			if (obj.has("seniority")) {
				info.setSeniority(obj.getString("seniority"));
			}

			if (obj.has("title")) {
				info.setTitle(obj.getString("title"));
			}

			if (obj.has("utlid")) {
				info.setTeacherLeverId(obj.optString("utlid"));
			}

			if (obj.has("oto")) {
				// Only exactly 1 enables one-to-one signing; 0, 2 or any other number set canOto
				// false.
				info.setCanOto(obj.optInt("oto") == 1);
			}

			if (obj.has("classtab")) {
				info.setClassTab(obj.optInt("classtab"));
			}

			if (obj.has("ttitle")) {
				info.setTtitle(obj.getString("ttitle"));
			}

			if (obj.has("teach")) {
				info.setTeach(obj.optString("teach"));
			}

			if (obj.has("goodat")) {
				info.setGoodat(obj.optString("goodat"));
			}

			if (obj.has("grate")) {
				info.setGrate(obj.optString("grate"));
			}

			if (obj.has("imid")) {
				info.setImid(obj.optString("imid"));
			}

			if(obj.has("friend")) {
				info.setFriend(obj.getInt("friend"));
			}

			if(obj.has("follow")) {
				info.setFollow(obj.getInt("follow")==1);
			}

			if (obj.has("snum")) {
				info.setSnum(obj.optString("snum"));
			}

			if (obj.has("cnum")) {
				info.setCnum(obj.optString("cnum"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
