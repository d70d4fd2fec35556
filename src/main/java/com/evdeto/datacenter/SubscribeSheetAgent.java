/*
 * Loads one page of a subscription list: DataRequest sends the "page" entry to
 * RemoteServer.getSubscribeList, and Parser fills the SubscribeSheetInfo that CreateTmpData
 * creates.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.SubscribeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SubscribeSheetAgent extends PageableAgent {

	@Override
	protected SubscribeSheetInfo CreateTmpData() {
		return new SubscribeSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return SubscribeSheetInfo.parser(Json, (SubscribeSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		// Pages share one key, since only DataType goes in: DataType 7 gives "DataType@7" for page
		// 1 and page 2 alike.
		return "DataType@" +(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page=(String) Args.get("page");
		return RemoteServer.getSubscribeList(mContext, page);
	}

}
