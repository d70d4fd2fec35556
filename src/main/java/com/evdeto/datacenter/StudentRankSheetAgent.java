/*
 * Loads one page of a student ranking: DataRequest reads "jurid", "type" and "page" and calls
 * RemoteServer.getStudentRankList, and Parser fills the StudentRankSheetInfo made by
 * CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.StudentRankSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class StudentRankSheetAgent extends PageableAgent {

	@Override
	protected StudentRankSheetInfo CreateTmpData() {
		return new StudentRankSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return StudentRankSheetInfo.parser(Json, (StudentRankSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@" + (Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// The value stored under "jurid" becomes the ecid argument; no "ecid" entry is read, so
		// callers must put it under "jurid".
		String ecid = (String)Args.get("jurid");
		// A missing "type" entry throws NullPointerException when unboxed into the int.
		int type = (Integer)Args.get("type");
		String page = (String)Args.get("page");
		return RemoteServer.getStudentRankList(mContext, ecid, type, page);
	}

}
