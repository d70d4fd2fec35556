/*
 * Supplies pages of one consult question's detail. DataRequest reads "cqid" and "page" from the
 * arguments and calls RemoteServer.getConsultQuestionDetail, and Parser fills a
 * ConsultQuestionDetailSheetInfo from the JSON. The info handed to Parser must be the type
 * CreateTmpData builds, or the cast fails.
 */
package com.evdeto.datacenter;

import com.evdeto.consult.info.ConsultQuestionDetailSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ConsultQuestionDetailSheetAgent extends PageableAgent {

	@Override
	protected ConsultQuestionDetailSheetInfo CreateTmpData() {
		return new ConsultQuestionDetailSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {		
		return ConsultQuestionDetailSheetInfo.parser(Json, (ConsultQuestionDetailSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {		
		// The key carries only DataType, so different cqid or page values produce the same key,
		// for example "DataType@7".
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String cqid = (String) Args.get("cqid");
		String page = (String) Args.get("page");
		return RemoteServer.getConsultQuestionDetail(mContext, cqid, page);
	}
}
