/*
 * Parses the detail view of one red envelope: the sender, a BundleInfo, several message texts,
 * CategoryInfo messages for today and tomorrow, and the caller's own amount, plus a paged list of
 * recipient records. Each top-level key is copied into its field through a setter only when
 * present, so absent keys leave prior values in place. The "list" entries are parsed one by one
 * with ReceivedRedEnvelopeInfo.parser and passed to ListPageAble.setObjects, while "page" and
 * "pages" set the remote paging position. The static parser returns true only when the whole pass
 * completes.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RedEnvDetailSheetInfo extends ListPageAble<ReceivedRedEnvelopeInfo> {
	private UserInfo user;
	/**
	 * Filled from the "bundle" key by BundleInfo.parser.
	 */
	private BundleInfo bundle;
	private String myamount;
	private String hint;
	private String cash_msg;
	private CategoryInfo today_msg;
	private CategoryInfo tomorrow_msg;
	private String share_redenv_msg;
	/**
	 * True only when the "switch_greet" key holds the integer 1.
	 */
	private boolean switch_greet;
	private String next_msg;
	private String share_tip;
	
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public BundleInfo getBundle() {
		return bundle;
	}
	public void setBundle(BundleInfo bundle) {
		this.bundle = bundle;
	}
	public String getMyamount() {
		return myamount;
	}
	public void setMyamount(String myamount) {
		this.myamount = myamount;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getCash_msg() {
		return cash_msg;
	}
	public void setCash_msg(String cash_msg) {
		this.cash_msg = cash_msg;
	}
	public CategoryInfo getToday_msg() {
		return today_msg;
	}
	public void setToday_msg(CategoryInfo today_msg) {
		this.today_msg = today_msg;
	}
	public CategoryInfo getTomorrow_msg() {
		return tomorrow_msg;
	}
	public void setTomorrow_msg(CategoryInfo tomorrow_msg) {
		this.tomorrow_msg = tomorrow_msg;
	}
	public String getShare_redenv_msg() {
		return share_redenv_msg;
	}
	public void setShare_redenv_msg(String share_redenv_msg) {
		this.share_redenv_msg = share_redenv_msg;
	}
	public boolean isSwitch_greet() {
		return switch_greet;
	}
	public void setSwitch_greet(boolean switch_greet) {
		this.switch_greet = switch_greet;
	}
	public String getNext_msg() {
		return next_msg;
	}
	public void setNext_msg(String next_msg) {
		this.next_msg = next_msg;
	}
	
	public String getShare_tip() {
		return share_tip;
	}
	public void setShare_tip(String share_tip) {
		this.share_tip = share_tip;
	}


	/**
	 * The validity check sits inside the try, so an invalid string, a null target or any exception
	 * all give false. BaseInfo.parser runs on the full string before the specific keys are read.
	 */
	public static boolean parser(String infoStr,
			RedEnvDetailSheetInfo messagesheet) {
		boolean result = false;
		try {
			if (!Validator.isEffective(infoStr) || null == messagesheet) {
				result = false;
			} else {

				BaseInfo.parser(infoStr, messagesheet);

				JSONObject jsonObject = JSONObject.parseObject(infoStr);
				// The sender arrives under "send_user" but is stored in the user field, so getUser
				// returns the sender.
				if (jsonObject.has("send_user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(jsonObject.getString("send_user"), user);
					messagesheet.setUser(user);
				}
				if (jsonObject.has("bundle")) {
					BundleInfo bundle = new BundleInfo();
					BundleInfo.parser(jsonObject.getString("bundle"), bundle);
					messagesheet.setBundle(bundle);
				}
				if (jsonObject.has("switch_greet")) {
					messagesheet.setSwitch_greet(jsonObject.optInt("switch_greet") == 1);
				}
				if (jsonObject.has("cash_msg")) {
					messagesheet.setCash_msg(jsonObject.optString("cash_msg"));
				}
				if (jsonObject.has("next_msg")) {
					messagesheet.setNext_msg(jsonObject.optString("next_msg"));
				}
				if (jsonObject.has("share_tip")) {
					messagesheet.setShare_tip(jsonObject.optString("share_tip"));
				}
				if (jsonObject.has("today_msg")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("today_msg"), info);
					messagesheet.setToday_msg(info);
				}
				if (jsonObject.has("tomorrow_msg")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jsonObject.getString("tomorrow_msg"), info);
					messagesheet.setTomorrow_msg(info);
				}
				
				if (jsonObject.has("share_redenv_msg")) {
					messagesheet.setShare_redenv_msg(jsonObject.optString("share_redenv_msg"));
				}
				// These two keys are read with getString while the other text keys use optString.
				// Both are reached only after has has confirmed the key exists.
				if (jsonObject.has("myamount")) {
					messagesheet.setMyamount(jsonObject.getString("myamount"));
				}
				if (jsonObject.has("hint")) {
					messagesheet.setHint(jsonObject.getString("hint"));
				}
				if (jsonObject.has("page")) {
					messagesheet.setCurRemotePage(jsonObject.optInt("page"));
				}
				if (jsonObject.has("pages")) {
					messagesheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
				}
				if (jsonObject.has("list")) {
					List<ReceivedRedEnvelopeInfo> list = new ArrayList<ReceivedRedEnvelopeInfo>();
					// The list is taken as text and parsed again into a JSONArray. Each element is
					// parsed into a fresh ReceivedRedEnvelopeInfo, which reads from a nested
					// "redenv" object when the element has one. Each element is added whatever
					// that parser returns.
					JSONArray jsonArray = JSONArray.parseArray(jsonObject.getString("list"));
					for (int i = 0; i < jsonArray.size(); i++) {
						ReceivedRedEnvelopeInfo info = new ReceivedRedEnvelopeInfo();
						ReceivedRedEnvelopeInfo.parser(jsonArray.getString(i), info);
						list.add(info);
					}
					messagesheet.setObjects(list);
				}
				
				result = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	public void Release() {
		super.Release();
	}

	

}
