/*
 * Fetches one page of received red envelopes via RemoteServer, with the page string as the only
 * argument besides the context, and parses it into a ReceivedRedEnvelopeSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ReceivedRedEnvelopeSheetAgent extends PageableAgent {
	/*
	 * 红包列表,获得当前用户有的发奖列表
	 */

	@Override
	protected ReceivedRedEnvelopeSheetInfo CreateTmpData() {
		return new ReceivedRedEnvelopeSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String str;
		String page = (String)Args.get("page");
		str = RemoteServer.getReceivedRedEnvelopeList(mContext,page);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		// A false result from the static parser is returned unchanged to the caller.
		return ReceivedRedEnvelopeSheetInfo.parser(Json, (ReceivedRedEnvelopeSheetInfo)info);
	}
	
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key holds no page number, so all pages share the same key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
