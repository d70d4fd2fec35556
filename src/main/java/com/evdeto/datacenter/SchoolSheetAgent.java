/*
 * Fetches a page of schools for one seid and parses the JSON into a SchoolSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.SchoolSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SchoolSheetAgent extends PageableAgent {
	
	@Override
	protected SchoolSheetInfo CreateTmpData() {
		return new SchoolSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get("page");
		String seid = (String)Args.get("seid");
		// seid comes before page in the call, the reverse of the reading order.
		return RemoteServer.getSchoolList(mContext,seid,page);
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return SchoolSheetInfo.parser(Json, (SchoolSheetInfo)info);
	}
	
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Keys by data type only; a missing DATATYPE writes "null" into the key instead of
		// throwing.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
