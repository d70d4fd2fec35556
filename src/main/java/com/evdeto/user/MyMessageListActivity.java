/*
 * Lists the user's chat contacts by chaining two data requests. getList first asks for the friend
 * list. When it arrives, onSearchFinised collects the friends' user ids, loads recent
 * conversations, and asks for a chat map covering the conversation partners who are not friends.
 * The chat map result is what gets shown. Tapping a row opens ChatActivity, logging in to the chat
 * service first if needed. The registered chat callback reloads the list whenever a new message
 * arrives, and the HXChatManager instance is initialised in onCreate and released in onDestroy.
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
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.info.InviteMessage;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserFriendsSheetAgent;
import com.evdeto.user.info.UserFriendsSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListActivity extends GenListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Paired with the onDestroy call on the same manager, so the chat manager lives exactly as
    	// long as this activity.
    	HXChatManager.getInstant(mContext).onInit(savedInstanceState);
    }
    
    @Override
    public int getListType() {
	    return 0;
    }

    @Override
    public int getHolderType() {
	    return 51;
    }

    @Override
    public boolean isShowImage() {
	    return true;
    }

    @Override
    public int getEachPageSize() {
	    // Only the first page is ever requested, because canGetMore is false and getList ignores
	    // its page argument.
	    return 10;
    }

    @Override
    public boolean canRefresh() {
	    return true;
    }

    @Override
    public boolean canGetMore() {
	    return false;
    }

    @Override
    public int getListDividerHeightDp() {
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
    protected View inflateOtherView(LayoutInflater inflater, View root) {
	    return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // The cast runs before the try block, so info must be a UserChatInfo for every row.
        UserChatInfo user = (UserChatInfo) info;
        
        try {
        	// Local groups and conversations are loaded before ChatActivity starts, so the chat
        	// screen sees the stored history.
        	if(ChatHXSDKHelper.getInstance().isLogined()){//已经登录
        		EMGroupManager.getInstance().loadAllGroups();
        		EMChatManager.getInstance().loadAllConversations();
        		Intent intent = new Intent(mContext, ChatActivity.class);
        		// These extras (chatType 1, the chat user's id, and the nickname as title) are
        		// identical in the post-login branch below; keep both in step.
        		intent.putExtra("chatType", 1);
        		intent.putExtra("userId", user.getChatUserInfo().getId());
        		intent.putExtra("title", user.getNickName());
        		startActivity(intent);
        		// Zeroing the unread count here lets the adapter refresh in onResume clear the
        		// badge when the user comes back. RESULT_OK tells the caller that counts changed.
        		user.setUnreadMsgCount(0);
        		setResult(RESULT_OK);
        	}else{
        		// Not logged in yet, so the stored chat credentials are used. If either is not
        		// effective, the tap does nothing.
        		String chatid = GenConfigure.getChatId(mContext);
        		String chatpsw = GenConfigure.getChatPassword(mContext);
        		if(GenConstant.DEBUG){
					Log.e(TAG, "EMChatManager---- not isLogined()--chatid" + chatid);
				}
        		if(Validator.isEffective(chatid) &&
        				Validator.isEffective(chatpsw)) {
					// Login is asynchronous, and the chat screen opens only from onSuccess. A
					// failed login is only logged in debug builds, so the user sees no feedback.
					EMChatManager.getInstance().login(chatid, chatpsw,new EMCallBack() {//回调
						@Override
						public void onSuccess() {
							if(GenConstant.DEBUG){
								Log.e(TAG, "EMChatManager login onSuccess");
							}
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", user.getChatUserInfo().getId());
							intent.putExtra("title", user.getNickName());
							startActivity(intent);
							user.setUnreadMsgCount(0);
							setResult(RESULT_OK);
						}
						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							if(GenConstant.DEBUG){
								Log.d(TAG, "EMChatManager login fail : " + message);
							}
						}

					});
				}
        	}
        	
		} catch (Exception e) {
			// Any failure in the click path is swallowed, and the trace is printed only in debug
			// builds.
			if(GenConstant.DEBUG){
				e.printStackTrace();
			}
		}
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	    return false;
    }


    @Override
    public void onListItemOperate(int operateType, int arg2, Object result) {
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }

    @Override
    public void getList(String page) {
    	// Every refresh restarts the whole chain from the friend request, whatever page is asked
    	// for.
    	getUserFriends();
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
	    // GetChatMap is the second step of the chain; its agent's data is what the list displays.
	    if (Constant.DataType.GetChatMap == dataType) {
		    UserFriendsSheetAgent agent = DataProvider.getInstance(mContext).getChatMap((String) result);
		    showContents((ListPageAble) agent.getCurData(), agent.hasError());
	    } else if (Constant.DataType.GetUserFriends == dataType) {
		    // GetUserFriends is the first step: its result is not shown, only used to filter
		    // conversations.
		    UserFriendsSheetAgent agent = DataProvider.getInstance(mContext).getUserFriends((String) result);
		    UserFriendsSheetInfo sheet = (UserFriendsSheetInfo) agent.getCurData();
		    List<String> imid = new ArrayList<String>();
		    // Collects each friend's user id so getChatMap can tell friends from strangers.
		    for(int i=0;i<sheet.size();i++){
		    	imid.add(sheet.getItem(i).getUserId());
		    }
		    // Recent conversations are read from the chat SDK's local store at this point, after
		    // the friend list has arrived.
		    List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(1);
		    getChatMap(imid, converList);
	    }
    }

    @Override
    protected boolean showDialog(Message msg) {
	    return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
	    return false;
    }

    @Override
    protected void init() {
	    super.init();
	    tb_titlebar.setTitle(getString(R.string.my_message));
    }

    @Override
    protected void setListener() {
    	super.setListener();
    	HXChatManager.getInstant(mContext).setOnChatCallback(new HXChatManager.OnChatCallback() {
			
			@Override
			public void onReceiveNewMessage(final EMMessage.ChatType type, final EMMessage emessage) {
				// Any new message, of any chat type, reloads the list so ordering and unread
				// counts stay current.
				getList("1");
			}
			
			@Override
			public void onNewIviteMessage(InviteMessage message) {
			}
			
			@Override
			public void onJoinGroupPassed(EMMessage emessage) {
			}
			
			@Override
			public void onJoinGroupApply(InviteMessage message) {
			}
			
			@Override
			public void onGroupUserRemoved(String groupId, String groupName) {
				
			}
			
			@Override
			public void onGroupInvitationReceived(EMMessage emessage) {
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
    protected void onResume() {
    	super.onResume();
		// Redraws rows so unread counts reset in onListItemClick show as zero after returning from
		// the chat.
		mListAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the manager initialised in onCreate.
    	HXChatManager.getInstant(mContext).onDestroy();
    }

	private void getUserFriends(){
		MapCache mapArgs = new MapCache();
    	// The map key combines this activity's mKey with a fixed suffix, and mHandler is passed as
    	// the callback for the result.
    	mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1233);
    	mapArgs.put("DataType", Constant.DataType.GetUserFriends);
    	mapArgs.put("type", 1);
    	mapArgs.put("searchtype", 0);
    	mapArgs.put("Callback", mHandler);
    	HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getChatMap(List<String> imids,List<EMConversation> converList){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getChatMap start");
		}
		MapCache mapArgs = new MapCache();
    	mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1211);
    	mapArgs.put("DataType", Constant.DataType.GetChatMap);
    	// The full conversation list travels with the request, not just the filtered ids.
    	mapArgs.put("ConversationList", converList);
    	JSONArray array = new JSONArray();
    	// collect conversation partners who are not in the friend list
    	for(int i=0;i<converList.size();i++){
    		EMConversation conversation = converList.get(i);
    		String name = conversation.getUserName();
    		// Linear scan over the friend ids. For example, conversations with a, b and c and
    		// friends [b] give the array ["a","c"]. With no conversations, the array is empty and
    		// "[]" is sent.
    		boolean loged =  false;
    		for(int j=0;j<imids.size();j++){
    			if(name.equals(imids.get(j))){
    				loged = true;
    				break;
    			}
    		}
    		if(!loged){
    			array.add(name);
    		}
    	}
    	// Partner ids are sent as a JSON array string.
    	mapArgs.put("imids", array.toJSONString());
    	mapArgs.put("Callback", mHandler);
    	HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
