/*
 * Retrieves a page of paper-correction entries for a user and parses them into a
 * PaperCorrectSheetInfo; the request combines jurid, ppid, psid, page and the numeric data type.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.PaperCorrectSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class PaperCorrectSheetAgent extends PageableAgent {


	@Override
	protected PaperCorrectSheetInfo CreateTmpData() {
		return new PaperCorrectSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The same DATATYPE value feeds both the server call and MakeSearchKey; if it is absent,
		// unboxing throws.
		int type = (Integer)Args.get(DATATYPE);
		String page = (String)Args.get("page");
		String ppid = (String)Args.get("ppid");
		String jurid = (String)Args.get("jurid");
		String psid = (String)Args.get("psid");
		return RemoteServer.getUserPaperCorrect(mContext,jurid, ppid, psid,page,type);
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return PaperCorrectSheetInfo.parser(Json, (PaperCorrectSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// ppid and psid are left out, so every paper with the same data type maps to one key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
