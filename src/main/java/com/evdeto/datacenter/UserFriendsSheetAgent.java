package com.evdeto.datacenter;

import com.easemob.chat.EMConversation;
import com.evdeto.user.info.UserFriendsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of users, paged:
 * 1233 friends, 1503 children (students), 1502 parents, all by type and searchtype;
 * 1234 a search of registered users by key; 1244 the students of class clid;
 * 1550 the users of the private consult chats; 1211 the users of the recent chats (imids).
 * When the screen passes its recent conversations ("ConversationList"), each user gets the
 * unread count and last message of the conversation named by the user's id, and those users come
 * first, in the conversations' order.
 */
public class UserFriendsSheetAgent extends UserPagedAgent {

	@Override
	protected UserFriendsSheetInfo CreateTmpData() {
		return new UserFriendsSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		int dataType = (Integer) Args.get(DATATYPE);
		String page = arg(Args, "page");
		String str = "";
		switch (dataType) {
		case 1233:
		case 1502:
		case 1503:
			str = RemoteServer.getUserFriends(mContext, arg(Args, "type"), arg(Args, "searchtype"), page);
			break;
		case 1234:
			str = RemoteServer.searchUserFriends(mContext, arg(Args, "type"), arg(Args, "key"), page);
			break;
		case 1244:
			str = RemoteServer.getTeacherClassUser(mContext, arg(Args, "clid"), page);
			break;
		case 1550:
			str = RemoteServer.getAllUserConsultChat(mContext, page);
			break;
		case 1211:
			str = RemoteServer.getChatMap(mContext, arg(Args, "imids"));
			break;
		}
		// An unlisted DataType sends no request.
		return str;
	}

	// Json parser
	@SuppressWarnings("unchecked")
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		UserFriendsSheetInfo sheet = (UserFriendsSheetInfo) info;
		boolean flag = UserFriendsSheetInfo.parser(Json, sheet);
		List<EMConversation> converList = null;
		try {
			converList = (List<EMConversation>) Args.get("ConversationList");
		} catch (Exception e) {
		}
		if (flag && converList != null && sheet.getDatas() != null) {
			List<UserChatInfo> rest = new ArrayList<UserChatInfo>(sheet.getDatas());
			List<UserChatInfo> ordered = new ArrayList<UserChatInfo>();
			for (EMConversation conversation : converList) {
				if (conversation == null) {
					continue;
				}
				for (int i = 0; i < rest.size(); i++) {
					UserChatInfo user = rest.get(i);
					if (conversation.getUserName() != null
							&& conversation.getUserName().equals(user.getUserId())) {
						user.setUnreadMsgCount(conversation.getUnreadMsgCount());
						user.setLastMessage(conversation.getLastMessage());
						ordered.add(user);
						rest.remove(i);
						break;
					}
				}
			}
			ordered.addAll(rest);
			sheet.setObjects(ordered);
		}
		return flag;
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "type", "searchtype");
	}
}
