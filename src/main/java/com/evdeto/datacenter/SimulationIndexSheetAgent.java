/*
 * Loads one page of a simulation index: DataRequest reads "type", "ecid" and "page" and calls
 * RemoteServer.getSimulationIndex, and Parser fills the SimulationIndexSheetInfo made by
 * CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.SimulationIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SimulationIndexSheetAgent extends PageableAgent {

	@Override
	protected SimulationIndexSheetInfo CreateTmpData() {
		return new SimulationIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json,
			ListPageAble<?> info,MapCache Args) {
		return SimulationIndexSheetInfo.parser(Json, (SimulationIndexSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@"+ (Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// "type" must hold an Integer, because unboxing a missing entry into the int throws
		// NullPointerException; the String reads below pass null on instead.
		int type = (Integer)Args.get("type");
		String ecid = (String)Args.get("ecid");
		String page = (String)Args.get("page");
		return RemoteServer.getSimulationIndex(mContext, type, ecid, page);
	}

}
