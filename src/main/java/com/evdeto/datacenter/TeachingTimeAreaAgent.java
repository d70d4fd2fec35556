/*
 * Loads teaching time and area data into a TeachingTimeAreaSheetInfo; DataRequest ignores Args, so
 * only DataType, through MakeSearchKey, tells calls apart.
 */
package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TeachingTimeAreaSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TeachingTimeAreaAgent  extends PageableAgent{

	@Override
	protected TeachingTimeAreaSheetInfo CreateTmpData() {
		return new TeachingTimeAreaSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return TeachingTimeAreaSheetInfo.parser(Json, (TeachingTimeAreaSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey( MapCache Args)
			throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest( MapCache Args) {
		// The request is built from mContext alone, so "page" and other entries change nothing
		// here.
		return RemoteServer.getOtoInfo(mContext);
	}

}
