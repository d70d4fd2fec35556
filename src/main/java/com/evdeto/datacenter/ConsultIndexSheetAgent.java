/*
 * Loads the consult index list for the page and ccid in Args and parses the reply into the
 * ConsultIndexSheetInfo that CreateTmpData returns, passing the context on to the parser.
 */
package com.evdeto.datacenter;

import com.evdeto.consult.info.ConsultIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ConsultIndexSheetAgent extends PageableAgent {

	@Override
	protected ConsultIndexSheetInfo CreateTmpData() {
		return new ConsultIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ConsultIndexSheetInfo.parser(Json,
				(ConsultIndexSheetInfo) info, mContext);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Only DataType forms the key; page and ccid, which the request uses, are left out, so
		// requests for different page or ccid values get the same key.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		String ccid = (String) Args.get("ccid");
		return RemoteServer.getConsultIndex(mContext, page, ccid);
	}
}
