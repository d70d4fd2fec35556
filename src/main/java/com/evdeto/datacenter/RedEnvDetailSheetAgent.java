/*
 * Loads a page of detail rows for one red envelope, identified by rbid, and parses them into a
 * RedEnvDetailSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.RedEnvDetailSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class RedEnvDetailSheetAgent extends PageableAgent {

	@Override
	protected RedEnvDetailSheetInfo CreateTmpData() {
		return new RedEnvDetailSheetInfo();
	}
	@Override
	protected String DataRequest(MapCache Args) {
		String rbid = (String) Args.get("rbid");
		String page = (String) Args.get("page");
		// rbid and page are both sent as strings read without checks, so a missing entry arrives
		// as null.
		return RemoteServer.redEnvDetail(mContext,rbid, page);
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return RedEnvDetailSheetInfo.parser(Json, (RedEnvDetailSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// rbid is not in the key, so details of different envelopes with one data type share a
		// key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
