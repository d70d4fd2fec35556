/*
 * Fetches the exam category list from the remote server and parses it into an
 * ExamCategorySheetInfo, filling the PageableAgent hooks with a fresh sheet, a parser, a cache key
 * built from DataType and the request.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.ExamCategorySheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * @brief 考试列表处理中心
 */
public class ExamCategorySheetAgent extends PageableAgent {

	@Override
	protected ExamCategorySheetInfo CreateTmpData() {
		return new ExamCategorySheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ExamCategorySheetInfo.parser(Json, (ExamCategorySheetInfo) info);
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
		return RemoteServer.getExamCategory(mContext);
	}

}
