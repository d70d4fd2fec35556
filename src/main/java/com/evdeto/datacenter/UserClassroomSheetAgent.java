package com.evdeto.datacenter;

import com.easemob.chat.EMConversation;
import com.evdeto.user.info.UserClassroomInfo;
import com.evdeto.user.info.UserClassroomSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

import java.util.List;

/**
 * The classrooms a user sits in (DataType 1236). Each room is joined with the local group
 * conversation that the screen passes ("ConversationList") whose name is the room's group, for
 * its unread count and last message.
 */
public class UserClassroomSheetAgent extends UserPagedAgent {

	@Override
	protected UserClassroomSheetInfo CreateTmpData() {
		return new UserClassroomSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getUserClassroom(mContext, arg(Args, "jurid"));
	}

	// Json parser
	@SuppressWarnings("unchecked")
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		boolean flag = UserClassroomSheetInfo.parser(Json, (UserClassroomSheetInfo) info);
		List<EMConversation> converList = null;
		try {
			converList = (List<EMConversation>) Args.get("ConversationList");
		} catch (Exception e) {
		}
		if (flag && converList != null) {
			for (int i = 0; i < info.size(); i++) {
				UserClassroomInfo room = (UserClassroomInfo) info.getItem(i);
				for (EMConversation conversation : converList) {
					if (conversation != null && room.getGroup() != null
							&& room.getGroup().equals(conversation.getUserName())) {
						room.setUnreadMsgCount(conversation.getUnreadMsgCount());
						room.setLastMessage(conversation.getLastMessage());
						break;
					}
				}
			}
		}
		return flag;
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args);
	}
}
