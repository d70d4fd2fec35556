/*
 * Loads the answer detail list for the caid and page in Args and parses the reply into the
 * ConsultAnswerDetailSheetInfo that CreateTmpData returns.
 */
package com.evdeto.datacenter;

import com.evdeto.consult.info.ConsultAnswerDetailSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ConsultAnswerDetailSheetAgent extends PageableAgent {

	@Override
	protected ConsultAnswerDetailSheetInfo CreateTmpData() {
		return new ConsultAnswerDetailSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ConsultAnswerDetailSheetInfo.parser(Json,
				(ConsultAnswerDetailSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Only DataType forms the key; caid and page, which the request uses, are left out, so
		// requests for different caid or page values get the same key.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String caid = (String) Args.get("caid");
		String page = (String) Args.get("page");
		return RemoteServer.getConsultAnswerDetail(mContext, caid, page);
	}
}
