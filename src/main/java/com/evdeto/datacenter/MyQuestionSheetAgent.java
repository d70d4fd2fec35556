/*
 * Loads a student's question list for a class through RemoteServer and fills a QuestionSheetInfo
 * from the returned JSON; the lookup key is built from the data type alone.
 */
package com.evdeto.datacenter;

import com.evdeto.lesson.info.QuestionSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class MyQuestionSheetAgent extends PageableAgent {
	
	@Override
	protected QuestionSheetInfo CreateTmpData() {
		return new QuestionSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String clid = (String)Args.get("clid");
		String page = (String)Args.get("page");
		String str;
		// Unboxing throws NullPointerException when DATATYPE is missing from Args.
		int type = (Integer)Args.get(DATATYPE);
		str = RemoteServer.getStudentQuestionList(mContext,clid,type);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return QuestionSheetInfo.parser(Json, (QuestionSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Yields the DATATYPE constant, KEY_SEP, then the type number, so clid does not affect the
		// key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
