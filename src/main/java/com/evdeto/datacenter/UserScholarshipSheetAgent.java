package com.evdeto.datacenter;

import com.evdeto.user.info.PointGroupSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * A user's scholarship records (DataType 1226), paged, in the points sheet's shape.
 */
public class UserScholarshipSheetAgent extends UserPagedAgent {

	@Override
	protected PointGroupSheetInfo CreateTmpData() {
		return new PointGroupSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getUserScholarship(mContext, arg(Args, "jurid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return PointGroupSheetInfo.parser(Json, (PointGroupSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "jurid");
	}
}
