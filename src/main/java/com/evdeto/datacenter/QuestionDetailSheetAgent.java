/*
 * Loads a page of detail entries for one qqid and parses them into a QuestionDetailSheetInfo; a
 * boolean flag in Args shapes the request.
 */
package com.evdeto.datacenter;

import com.evdeto.question.info.QuestionDetailSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class QuestionDetailSheetAgent extends PageableAgent {
	
	@Override
	protected QuestionDetailSheetInfo CreateTmpData() {
		return new QuestionDetailSheetInfo();
	}
	
	@Override
	protected String DataRequest(MapCache Args) {
		String qqid = (String)Args.get("qqid");
		// The "question" entry must be a Boolean; a missing one throws NullPointerException on
		// unboxing.
		boolean question = (Boolean)Args.get("question");
		String page = (String)Args.get("page");
		return RemoteServer.getQuestionDetail(mContext,qqid,question,page);
	}
	
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return QuestionDetailSheetInfo.parser(Json, (QuestionDetailSheetInfo)info);
	}
	
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// qqid is not part of the key, so different questions with the same data type share it.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
