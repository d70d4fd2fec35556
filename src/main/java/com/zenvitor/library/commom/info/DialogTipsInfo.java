/*
 * Describes a tip or dialog the server asks the app to show: a title, intro text, an id, a dialog
 * type, and flags for comment and force-quit. It declares its own title field and overrides
 * getTitle and setTitle. The "title" and "name" values written by BaseInfo.parser therefore land
 * in this field and can then be overwritten by this class's own keys.
 */
package com.zenvitor.library.commom.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.Validator;

public class DialogTipsInfo extends BaseInfo {
	public interface QuestionDialog{
		int Free4Question = 1;		//教师空闲接题
		int UnFree4Question = 2;	//教师不空闲接题，显示对话框
	}
	/**
	 * Defaults to "", so getTitle returns an empty string rather than null until a parse sets it.
	 */
	private String title = "";
	private String intro;
	private String id;
	private boolean showDialog;
	private int Type;
	private boolean hasComment;
	private boolean hasforcequitBtn;
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isShowDialog() {
		return showDialog;
	}
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	public boolean isHasComment() {
		return hasComment;
	}
	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}
	public boolean isHasforcequitBtn() {
		return hasforcequitBtn;
	}
	public void setHasforcequitBtn(boolean hasforcequitBtn) {
		this.hasforcequitBtn = hasforcequitBtn;
	}
	public static boolean parser(String object, DialogTipsInfo info){
		if (!Validator.isEffective(object) || info == null)
			return false;
		// Returns true for any input that passes the validity check, even when parsing throws;
		// only a rejected string or a null target gives false.
		boolean bret = true;
		BaseInfo.parser(object, info);
		try {
			JSONObject s = JSONObject.parseObject(object);
			if (s.has("title")){
				info.setTitle(s.getString("title"));
			}
			// Read after "title", so "showmsg" takes precedence; in the same way "dialogmsg" below
			// replaces "intro".
			if (s.has("showmsg")){		//显示
				info.setTitle(s.getString("showmsg"));
			}
			if (s.has("intro")){
				info.setIntro(s.optString("intro"));
			}
			if (s.has("dialogmsg")){
				info.setIntro(s.optString("dialogmsg"));
			}
			// The raw dialog number is kept as Type, and showDialog is true only for 1 (the value
			// of QuestionDialog.Free4Question). A value of 2 sets Type but leaves showDialog
			// false.
			if (s.has("dialog")){
				info.setType(s.optInt("dialog"));
				info.setShowDialog(s.optInt("dialog") == 1);
			}
			if (s.has("epid")){
				info.setId(s.optString("epid"));
			}
			
			// "comment" and "forcequit" become true only when the value is exactly 1; any other
			// number gives false.
			if (s.has("comment")){
				info.setHasComment(s.optInt("comment") == 1);
			}
			if (s.has("forcequit")){
				info.setHasforcequitBtn(s.optInt("forcequit") == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

}
