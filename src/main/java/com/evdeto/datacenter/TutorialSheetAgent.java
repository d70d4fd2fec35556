/*
 * Loads one page of a tutorial list: DataRequest sends the "page" entry to
 * RemoteServer.getTutorialList, and Parser fills the TutorialSheetInfo made by CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.TutorialSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TutorialSheetAgent  extends PageableAgent{

	@Override
	protected TutorialSheetInfo CreateTmpData() {
		return new TutorialSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		// The cast requires info to be a TutorialSheetInfo, matching what CreateTmpData returns;
		// any other type throws ClassCastException.
		return TutorialSheetInfo.parser(Json, (TutorialSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey( MapCache Args)
			throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page=(String)Args.get("page");
		return RemoteServer.getTutorialList(mContext, page);
	}

}
