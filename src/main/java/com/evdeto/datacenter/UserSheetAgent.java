package com.evdeto.datacenter;

import com.evdeto.gclass.info.UserSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * The users of a class timetable (DataType 1310), paged.
 */
public class UserSheetAgent extends UserPagedAgent {

	@Override
	protected UserSheetInfo CreateTmpData() {
		return new UserSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The users of class clid's timetable.
		return RemoteServer.getUserList(mContext, arg(Args, "clid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserSheetInfo.parser(Json, (UserSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "clid");
	}
}
