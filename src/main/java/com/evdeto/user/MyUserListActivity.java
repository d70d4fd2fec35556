/*
 * Shows a list of the user's contacts, either friends, children, parents or teachers as chosen by
 * an int role from the launching intent, on top of GenListActivity, with a header row that opens
 * pending requests. getList loads recent chat conversations and posts a GetUserFriends request to
 * the application handler, with mHandler as the reply target; onSearchFinised turns the reply into
 * a sheet and hands it to showContents. Tapping a row opens a teacher page or a user detail page,
 * and a long press asks for confirmation and then sends a delete operation that reloads the list
 * on success. An item operation of type 5 opens a one-to-one chat, logging into the chat service
 * first if needed. The chat manager is initialised in onCreate, reloads the list on each new
 * message and is torn down in onDestroy.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MyUserListActivity extends GenListActivity{
	/**
	 * Role shown by this screen: init maps 0 to friends, 1 to children, 2 to parents and 3 to
	 * teachers. It is read from the "TargetRole" extra, defaulting to 0, and is passed on to child
	 * screens and as searchtype in both requests.
	 */
	int mTargetRole = 0;
	
	LinearLayout ll_newfriend;
	TextView tv_new;
	/**
	 * Read from the "showredpoint" extra, defaulting to false, and used only when the header is
	 * inflated to decide whether the red dot starts visible.
	 */
	private boolean mIsShowRedPoint;
	private TextView tv_redpoint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HXChatManager.getInstant(mContext).onInit(savedInstanceState);
	}
	
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 49;
	}

	@Override
	public boolean isShowImage(){
		return true;
	}
	
	/**
	 * getList ignores its page argument and canGetMore is false, so only one request is made per
	 * load.
	 */
	@Override
	public int getEachPageSize(){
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
	public int getListDividerHeightDp(){
		return 0;
	}
	
	@Override
	public int getGridHorizontalSpacingDp(){
		return 0;
	}
	
	@Override
	public int getGridColumnNum(){
		return 0;
	}
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View topView = inflater.inflate(R.layout.user_center_friend_top, null);
		ll_newfriend = (LinearLayout) topView.findViewById(R.id.ll_newfriend);
		tv_redpoint = (TextView) topView.findViewById(R.id.tv_redpoint);
		tv_new = (TextView) topView.findViewById(R.id.tv_new);
		if(mIsShowRedPoint){
			tv_redpoint.setVisibility(View.VISIBLE);
		}else{
			tv_redpoint.setVisibility(View.GONE);
		}
		return topView;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater){
		return null;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView){
		return null;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		ll_newfriend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dot is hidden as soon as the row is tapped, before the request list opens.
				// The screen is started for a result so onActivityResult can reload afterwards.
				tv_redpoint.setVisibility(View.GONE);
				Intent intent = new Intent(mContext, NewUserListActivity.class);
				intent.putExtra("TargetRole", mTargetRole);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
			
		});
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SearchUserListActivity.class);
				intent.putExtra("TargetRole", mTargetRole);
				startActivity(intent);
			}
			
		});
		
		// Only the new-message event does anything: it reloads the list so it reflects the latest
		// conversations. The other chat events are left empty.
		HXChatManager.getInstant(mContext).setOnChatCallback(new HXChatManager.OnChatCallback() {
			
			@Override
			public void onReceiveNewMessage(EMMessage.ChatType type, EMMessage arg1) {
				getList("1");
			}
			
			@Override
			public void onNewIviteMessage(InviteMessage arg1) {}
			
			@Override
			public void onJoinGroupPassed(EMMessage arg1) {}
			
			@Override
			public void onJoinGroupApply(InviteMessage arg1) {}
			
			@Override
			public void onGroupUserRemoved(String arg1, String arg2) {}
			
			@Override
			public void onGroupInvitationReceived(EMMessage arg1) {}
			
			@Override
			public void onGroupDisband(String arg1, String arg2) {}
			
			@Override
			public void onDisconnectedbyOther(int arg1) {}
			
			@Override
			public void onDisconnectedbyAccountRemoved(int arg1) {}
			
			@Override
			public void onDisconnectedbyAccountConflict(int arg1) {}
			
			@Override
			public void onConnected() {}
		});
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view,int position, long id, Object info) {
		final UserInfo user = (UserInfo) info;
		// Device users get no navigation at all; teachers go to the class page and everyone else
		// goes to the detail page.
		if(user.getRole() != UserInfo.Role.Device){
			if(UserInfo.Role.Teacher == user.getRole()){
				Intent intent = new Intent(mContext, TeacherClassActivity.class);
				intent.putExtra("Turid", user.getUserId());
				// If reading the teacher info throws, for example when getTeacherInfo returns
				// null, the trace is printed and the page still starts with only the "Turid"
				// extra.
				try {
					TeacherIndexInfo index = new TeacherIndexInfo();
					index.setUserInfo(user);
					index.setFriend(user.getTeacherInfo().getFriend());
					intent.putExtra("TeacherIndexInfo", index);
					intent.putExtra("classtype", user.getTeacherInfo().getClassTab());
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("Jurid", user.getUserId());
				intent.putExtra("TargetRole", mTargetRole);
				startActivityForResult(intent,Constant.CommonIntent.Refresh);
			}
		}
	
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,int position, long id, Object info) {
		final UserInfo user = (UserInfo)info;
		DeleteAlertDialog dialog = new DeleteAlertDialog(mContext);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback(){
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				// Sends operation 2 with type 0 for the pressed user under the current role; the
				// reply comes back as UserFriendsOperate in onSearchFinised.
				userFriendsOperate(user.getUserId(), 0, 2, mTargetRole);
			}
		});
		dialog.show();
		dialog.setTitleStr(getString(R.string.alert));
		dialog.setMessage(getString(R.string.delete_friend_alert));
		return true;
	}
	
	@Override
	public void getList(String page) {
		 // The page argument is not used; recent conversations are loaded with argument 1 and sent
		 // along with the request under "ConversationList".
		 List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(1);
		getUserFriends(1, mTargetRole, converList);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Reloads the first page only when the request code is the literal 2304 and the child
		// screen returned RESULT_OK.
		if(2304 == arg0){
			if(Activity.RESULT_OK == arg1){
				getList("1");
			}
		}
	}
	
	@Override
	protected void init() {
		super.init();
		// A role outside 0 to 3 leaves both the title and the header text at their defaults.
		switch(mTargetRole){
		case 0:
			tb_titlebar.setTitle(getString(R.string.my_friends));
			tv_new.setText(getString(R.string.new_friend));
			break;
		case 1:
			tb_titlebar.setTitle(getString(R.string.my_children));
			tv_new.setText(getString(R.string.new_children));
			break;
		case 2:
			tb_titlebar.setTitle(getString(R.string.my_parents));
			tv_new.setText(getString(R.string.new_parents));
			break;
		case 3:
			tb_titlebar.setTitle(getString(R.string.my_teacher));
			tv_new.setText(getString(R.string.new_teacher));
			break;
		}
		// The right title-bar icon opens SearchUserListActivity through the listener set in
		// setListener.
		tb_titlebar.setRightImageRes(R.drawable.btn_adduser);
	}
	
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Operation 5 opens a single chat (chatType 1) with the row's chat user id. Groups and
		// conversations are loaded before the chat starts, both when already logged in and after a
		// fresh login.
		if(5 == operateType){
			final UserInfo user = (UserInfo) result;
			try {
				if(ChatHXSDKHelper.getInstance().isLogined()){
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", user.getChatUserInfo().getId());
					startActivity(intent);
				}else{
					// When not logged in, the stored chat id and password are used; if either one
					// fails Validator.isEffective, nothing happens and nothing is shown to the
					// user.
					String chatid = GenConfigure.getChatId(mContext);
					String chatpsw = GenConfigure.getChatPassword(mContext);
					if (GenConstant.DEBUG)Log.e(TAG, "EMChatManager---- not isLogined()--chatid" + chatid);
					if (Validator.isEffective(chatid) && Validator.isEffective(chatpsw)) {
						// call method in SDK
						EMChatManager.getInstance().login(chatid, chatpsw,new EMCallBack() {
							@Override
							public void onSuccess() {
								if (GenConstant.DEBUG)Log.e(TAG, "EMChatManager login onSuccess");
								// **manually load all local groups and conversation
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();

								// open the single chat with this user
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 1);
								intent.putExtra("userId", user.getChatUserInfo().getId());
								startActivity(intent);
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								// A failed login is only logged in debug builds; no chat is
								// opened.
								if (GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : " + message);
							}
						});
					}
				}
			} catch (Exception e) {
				// Any exception here, such as a missing chat user info, is swallowed and only
				// printed in debug builds.
				if(GenConstant.DEBUG)e.printStackTrace();
			}
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mTargetRole = intent.getIntExtra("TargetRole", 0);
		mIsShowRedPoint = intent.getBooleanExtra("showredpoint", false);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetUserFriends == dataType){
			// The result is a String that DataProvider uses to look up the parsed agent; its error
			// flag goes to showContents together with the current data.
			UserFriendsSheetAgent agent = DataProvider.getInstance(mContext).getUserFriends((String) result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		}else if(Constant.DataType.UserFriendsOperate == dataType){
			BaseInfo base = (BaseInfo) result;
			// The list is reloaded only when the error code is "0", but the toast is shown for
			// every reply.
			if("0".equals(base.getErrCode())){
				getList("1");
			}
			HardWare.ToastShortAndJump(mContext, base);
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases the chat manager that onCreate initialised for this screen.
		HXChatManager.getInstant(mContext).onDestroy();
	}

	/**
	 * 获取好友列表
	 */
	private void getUserFriends(int type, int searchtype, List<EMConversation> converList) {
		if(GenConstant.DEBUG)Log.d(TAG, "getUserFriends start");
		MapCache mapArgs = new MapCache();
		// The suffix 1233 gives this request its own key, separate from the 1235 used by
		// userFriendsOperate; for example, an mKey of "abc" yields "abc@1233".
		mapArgs.put("MapKey", mKey + "@" + 1233);
		mapArgs.put("DataType", Constant.DataType.GetUserFriends);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("ConversationList", converList);
		//用于自动填充数据的参数
		mapArgs.put("Callback", mHandler);
		// The request goes to the application-wide handler as RequireData; the reply is delivered
		// to mHandler and handled in onSearchFinised under GetUserFriends.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void userFriendsOperate(String id, int type, int opt, int searchtype) {
		if(GenConstant.DEBUG)Log.d(TAG, "getUserFriends start");
		MapCache mapArgs = new MapCache();
		// The key is built the same way as in getUserFriends but with suffix 1235, so an operation
		// reply never shares a key with a list reply.
		mapArgs.put("MapKey", mKey + "@" + 1235);
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		mapArgs.put("id", id);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("opt", opt);
		//用于自动填充数据的参数
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 删除
	 * 
	 */
	class DeleteAlertDialog extends GenTextDialog {

		public DeleteAlertDialog(Context context) {
			super(context);
		}

		@Override
		protected void init() {
			super.init();
			// Shows the first two buttons, sure and cancel, and hides the third.
			setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			setFirstText(HardWare.getString(mContext, R.string.sure));
			setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}
		
		@Override
		public boolean onClickFirstBtn(){
			// Only the sure button calls the callback, with true and an empty string; cancel just
			// closes through the base class. Without a callback set, the dialog only closes.
			if(null != mCallback)mCallback.onDialogCallback(true, "");
			return super.onClickFirstBtn();
		}
	}
}
