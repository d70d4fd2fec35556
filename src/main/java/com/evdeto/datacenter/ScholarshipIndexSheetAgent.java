/*
 * Requests a page of scholarship index entries filtered by ecid, coid and an integer type, and
 * parses them into a ScholarshipIndexSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.scholarship.info.ScholarshipIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ScholarshipIndexSheetAgent extends PageableAgent {

	@Override
	protected ScholarshipIndexSheetInfo CreateTmpData() {
		return new ScholarshipIndexSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String ecid = (String)Args.get("ecid");
		String coid = (String)Args.get("coid");
		// This "type" entry is separate from DATATYPE and must be an Integer; if it is missing,
		// unboxing throws NullPointerException.
		int type = (Integer)Args.get("type");
		String page = (String)Args.get("page");
		return RemoteServer.getScholarshipIndex(mContext,ecid,coid,type,page);
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return ScholarshipIndexSheetInfo.parser(Json, (ScholarshipIndexSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key uses DATATYPE, not the "type" filter, so two type values share a key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
