package com.evdeto.datacenter;

import com.evdeto.user.info.UserFriendsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * The students who follow the teacher, or the teachers the student follows (DataType 1238),
 * paged.
 */
public class UserTeacherFollowSheetAgent extends UserPagedAgent {

	@Override
	protected UserFriendsSheetInfo CreateTmpData() {
		return new UserFriendsSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getTeacherFollowList(mContext, arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserFriendsSheetInfo.parser(Json, (UserFriendsSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args);
	}
}
