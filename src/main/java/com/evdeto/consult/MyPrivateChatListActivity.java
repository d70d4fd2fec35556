/*
 * Lists the user's private consultation chats. The recent conversations from HXChatManager are
 * sent as a RequireData request, and the reply, read through a UserFriendsSheetAgent, fills the
 * list. Tapping a row opens ChatActivity for that user. When no session exists, it first logs in
 * to the chat service with the stored chat id and password. Opening a chat sets the
 * isNeedGetNewData flag, which makes onResume reload the conversations on return. HXChatManager is
 * initialized in onCreate and released in onDestroy, and its new-message callback reloads the
 * list. Operate type 12 sends a friends operation, and a successful reply to it also reloads.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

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
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MyPrivateChatListActivity extends GenListActivity {
    /**
     * Raised when a chat screen is opened. It is cleared by onResume when it reloads, and by the
     * conversation-list reply in onSearchFinised.
     */
    boolean    isNeedGetNewData = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved state is handed to the chat manager. The matching release call is in this
        // activity's onDestroy.
        HXChatManager.getInstant(mContext).onInit(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedGetNewData) {
            // The flag is cleared before the request, so a later resume without a new chat does
            // not reload again.
            isNeedGetNewData = false;
            List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(1);
            getAllUserConsultChatList(converList);
        }
    }

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getHolderType() {
        // One row layout, 300, is used for every conversation.
        return 300;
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
    protected void setListener(){
        super.setListener();
        // Only onReceiveNewMessage acts, reloading the whole list with page "1". Invitation, group
        // and connection events are ignored here.
        HXChatManager.getInstant(mContext).setOnChatCallback(new HXChatManager.OnChatCallback() {

            @Override
            public void onReceiveNewMessage(EMMessage.ChatType chatType, EMMessage message) {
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
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // info is taken to be a UserChatInfo. Its chat user id and nick name become the "userId"
        // and "title" extras, sent with chatType 1.
        final UserChatInfo user = (UserChatInfo) info;

        try {
            if (ChatHXSDKHelper.getInstance().isLogined()) {
                // The flag is raised before the chat opens so that onResume refreshes the list on
                // return. Groups and conversations are loaded before ChatActivity starts.
                isNeedGetNewData = true;
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", user.getChatUserInfo().getId());
                intent.putExtra("title", user.getNickName());
                startActivity(intent);
                // The unread count is zeroed on this row's info object, and RESULT_OK is set for
                // the screen that started this one.
                user.setUnreadMsgCount(0);
                setResult(RESULT_OK);

            } else {
                // With no session, the stored credentials are read. If either the id or the
                // password fails Validator.isEffective, the tap does nothing.
                String chatid = GenConfigure.getChatId(mContext);
                String chatpsw = GenConfigure.getChatPassword(mContext);
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "EMChatManager---- not isLogined()--chatid" + chatid);
                }
                if(Validator.isEffective(chatid) && Validator.isEffective(chatpsw)){
                // onSuccess repeats the logged-in path. onError only logs in debug builds, so a
                // failed login leaves the user on this list.
                EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {

                                if (GenConstant.DEBUG) {
                                    Log.e(TAG, "EMChatManager login onSuccess");
                                }
                                isNeedGetNewData = true;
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
                                if (GenConstant.DEBUG) {
                                    Log.d(TAG, "EMChatManager login fail : " + message);
                                }
                            }
                        });

                }

            }
        } catch (Exception e) {
            // Any exception from the chat calls is swallowed, and the stack trace is printed only
            // in debug builds.
            if (GenConstant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;

    }

    @Override
    public void getList(String page) {
        // The page argument is ignored. Every call sends the full list of recent conversations,
        // fetched with argument 1.
        List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(1);
        getAllUserConsultChatList(converList);
    }

    @Override
    public void onListItemOperate(int operateType, int position, Object result) {
        switch (operateType) {
            case 12:
                // Operate type 12 carries a UserInfo. Its user id goes to userFriendsOperate with
                // type 0, opt 1 and searchtype 0.
                UserInfo user = (UserInfo) result;
                userFriendsOperate(user.getUserId(), 0, 1, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onListOtherCallback(int what, int value1, int value2, Object result) {

    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {

    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void onSearchFinised(int dataType, int extra, Object result) {
        // Replies are matched against the Constant.DataType values sent in each request. The list
        // reply clears isNeedGetNewData and shows the friends sheet with the agent's error flag.
        if (Constant.DataType.AllUserConsultChat == dataType) {
            isNeedGetNewData = false;
            UserFriendsSheetAgent agent = DataProvider.getInstance(mContext).getUserFriends((String) result);
            UserFriendsSheetInfo sheet = (UserFriendsSheetInfo) agent.getCurData();
            showContents(sheet, agent.hasError());
        } else if (Constant.DataType.UserFriendsOperate == dataType) {
            // A friends operation reloads only on error code "0". The toast is shown either way,
            // after any reload request has been posted.
            BaseInfo base = (BaseInfo) result;
            if ("0".equals(base.getErrCode())) {
                getList("1");
            }
            HardWare.ToastShortAndJump(mContext, base);
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.my_privatechat));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onInit call in onCreate.
        HXChatManager.getInstant(mContext).onDestroy();
    }

    private void getAllUserConsultChatList(List<EMConversation> converList) {
        // 获取网络数据
        MapCache mapArgs = new MapCache();
        // The conversation list itself travels in the request under "ConversationList"; no page is
        // sent.
        mapArgs.put("MapKey", mKey + "@" + 1550);
        mapArgs.put("DataType", Constant.DataType.AllUserConsultChat);
        mapArgs.put("ConversationList", converList);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * The parameter order is id, type, opt, searchtype. The call from operate type 12, (id, 0, 1,
     * 0), therefore stores type 0, opt 1 and searchtype 0. The reply is handled by the
     * UserFriendsOperate branch of onSearchFinised.
     */
    private void userFriendsOperate(String id, int type, int opt, int searchtype) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "getUserFriends start");
        }
        // 获取网络数据
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1235);
        mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
        mapArgs.put("id", id);
        mapArgs.put("type", type);
        mapArgs.put("searchtype", searchtype);
        mapArgs.put("opt", opt);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
}
