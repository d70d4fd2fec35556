/*
 * Fetches the region list in a single request that sends only the context, then parses it into a
 * RegionSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.city.info.RegionSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class RegionSheetAgent extends PageableAgent {
	/*
	 * 获得省份列表
	 */
	@Override
	protected RegionSheetInfo CreateTmpData() {
		return new RegionSheetInfo();
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Args is ignored, so no page or filter reaches the server.
		return RemoteServer.getRegion(mContext);
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return RegionSheetInfo.parser(Json, (RegionSheetInfo)info);
	}
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Keyed by the "MapKey" entry rather than DATATYPE; with MapKey 2 the key is "MapKey",
		// KEY_SEP, then "2".
		return new StringBuilder().append("MapKey").append(KEY_SEP).append((Integer)Args.get("MapKey")).toString();
	}
}
