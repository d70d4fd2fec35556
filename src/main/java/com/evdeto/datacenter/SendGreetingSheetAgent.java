/*
 * Requests one page of sent greetings and parses the JSON into the SendGreetingSheetInfo made by
 * CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.redenvelopegreeting.info.SendGreetingSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SendGreetingSheetAgent extends PageableAgent {

	@Override
	protected SendGreetingSheetInfo CreateTmpData() {
		return new SendGreetingSheetInfo();
	}
	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		// Only the page string and the context are sent; nothing else in Args affects the request.
		return RemoteServer.sendGreetingList(mContext, page);
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return SendGreetingSheetInfo.parser(Json, (SendGreetingSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// With DATATYPE 5 in Args the key is the DATATYPE constant, KEY_SEP, then "5"; a
		// non-Integer value throws ClassCastException.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
