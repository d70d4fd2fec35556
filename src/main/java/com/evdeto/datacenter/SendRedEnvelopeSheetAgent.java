/*
 * Loads pages of a sent red envelope list: DataRequest fetches the JSON text for the page held
 * under "page", and Parser fills the empty SendRedEnvelopeSheetInfo that CreateTmpData creates.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.SendRedEnvelopeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SendRedEnvelopeSheetAgent extends PageableAgent {

	@Override
	protected SendRedEnvelopeSheetInfo CreateTmpData() {
		return new SendRedEnvelopeSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return SendRedEnvelopeSheetInfo.parser(Json, (SendRedEnvelopeSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		// Only DataType enters the key, so DataType 5 gives "DataType@5" whatever the page; a
		// missing entry concatenates as "DataType@null" instead of throwing.
		return "DataType@" +(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get(("page"));
		return RemoteServer.getSendRedEnvelopeList(mContext, page);
	}

}
