/*
 * Requests one page of received greetings and parses the JSON into the ReceiveGreetingSheetInfo
 * created by CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.ReceiveGreetingSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ReceiveGreetingSheetAgent extends PageableAgent {
	
	@Override
	protected ReceiveGreetingSheetInfo CreateTmpData() {
		return new ReceiveGreetingSheetInfo();
	}
	@Override
	protected String DataRequest(MapCache Args) {
		// The page is the only value read from Args for the request; null is passed if it is
		// missing.
		String page = (String) Args.get("page");
		return RemoteServer.receiveGreetingList(mContext, page);
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ReceiveGreetingSheetInfo.parser(Json, (ReceiveGreetingSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// For Args holding DATATYPE as 7, the key reads the DATATYPE constant, KEY_SEP, then "7".
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
