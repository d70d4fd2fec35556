/*
 * Loads one page of training entries: DataRequest sends grid, ptid, coid and page to
 * RemoteServer.getTrainingMore, and Parser fills the TrainingSheetInfo made by CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.TrainingSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TrainingSheetAgent extends PageableAgent {

	@Override
	protected TrainingSheetInfo CreateTmpData() {
		return new TrainingSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return TrainingSheetInfo.parser(Json, (TrainingSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)
			throws Exception {
		// Keyed by DataType alone, e.g. 3 gives "DataType@3"; a missing entry concatenates as
		// "DataType@null" rather than throwing.
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String grid=(String) Args.get("grid");
		String ptid=(String) Args.get("ptid");
		String coid=(String) Args.get("coid");
		String page=(String) Args.get("page");
		return RemoteServer.getTrainingMore(mContext, grid, ptid, coid, page);
	}

}
