/*
 * Supplies the depot index list. DataRequest calls RemoteServer.getDepotIndex with an int "type"
 * and a String "ecid" and passes no page argument. Parser fills a DepotIndexSheetInfo from the
 * JSON result.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.DepotIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class DepotIndexSheetAgent extends PageableAgent {

	@Override
	protected DepotIndexSheetInfo CreateTmpData() {
		return new DepotIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return DepotIndexSheetInfo.parser(Json, (DepotIndexSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {				
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Unboxing requires "type" to be present as an Integer: a missing value throws
		// NullPointerException and a String value throws ClassCastException.
		int type = (Integer) Args.get("type");
		String ecid = (String) Args.get("ecid");
		return RemoteServer.getDepotIndex(mContext, type, ecid);
	}
}
