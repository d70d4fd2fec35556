package com.evdeto.datacenter;

import com.evdeto.user.teacher.info.AssisSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * Loads the AssisSheetInfo list for the "clid" in Args. The cache key uses DataType and clid, so
 * different clid values have their own keys.
 */
public class AssisSheetAgent extends PageableAgent {

	@Override
	protected AssisSheetInfo CreateTmpData() {
		return new AssisSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return AssisSheetInfo.parser(Json,
				(AssisSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer)Args.get("DataType") + "@clid@" + (String)Args.get("clid");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String clid =(String) Args.get("clid");
		return RemoteServer.getAssisList(mContext,clid);
	}
}
