/*
 * Searches tutorship entries one page at a time: DataRequest sends key, grid, coid and page to
 * RemoteServer.getTutorshipNewseach, and Parser fills the TutorshipSearchSheetInfo that
 * CreateTmpData creates.
 */
package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TutorshipSearchSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TutorshipSearchSheetAgent extends PageableAgent {

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return TutorshipSearchSheetInfo.parser(Json, (TutorshipSearchSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey( MapCache Args)
			throws Exception {
		// Only DataType forms the key, so different search words under the same DataType share one
		// key, e.g. "DataType@9".
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String key=(String)Args.get("key");
		String grid=(String)Args.get("grid");
		String coid=(String)Args.get("coid");
		String page=(String)Args.get("page");
		return RemoteServer.getTutorshipNewseach(mContext, key, grid, coid, page);
	}

	@Override
	protected TutorshipSearchSheetInfo CreateTmpData() {
		return new TutorshipSearchSheetInfo();
	}

}
