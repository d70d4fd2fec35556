/*
 * Supplies pages for the ForcastIndexSheetInfo list. DataRequest passes "ecid", "coid" and "page"
 * to RemoteServer.getForcastIndex, and Parser fills the info, the type built by CreateTmpData,
 * from the returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.ForcastIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ForcastIndexSheetAgent extends PageableAgent {

	@Override
	protected ForcastIndexSheetInfo CreateTmpData() {
		return new ForcastIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ForcastIndexSheetInfo.parser(Json, (ForcastIndexSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key ignores ecid, coid and page; DataType 9 gives "DataType@9".
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String ecid = (String) Args.get("ecid");
		String coid = (String) Args.get("coid");
		String page = (String) Args.get("page");
		return RemoteServer.getForcastIndex(mContext, ecid, coid, page);
	}

}
