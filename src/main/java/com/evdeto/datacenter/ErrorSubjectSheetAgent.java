/*
 * Supplies pages of the error subject list. DataRequest passes the "jurid", "coid" and "page"
 * arguments to RemoteServer.getErrorSubjectList, and Parser fills an ErrorSubjectSheetInfo from
 * the JSON result.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.ErrorSubjectSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ErrorSubjectSheetAgent extends PageableAgent {

	@Override
	protected ErrorSubjectSheetInfo CreateTmpData() {
		return new ErrorSubjectSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ErrorSubjectSheetInfo.parser(Json, (ErrorSubjectSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// All three arguments are cast as String; a missing one reaches the request as null, while
		// a non-String value throws ClassCastException.
		String jurid = (String) Args.get("jurid");
		String coid = (String) Args.get("coid");
		String page = (String) Args.get("page");
		return RemoteServer.getErrorSubjectList(mContext, jurid, coid, page);
	}

}
