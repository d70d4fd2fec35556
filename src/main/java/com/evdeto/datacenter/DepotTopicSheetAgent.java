/*
 * Supplies pages of depot topics. DataRequest passes "ecid", "gcmtid" and "page" from the
 * arguments to RemoteServer.getDepotTopic, and Parser fills a DepotTopicSheetInfo, the type
 * CreateTmpData creates, from the returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.DepotTopicSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class DepotTopicSheetAgent extends PageableAgent {

	@Override
	protected DepotTopicSheetInfo CreateTmpData() {
		return new DepotTopicSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return DepotTopicSheetInfo.parser(Json, (DepotTopicSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Only DataType forms the key; with DataType 3 the key is "DataType@3" whatever ecid,
		// gcmtid or page hold.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String ecid = (String) Args.get("ecid");
		String gcmtid = (String) Args.get("gcmtid");
		String page = (String) Args.get("page");
		return RemoteServer.getDepotTopic(mContext, ecid, gcmtid, page);
	}

}
