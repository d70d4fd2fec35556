/*
 * Holds one tutoring call as a teacher sees it: the student id, the student's user record, a
 * status code, a conflict flag with two prompt messages, and the related class. parser fills the
 * shared BaseInfo fields, then reads each optional key. It copies the user's image URL onto this
 * object so that the call can be shown as an image. Release frees the base image data and then the
 * nested user.
 */
package com.evdeto.user.teacher.info;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

public class OtoInfo extends ImageAble {

	/**
	 * These are the codes kept in status. parser stores the server's number without checking it
	 * against them.
	 */
	public interface OtoStatus {
		int UnReceive = 1;// 未接单
		int Received = 2;// 已接单，辅导中
		int Tutored = 3;// 已辅导
		int ReFused = 4;// 拒绝
		int expired = 5;// 已过期
	}

	private String xsid;// 学生id
	private UserInfo user;
	private int status;
	private boolean conflict;// 有冲突 true 有 false 无
	String acceptmsg;// 接受辅导呼叫按钮提示
	String conflictmsg;// 呼叫冲突提示
	TeacherClassInfo classInfo;

	public String getXsid() {
		return xsid;
	}

	public void setXsid(String xsid) {
		this.xsid = xsid;
	}

	public TeacherClassInfo getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(TeacherClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	public String getAcceptmsg() {
		return acceptmsg;
	}

	public void setAcceptmsg(String acceptmsg) {
		this.acceptmsg = acceptmsg;
	}

	public String getConflictmsg() {
		return conflictmsg;
	}

	public void setConflictmsg(String conflictmsg) {
		this.conflictmsg = conflictmsg;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isConflict() {
		return conflict;
	}

	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}

	public static boolean parser(String jsString, OtoInfo info) {
		boolean ret = true;
		// The string must pass Validator.isEffective; being non-null is not enough.
		if (Validator.isEffective(jsString) && info != null) {
			try {
				BaseInfo.parser(jsString, info);
				JSONObject jo = JSONObject.parseObject(jsString);

				if (jo.has("user")) {
					UserInfo mInfo = new UserInfo();
					UserInfo.parser(jo.optString("user"), mInfo);
					info.setUser(mInfo);
				}

				if (jo.has("status")) {
					info.setStatus(jo.getInt("status"));
				}

				if (jo.has("conflict")) {
					// Only 1 means a conflict; any other number clears the flag.
					info.setConflict(jo.getInt("conflict") == 1 ? true : false);
				}

				// This comes after the user key is parsed so the nested image URL is there to
				// copy. With no user, this object's own image URL is left as it was.
				if (info.getUser() != null) {
					info.setImageUrl(info.getUser().getImageUrl());
				}

				if (jo.has("acceptmsg")) {
					info.setAcceptmsg(jo.optString("acceptmsg"));
				}

				if (jo.has("conflictmsg")) {
					info.setConflictmsg(jo.optString("conflictmsg"));
				}

				if (jo.has("class")) {
					TeacherClassInfo mInfo = new TeacherClassInfo();
					TeacherClassInfo.parser(jo.getString("class"), mInfo);
					info.setClassInfo(mInfo);
				}

				if (jo.has("xsid")) {
					info.setXsid(jo.optString("xsid"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			ret = false;
		}

		return ret;
	}

	@Override
	public void Release() {
		super.Release();
		if (user != null) {
			user.Release();
		}
	}
}
