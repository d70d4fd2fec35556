/*
 * Serves two question-list sources through one agent: DataRequest switches on the data type,
 * either a keyword search or a list filtered by qcid, coid and gcmtid, and both replies are parsed
 * into a QuestionListItemSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class QuestionListItemSheetAgent extends PageableAgent {
	
	@Override
	protected QuestionListItemSheetInfo CreateTmpData() {
		return new QuestionListItemSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// Stays empty for any data type other than 1049 or 1192, so no request is made and the
		// empty string is returned.
		String str = "";
		int type = (Integer)Args.get(DATATYPE);
		switch (type){
		case 1049:
			String key = (String)Args.get("key");
			// The "id" entry is read into qcid and passed after page, with the data type itself as
			// the last argument of the search call.
			String qcid = (String)Args.get("id");
			String coids = (String)Args.get("coids");
			String page = (String)Args.get("page");
			str = RemoteServer.search(mContext,key,page,qcid,coids,type);
			break;
		case 1192:
			String gcmtid = (String)Args.get("gcmtid");
			// This branch reads the "qcid" entry into gradeId and passes it before coid and
			// gcmtid.
			String gradeId = (String) Args.get("qcid");
			String coid = (String)Args.get("coid");
			String pageIndex = (String)Args.get("page");
			str = RemoteServer.getQuestionList(mContext, gradeId, coid,gcmtid, pageIndex);
			break;
		}
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return QuestionListItemSheetInfo.parser(Json, (QuestionListItemSheetInfo)info);
	}
	
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
