package com.evdeto.datacenter;

import com.evdeto.user.info.UserQuestionSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * The questions a user asked (DataType 1228), paged.
 */
public class UserQuestionSheetAgent extends UserPagedAgent {

	@Override
	protected UserQuestionSheetInfo CreateTmpData() {
		return new UserQuestionSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The questions of user jurid (the current user when empty), one page.
		return RemoteServer.getUserQuestion(mContext, arg(Args, "jurid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserQuestionSheetInfo.parser(Json, (UserQuestionSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "jurid");
	}
}
