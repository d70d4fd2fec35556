/*
 * Category pager screen for a question column that also signs the user into group chat. The Qcid,
 * coid and name extras are read first. The base class loads categories as data type 1205 with
 * qcid, and on error code "0" the categories are turned into a groups JSON array and sent with
 * getChatUser(2, ...) as request 1210. The 1210 reply stores the chat id and password, logs into
 * the chat SDK if needed, and sets isChatGroupInited. Categories of type 1 become
 * QuestionListFragment pages and all others ChatFragment pages. Selecting a chat page only signals
 * it once isChatGroupInited is true.
 */
package com.evdeto.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.chat.ChatFragment;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.adapter.ChatFixInterface;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionColumnsActivity extends GenColumnActivity implements ChatFixInterface{

	/**
	 * Stored and returned for ChatFixInterface; it starts as "" until setPlayMsgId is called.
	 */
	String mPlayMsgId;
	
	
	/**
	 * Points to the most recently created type-1 fragment, or null if none has been created; the
	 * search button reads its current coid.
	 */
	QuestionListFragment mQueFragment;
	String mQcid, mCoid, mName;
	/**
	 * Stays false until the chat login succeeds or the SDK is already logged in, and goes back to
	 * false on a login error. It gates message 21 in onViewPageSelected.
	 */
	boolean isChatGroupInited;
	
	public QuestionColumnsActivity(){
		isChatGroupInited=false;
		mPlayMsgId="";
	}


	@Override
	public void setPlayMsgId(String msgId) {
		mPlayMsgId=msgId;
	}


	@Override
	public String getPlayMsgId() {
		return mPlayMsgId;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mQcid = intent.getStringExtra("Qcid");
		mCoid = intent.getStringExtra("coid");
		mName = intent.getStringExtra("name");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	protected boolean isPagerCanScroll(){
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1205;
	}
	
	@Override
	protected Map<String, Object> getCategoryOtherArgs(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qcid", mQcid);
		return map;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
		// Only error code "0" leads to the chat user request; any other code is ignored here.
		if ("0".equals(categorySheet.getErrCode())) {
			List<CategoryInfo> list = categorySheet.getDatas();
			String array = CategoryInfo.toGroupsJsonArray(list).toJSONString();
			getChatUser(2,array);
		}
	}

	@Override
	protected int getTabLayoutResId() {
		return R.layout.question_columns_tab_item;
	}

	@Override
	protected int getTabTextViewResId() {
		return R.id.tv_tab;
	}
	
	@Override
	protected int getTabType() {
		return 1;
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// Called once per created fragment, always with 10.
		setOffscreenPageLimit(10);
		Fragment fragment;
		Bundle bundle = new Bundle();
		if(1 == category.getType()){
			mQueFragment = new QuestionListFragment();
			fragment = mQueFragment;
			bundle.putString("coid", mCoid);
		}else {
			fragment = new ChatFragment();
			bundle.putString("Group", category.getGroup());
			bundle.putInt("ChatType", 2);
		}
		// Every page, question list or chat, receives Qcid. Only question pages get coid, and only
		// chat pages get Group and ChatType 2.
		bundle.putString("Qcid", mQcid);
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex) {
		if(curFragment instanceof ChatFragment){
			// A chat page selected before login finishes gets no message, and nothing here resends
			// it once login completes.
			if(isChatGroupInited){
				HardWare.sendMessage(((ChatFragment)curFragment).getHandler(),
										21);
			}
		}
	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment,
			CategoryInfo lastCategory, int lastIndex) {

	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuestionSearchActivity.class);
				intent.putExtra("Qcid", mQcid);
				// Without a question fragment the Coid extra is simply omitted.
				if(mQueFragment!=null)
					intent.putExtra("Coid", mQueFragment.getCurCoid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// The base class handles the result first; this method then handles 1210.
		super.onSearchFinised(dataType, arg2, result);
		switch (dataType) {
			case 1210:
				final ChatUserInfo chatInfo = (ChatUserInfo)result;
				if("0".equals(chatInfo.getErrCode())){
					String chatid = chatInfo.getId();
					String chatpsw = chatInfo.getPasswd();
					// The credentials are saved before the login attempt, so they are kept even if
					// login fails.
					GenConfigure.setChatId(mContext, chatid);
					GenConfigure.setChatPassword(mContext, chatpsw);
					if (GenConstant.DEBUG) {
						Log.e(TAG, "EMChatManager-----" + "chatid" + chatid);
					}
					// 尚未登录时才登录
					try {
						// When the SDK is already logged in, login is skipped and
						// isChatGroupInited is set to true.
						if (!ChatHXSDKHelper.getInstance().isLogined()) {
							EMChatManager.getInstance().login(chatInfo.getId(),
									chatInfo.getPasswd(), new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											// Every joined group id is collected and passed to
											// setReceiveNotNoifyGroup.
											List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
											List<String> groups = new ArrayList<String>();
											for (int i = 0; i < groupList.size(); i++) {
												groups.add(groupList.get(i).getGroupId());
											}
											EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groups);
											isChatGroupInited = true;
											// The ChatLoginStatus broadcast carries 1,1 on
											// success; onError sends 0,0.
											HardWare.getInstance(mContext).sendMessage(MessageConstant.ChatLoginStatus, 1, 1);
											if (GenConstant.DEBUG) {
												Log.i(TAG,
														"login--bbb--onSuccess");
											}
										}

										@Override
										public void onProgress(int arg0,
												String arg1) {

										}

										@Override
										public void onError(int arg0, String arg1) {
											isChatGroupInited = false;
											if (GenConstant.DEBUG) {
												Log.i(TAG,
														"login--bbb--onError");
											}
											HardWare.getInstance(mContext).sendMessage(MessageConstant.ChatLoginStatus, 0, 0);
										}
									});
						} else {
							isChatGroupInited = true;
						}
					} catch (Exception e) {
						// If login throws, the exception is swallowed and isChatGroupInited keeps
						// its previous value.
						if (GenConstant.DEBUG) {
							e.printStackTrace();
						}
					}
				}
				else
					HardWare.ToastShortAndJump(mContext, chatInfo);
			break;
		}
	}

	private void getChatUser(int type, String groups) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getChatUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1210);
		mapArgs.put("DataType", Constant.DataType.GetChatUser);
		mapArgs.put("type", type);
		mapArgs.put("groups", groups);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void init() {
		// The title comes from the "name" extra read in getIntentData.
		tb_titlebar.setTitle(mName);
		tb_titlebar.setRightOperation(getString(R.string.search));
	}

	@Override
	protected boolean showDialog(Message msg) {
		// The loading dialog is shown and closed only for requests whose arg1 is 1210.
		return 1210 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1210 == msg.arg1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


}
