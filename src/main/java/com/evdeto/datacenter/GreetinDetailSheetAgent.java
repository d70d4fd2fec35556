/*
 * Supplies pages of a greeting's detail entries. DataRequest calls RemoteServer.getGreetingDetail
 * with the "gbid" and "page" arguments, and Parser fills a GreetingDetailSheetInfo from the JSON
 * that comes back.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.GreetingDetailSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class GreetinDetailSheetAgent extends PageableAgent {

	@Override
	protected GreetingDetailSheetInfo CreateTmpData() {
		return new GreetingDetailSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return GreetingDetailSheetInfo.parser(Json, (GreetingDetailSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// gbid and page are cast as String; either may be absent and is then passed on as null.
		String gbid = (String) Args.get("gbid");
		String page = (String) Args.get("page");
		return RemoteServer.getGreetingDetail(mContext, gbid, page);
	}

}
