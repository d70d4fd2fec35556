/*
 * Supplies the pageable list of the user's own consult questions. DataRequest fetches one page
 * through RemoteServer.getConsultMyQuestion using the "page" argument. Parser then fills a
 * ConsoultQuestionSheetInfo, the type CreateTmpData builds, from the returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.consult.info.ConsoultQuestionSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ConsultMyQuestionSheetAgent  extends PageableAgent {

	@Override
	protected ConsoultQuestionSheetInfo CreateTmpData() {
		return new ConsoultQuestionSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ConsoultQuestionSheetInfo.parser(Json, (ConsoultQuestionSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// A missing DataType casts to null and yields "DataType@null"; DataType 5 gives
		// "DataType@5".
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		return RemoteServer.getConsultMyQuestion(mContext, page);
	}
}
