package com.evdeto.datacenter;

import com.evdeto.user.info.UserFriendsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * The students who follow the teacher, or the teachers the student follows (DataType 1238),
 * paged.
 */
public class UserTeacherFollowSheetAgent extends PageableAgent {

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
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer) Args.get(DATATYPE)).toString();
	}

	/**
	 * An argument as text, whether the caller put a String or a number; "" when it is missing.
	 */
	private static String arg(MapCache Args, String key) {
		Object value = Args.get(key);
		return value == null ? "" : value.toString();
	}
}
