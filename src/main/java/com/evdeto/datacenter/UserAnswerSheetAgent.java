package com.evdeto.datacenter;

import com.evdeto.user.info.UserAnswerSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * The questions a user answered (DataType 1230), paged.
 */
public class UserAnswerSheetAgent extends UserPagedAgent {

	@Override
	protected UserAnswerSheetInfo CreateTmpData() {
		return new UserAnswerSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The answers of user jurid (the current user when empty), one page.
		return RemoteServer.getUserAnswer(mContext, arg(Args, "jurid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserAnswerSheetInfo.parser(Json, (UserAnswerSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "jurid");
	}
}
