/*
 * Supplies pages of the my-collect list. DataRequest fetches the page named by the "page" argument
 * through RemoteServer.getMyCollectList, and Parser fills a MyCollectSheetInfo from the returned
 * JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.MyCollectSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class MyCollectSheetAgent extends PageableAgent {

	@Override
	protected MyCollectSheetInfo CreateTmpData() {
		return new MyCollectSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return MyCollectSheetInfo.parser(Json, (MyCollectSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// DataType is the only part of the key; the page number does not enter it.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		return RemoteServer.getMyCollectList(mContext, page);
	}

}
