/*
 * Supplies pages of the MyIntegralSheetInfo list. DataRequest passes the "type" and "page"
 * arguments, both as Strings, to RemoteServer.getMyIntegral, and Parser fills the info from the
 * returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.MyIntegralSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class MyIntegralSheetAgent extends PageableAgent {

	@Override
	protected MyIntegralSheetInfo CreateTmpData() {
		return new MyIntegralSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return MyIntegralSheetInfo.parser(Json, (MyIntegralSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}
	
	/**
	 * Adds nothing to PageableAgent's Build and passes oldinfo, tmpinfo and Args through
	 * unchanged.
	 */
	@Override
	protected void Build(ListPageAble oldinfo, ListPageAble tmpinfo,
			MapCache Args) throws Exception {
		super.Build(oldinfo, tmpinfo, Args);
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		// Here "type" is read as a String, and a missing value reaches the request as null.
		String type = (String)Args.get("type");
		return RemoteServer.getMyIntegral(mContext, type, page);
	}

}
