/*
 * Fetches and parses one page of a series list: DataRequest passes the "grid", "coid" and "page"
 * entries to RemoteServer.getTutorShipIndexV4D9, and Parser fills the SeriesSheetInfo that
 * CreateTmpData supplies.
 */
package com.evdeto.datacenter;

import com.evdeto.tutorship.info.SeriesSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SeriesSheetAgent extends PageableAgent {

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return SeriesSheetInfo.parser(Json, (SeriesSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		// Keyed by DataType only, e.g. 12 gives "DataType@12"; a non-Integer value throws
		// ClassCastException, which the throws clause lets out.
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Missing entries reach the server call as null, since a String cast accepts null.
		String grid = (String) Args.get("grid");
		String coid = (String) Args.get("coid");
		String page = (String) Args.get("page");
		return RemoteServer.getTutorShipIndexV4D9(mContext, grid, coid, page);
	}

	@Override
	protected SeriesSheetInfo CreateTmpData() {
		return new SeriesSheetInfo();
	}

}
