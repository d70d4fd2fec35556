/*
 * Loads the comments list for the turid and page in Args and parses the reply into the
 * CommentsSheetInfo that CreateTmpData returns.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.CommentsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class CommentsSheetAgent extends PageableAgent {

	@Override
	protected CommentsSheetInfo CreateTmpData() {
		return new CommentsSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return CommentsSheetInfo.parser(Json, (CommentsSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Only DataType forms the key; turid and page, which the request uses, are left out, so
		// requests for different turid or page values get the same key.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String turid = (String) Args.get("turid");
		String page = (String) Args.get("page");
		return RemoteServer.getTeacherComments(mContext, turid, page);
	}
}
