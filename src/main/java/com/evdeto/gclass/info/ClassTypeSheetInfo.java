/*
 * Collects a paged list of ClassTypeInfo entries together with the prompt texts and search-reward
 * settings that come with it. parser first applies BaseInfo.parser, then copies each top-level key
 * into its field, and last builds the entry list from "list". Every field keeps the server's
 * string except invite_switch, which becomes a boolean. The getters and setters only store and
 * return values, so the only logic lives in parser.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeSheetInfo extends ListPageAble<ClassTypeInfo> {

	/**
	 * Public token equal to the String.format placeholder for a string argument.
	 */
	public static final String ReplaceStr = "%s";

	String hint;
	String liveMsg;
	String videomsg;
	String intro;
	String chargeConfirm;
	String freeConfirm;
	String deposit;
	String pointmsg;
	String title;

	// 搜索有奖活动开关
	boolean invite_switch;
	String invite_ratio;// 搜索有奖比例
	String normal_ratio;// 搜索无奖比例
	String invite_title;// 搜索有奖标题
	String invite_openmsg;// 搜索有奖开提示
	String invite_closemsg;// 搜索有奖关提示

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getLiveMsg() {
		return liveMsg;
	}

	public void setLiveMsg(String liveMsg) {
		this.liveMsg = liveMsg;
	}

	public String getVideomsg() {
		return videomsg;
	}

	public void setVideomsg(String videomsg) {
		this.videomsg = videomsg;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getChargeConfirm() {
		return chargeConfirm;
	}

	public void setChargeConfirm(String confirm) {
		this.chargeConfirm = confirm;
	}

	public String getFreeConfirm() {
		return freeConfirm;
	}

	public void setFreeConfirm(String freeConfirm) {
		this.freeConfirm = freeConfirm;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getPointmsg() {
		return pointmsg;
	}

	public void setPointmsg(String pointmsg) {
		this.pointmsg = pointmsg;
	}

	/**
	 * Overrides the inherited title accessors to use this class's own field; only the "title" key
	 * of a sheet response sets it.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isInvite_switch() {
		return invite_switch;
	}

	public void setInvite_switch(boolean invite_switch) {
		this.invite_switch = invite_switch;
	}

	public String getInvite_ratio() {
		return invite_ratio;
	}

	public void setInvite_ratio(String invite_ratio) {
		this.invite_ratio = invite_ratio;
	}

	public String getNormal_ratio() {
		return normal_ratio;
	}

	public void setNormal_ratio(String normal_ratio) {
		this.normal_ratio = normal_ratio;
	}

	public String getInvite_title() {
		return invite_title;
	}

	public void setInvite_title(String invite_title) {
		this.invite_title = invite_title;
	}

	public String getInvite_openmsg() {
		return invite_openmsg;
	}

	public void setInvite_openmsg(String invite_openmsg) {
		this.invite_openmsg = invite_openmsg;
	}

	public String getInvite_closemsg() {
		return invite_closemsg;
	}

	public void setInvite_closemsg(String invite_closemsg) {
		this.invite_closemsg = invite_closemsg;
	}

	/**
	 * Rejects an ineffective string or a null sheet with false. BaseInfo.parser runs outside the
	 * try, so its exceptions are not caught here. Any later exception is printed and returns
	 * false, and the fields set before it stay set. Keys that are absent leave their fields
	 * unchanged, so a reused sheet keeps values from an earlier response.
	 */
	public static boolean parser(String json, ClassTypeSheetInfo sheet) {
		if (!Validator.isEffective(json) || sheet == null) {
			return false;
		}
		BaseInfo.parser(json, sheet);
		try {
			JSONObject obj = JSONObject.parseObject(json);
			// Stores the current and total remote page numbers on the ListPageAble base. A
			// response without them keeps the previous numbers.
			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.getInt("page"));
			}
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj.getInt("pages"));
			}
			if (obj.has("hint")) {
				sheet.setHint(obj.optString("hint"));
			}
			if (obj.has("livemsg")) {
				sheet.setLiveMsg(obj.optString("livemsg"));
			}
			if (obj.has("videomsg")) {
				sheet.setVideomsg(obj.optString("videomsg"));
			}
			if (obj.has("intro")) {
				sheet.setIntro(obj.optString("intro"));
			}
			// The JSON keys use underscores ("charge_confirm", "free_confirm") while the setters
			// use camel case. Renaming one side breaks the mapping without any error.
			if (obj.has("charge_confirm")) {
				sheet.setChargeConfirm(obj.optString("charge_confirm"));
			}
			if (obj.has("free_confirm")) {
				sheet.setFreeConfirm(obj.optString("free_confirm"));
			}
			if (obj.has("deposit")) {
				sheet.setDeposit(obj.optString("deposit"));
			}
			if (obj.has("pointmsg")) {
				sheet.setPointmsg(obj.optString("pointmsg"));
			}
			if (obj.has("title")) {
				sheet.setTitle(obj.optString("title"));
			}
			// Only 1 turns the switch on; 0 or any other number gives false.
			if (obj.has("invite_switch")) {
				sheet.setInvite_switch(obj.optInt("invite_switch") == 1);
			}
			if (obj.has("invite_ratio")) {
				sheet.setInvite_ratio(obj.optString("invite_ratio"));
			}
			if (obj.has("normal_ratio")) {
				sheet.setNormal_ratio(obj.optString("normal_ratio"));
			}
			if (obj.has("invite_title")) {
				sheet.setInvite_title(obj.optString("invite_title"));
			}
			if (obj.has("invite_openmsg")) {
				sheet.setInvite_openmsg(obj.optString("invite_openmsg"));
			}
			if (obj.has("invite_closemsg")) {
				sheet.setInvite_closemsg(obj.optString("invite_closemsg"));
			}
			// The list is parsed again from its string form with JSONArray.parseArray. Each
			// element string then goes through ClassTypeInfo.parser, which turns nested "list"
			// arrays into sub-lists. An element whose parse fails is still added, and the new list
			// replaces any earlier one.
			if (obj.has("list")) {
				JSONArray array = JSONArray.parseArray(obj.getString("list"));
				List<ClassTypeInfo> list = new ArrayList<ClassTypeInfo>();
				for (int i = 0; i < array.size(); i++) {
					ClassTypeInfo info = new ClassTypeInfo();
					ClassTypeInfo.parser(array.getString(i), info);
					list.add(info);
				}
				sheet.setObjects(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
