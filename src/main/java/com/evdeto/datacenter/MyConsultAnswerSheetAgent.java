/*
 * Supplies three consult comment or answer lists that share MyConsultAnswerSheetInfo. DataRequest
 * picks the RemoteServer call by DataType and passes only the "page" argument. Parser fills the
 * info from the JSON result.
 */
package com.evdeto.datacenter;

import com.evdeto.consult.info.MyConsultAnswerSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.MapCache;

public class MyConsultAnswerSheetAgent extends PageableAgent {

	@Override
	protected MyConsultAnswerSheetInfo CreateTmpData() {
		return new MyConsultAnswerSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return MyConsultAnswerSheetInfo.parser(Json, (MyConsultAnswerSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		// DataType must be present as an Integer, or unboxing throws before any request.
		int datatype = (Integer) Args.get("DataType");
		// Received and sent comment types each have their own call; any other DataType falls back
		// to getConsultAnswerList.
		if (Constant.DataType.GetReceivedConsultComments == datatype)
			return RemoteServer.getReceivedConsultCommentList(mContext, page);
		else if (Constant.DataType.GetSentConsultComments == datatype) 
			return RemoteServer.getSentConsultCommentList(mContext, page);
		else 
			return RemoteServer.getConsultAnswerList(mContext, page);
		
	}

}
