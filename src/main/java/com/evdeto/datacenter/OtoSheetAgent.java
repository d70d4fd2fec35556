/*
 * Fetches one page of the OtoSheetInfo list from RemoteServer, with the page string as the only
 * argument besides the context, and Parser hands the JSON to OtoSheetInfo.parser.
 */
package com.evdeto.datacenter;

import com.evdeto.user.teacher.info.OtoSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class OtoSheetAgent extends PageableAgent {
	
	@Override
	protected OtoSheetInfo CreateTmpData() {
		return new OtoSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get("page");
		String str;
		str = RemoteServer.getOtoList(mContext,page);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		// The cast assumes info came from CreateTmpData; any other ListPageAble type throws
		// ClassCastException.
		return OtoSheetInfo.parser(Json, (OtoSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// With DATATYPE mapped to 3 in Args, the key is the DATATYPE constant as text, then
		// KEY_SEP, then "3".
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
