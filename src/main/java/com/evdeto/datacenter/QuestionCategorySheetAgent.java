/*
 * Fetches the question category list from the remote server and parses it into a
 * QuestionCategorySheetInfo through the same PageableAgent hooks as the exam list: a fresh sheet,
 * a parser, a DataType cache key and the request.
 */
package com.evdeto.datacenter;

import com.evdeto.question.info.QuestionCategorySheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class QuestionCategorySheetAgent extends PageableAgent {

	@Override
	protected QuestionCategorySheetInfo CreateTmpData() {
		return new QuestionCategorySheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return QuestionCategorySheetInfo.parser(Json, (QuestionCategorySheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Args must hold an Integer under DataType; if it is absent, the key reads
		// "DataType@null".
		return "DataType@" + (Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Args are not used, so the request depends only on the context.
		return RemoteServer.getQustionCategory(mContext);
	}

}
