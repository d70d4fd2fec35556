/*
 * Fetches one page of a user's exam papers for a course through RemoteServer and parses it into a
 * DepotTopicSheetInfo. Any missing argument is sent as empty text.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.DepotTopicSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * The papers a user did (DataType 1227), of one course, paged.
 */
public class UserExamSheetAgent extends UserPagedAgent {

	@Override
	protected DepotTopicSheetInfo CreateTmpData() {
		return new DepotTopicSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getUserExam(mContext, arg(Args, "coid"), arg(Args, "jurid"),
				arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return DepotTopicSheetInfo.parser(Json, (DepotTopicSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key holds the DataType, coid and jurid, so each course and user pair gets its own
		// list. page is left out of the key.
		return searchKey(Args, "coid", "jurid");
	}
}
