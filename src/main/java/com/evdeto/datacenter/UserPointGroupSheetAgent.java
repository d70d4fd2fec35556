package com.evdeto.datacenter;

import com.evdeto.user.info.PointGroupSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * Points records, paged: 1026 a user's points (jruid, the current user when empty), 1311 a
 * parent's learning feedback, 1336 the history of points cashed out to a card.
 */
public class UserPointGroupSheetAgent extends UserPagedAgent {

	@Override
	protected PointGroupSheetInfo CreateTmpData() {
		return new PointGroupSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		int dataType = (Integer) Args.get(DATATYPE);
		String page = arg(Args, "page");
		String str = "";
		switch (dataType) {
		case 1026:
			str = RemoteServer.getUserPoint(mContext, arg(Args, "jruid"), page);
			break;
		case 1311:
			str = RemoteServer.getParentExp(mContext, page);
			break;
		case 1336:
			str = RemoteServer.getPoint2CardHistory(mContext, page);
			break;
		}
		// An unlisted DataType sends no request.
		return str;
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return PointGroupSheetInfo.parser(Json, (PointGroupSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "jruid");
	}
}
