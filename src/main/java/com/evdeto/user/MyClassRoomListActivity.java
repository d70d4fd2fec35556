/*
 * Shows the user's classrooms and opens a group chat for the one tapped. getList gathers recent
 * conversations from HXChatManager and sends them with the Jurid extra as a RequireData message to
 * the application handler. onSearchFinised then passes the GetUserClassroom result to
 * showContents. A tap first makes sure the chat account is logged in, logging in with the stored
 * id and password if needed. It then opens ChatActivity when the group is already known on the
 * device, or else asks for the group through getChatUser and opens the chat once that reply
 * carries error code "0". Page 1 is reloaded when a chat returns RESULT_OK or when any new chat
 * message arrives.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.chat.info.InviteMessage;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserClassroomSheetAgent;
import com.evdeto.user.info.UserClassroomInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MyClassRoomListActivity extends GenListActivity {
	/**
	 * Read from the "Jurid" extra in getIntentData and sent as the "jurid" argument of every
	 * classroom request.
	 */
	String mJurid;
	/**
	 * Read from the "title" extra; when non-empty, init puts it before the and_class string in the
	 * title bar, otherwise the title is my_class.
	 */
	String mTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the chat manager with the saved state; the matching onDestroy call is made in
		// this activity's onDestroy.
		HXChatManager.getInstant(mContext).onInit(savedInstanceState);
	}
	@Override
	public int getHolderType() {
		return 44;
	}
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}
	@Override
	public boolean isShowImage() {
		return true;
	}
	@Override
	public int getEachPageSize() {
		return 10;
	}
	@Override
	public boolean canRefresh() {
		return true;
	}
	@Override
	public boolean canGetMore() {
		return true;
	}
	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent_view) {
		return null;
	}
	@Override
	protected void init() {
		super.init();
		if (Validator.isEffective(mTitle)) {
			tb_titlebar.setTitle(mTitle + getString(R.string.and_class));
		} else {
			tb_titlebar.setTitle(getString(R.string.my_class));
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, final Object info) {
		try {
			// Both branches do the same lookup. When not logged in, the lookup runs only inside
			// the login callback. If the stored chat id or password is empty, the tap does
			// nothing.
			if(ChatHXSDKHelper.getInstance().isLogined()){
				// Groups and conversations are loaded before getGroup so that the lookup runs
				// against the device's current group list.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				UserClassroomInfo room = (UserClassroomInfo) info;
				EMGroup group = EMGroupManager.getInstance().getGroup(room.getGroup());
				if (group != null) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", group.getGroupId());
					// Request code 0x900 is what onActivityResult checks before reloading the
					// list.
					startActivityForResult(intent, 0x900);
				}else {
					// The classroom's group id is wrapped in a one-element JSON array, for example
					// ["g1"], and sent as "groups" with type 2.
					JSONArray array = new JSONArray();
					array.add(room.getGroup());
					getChatUser(2, array.toJSONString());
				}
			}else {
				String chatid = GenConfigure.getChatId(mContext);
				String chatpsw = GenConfigure.getChatPassword(mContext);
				if(GenConstant.DEBUG)Log.e(TAG, "EMChatManager---- not isLogined()--chatid : "+chatid);
				if(Validator.isEffective(chatid)&&Validator.isEffective(chatpsw)){
                    // Login is asynchronous, so the tapped item is captured through the final info
                    // parameter. onError only logs, so a failed login leaves the screen unchanged.
                    EMChatManager.getInstance().login(chatid,chatpsw,new EMCallBack() {
    					@Override
    					public void onSuccess() {
    						if(GenConstant.DEBUG)Log.e(TAG, "EMChatManager login onSuccess");
    						EMGroupManager.getInstance().loadAllGroups();
    						EMChatManager.getInstance().loadAllConversations();
    						UserClassroomInfo room = (UserClassroomInfo) info;
    						EMGroup group = EMGroupManager.getInstance().getGroup(room.getGroup());
    						if (group != null) {
    							Intent intent = new Intent(mContext, ChatActivity.class);
    							intent.putExtra("chatType", 2);
    							intent.putExtra("groupId", group.getGroupId());
    							startActivityForResult(intent, 0x900);
    						}else {
    							JSONArray array = new JSONArray();
    							array.add(room.getGroup());
    							getChatUser(2, array.toJSONString());
    						}
    					}
    					
    					@Override
    					public void onProgress(int progress, String status) {
    					}
    					
    					@Override
    					public void onError(int code, String message) {
    						if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : "+message);
    					}
    				});
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a failed cast of info, is swallowed; the stack trace is
			// printed only in debug builds.
			if(GenConstant.DEBUG){
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a chat opened with request 0x900 that returns RESULT_OK triggers a reload of page
		// 1.
		if(0x900 == requestCode && RESULT_OK == resultCode){
			getList("1");
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operateType, int dataType, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	@Override
	public void getList(String page) {
		// Conversations are loaded again on every call and travel inside the request. The page
		// argument is not forwarded, so each call asks for the whole list.
		List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(2);
		getUserClassroom(mJurid, converList);
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheets) {
	}
	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}
	@Override
	protected void setListener() {
		super.setListener();
		// One listener is registered for the activity. Only onReceiveNewMessage acts, and it
		// reloads page 1 for a message of any chat type; the other events are ignored.
		HXChatManager.getInstant(mContext).setOnChatCallback(new HXChatManager.OnChatCallback() {
			@Override
			public void onReceiveNewMessage(EMMessage.ChatType chatType, EMMessage message) {
				if(GenConstant.DEBUG)Log.d(TAG, "onReceiveNewMessage");
				getList("1");
			}
			@Override
			public void onNewIviteMessage(InviteMessage msg) {
			}
			@Override
			public void onJoinGroupPassed(EMMessage msg) {
			}
			@Override
			public void onJoinGroupApply(InviteMessage msg) {
			}
			@Override
			public void onGroupUserRemoved(String groupId, String groupName) {
			}
			@Override
			public void onGroupInvitationReceived(EMMessage msg) {
			}
			@Override
			public void onGroupDisband(String groupId, String groupName) {
			}
			@Override
			public void onDisconnectedbyOther(int error) {
			}
			@Override
			public void onDisconnectedbyAccountRemoved(int error) {
			}
			@Override
			public void onDisconnectedbyAccountConflict(int error) {
			}
			@Override
			public void onConnected() {
			}
		});
	}
	@Override
	protected void onSearchFinised(int dataType, int errorId, Object result) {
		if(dataType == Constant.DataType.GetUserClassroom){
			// The result is used as a String key for DataProvider, and the agent's current data
			// and error flag go straight to showContents.
			UserClassroomSheetAgent userClassroom = DataProvider.getInstance(mContext).getUserClassroom((String) result);
			showContents(userClassroom.getCurData(), userClassroom.hasError());
		}else if(Constant.DataType.GetChatUser == dataType){
			final ChatUserInfo group = (ChatUserInfo)result;
			// Only error code "0" opens the chat; any other code is dropped silently. This path
			// uses startActivity, so coming back from this chat does not go through the 0x900
			// reload.
			if("0".equals(group.getErrCode())){
				try {
					if(ChatHXSDKHelper.getInstance().isLogined()){
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", group.getId());
						startActivity(intent);
					}else {
						String chatid = GenConfigure.getChatId(mContext);
						String chatpsw = GenConfigure.getChatPassword(mContext);
						if(GenConstant.DEBUG)Log.e(TAG, "EMChatManager---- not isLogined()--chatid"+chatid);
						if(Validator.isEffective(chatid)&&Validator.isEffective(chatpsw)){
		                    // This is the same login-then-open sequence as in onListItemClick. The
		                    // group comes from the final local, so the callback opens the id
		                    // received in this reply.
		                    EMChatManager.getInstance().login(chatid,chatpsw,new EMCallBack() {
		    					@Override
		    					public void onSuccess() {
		    						if(GenConstant.DEBUG)Log.e(TAG, "EMChatManager login onSuccess");
		    						EMGroupManager.getInstance().loadAllGroups();
		    						EMChatManager.getInstance().loadAllConversations();
		    						Intent intent = new Intent(mContext, ChatActivity.class);
									intent.putExtra("chatType", 2);
									intent.putExtra("groupId", group.getId());
									startActivity(intent);
		    					}
		    					
		    					@Override
		    					public void onProgress(int progress, String status) {
		    					}
		    					
		    					@Override
		    					public void onError(int code, String message) {
		    						if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : "+message);
		    					}
		    				});
						}
					}
				} catch (Exception e) {
					if(GenConstant.DEBUG){
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up in HXChatManager.
		HXChatManager.getInstant(mContext).onDestroy();
	}
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	//获取我的教室列表
	private void getUserClassroom(String jurid, List<EMConversation> converList) {
		if(GenConstant.DEBUG)Log.d(TAG, "getUserClassroom start");
		MapCache mapArgs = new MapCache();
		// The MapKey is this activity's mKey joined by "@" to a suffix; the chat-user request uses
		// a different suffix.
		mapArgs.put("MapKey", mKey + "@" + 1236);
		mapArgs.put("DataType", Constant.DataType.GetUserClassroom);
		mapArgs.put("ConversationList", converList);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	//获取单个聊天用户信息，进入聊天
	private void getChatUser(int type, String groups) {
		if(GenConstant.DEBUG)Log.d(TAG, "getChatUser start");
		MapCache mapArgs = new MapCache();
		// Builds the request that onSearchFinised handles under GetChatUser. type and groups are
		// passed through as given.
		mapArgs.put("MapKey", mKey + "@" + 1210);
		mapArgs.put("DataType", Constant.DataType.GetChatUser);
		mapArgs.put("type", type);
		mapArgs.put("groups", groups);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
