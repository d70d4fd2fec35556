/*
 * Supplies pages of comments. DataRequest passes an int "type", a String "id" and "page" to
 * RemoteServer.getCommentList, and Parser fills an ExamCommentsSheetInfo, the type CreateTmpData
 * makes, from the returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.ExamCommentsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ExamCommentsSheetAgent extends PageableAgent {

	@Override
	protected ExamCommentsSheetInfo CreateTmpData() {
		return new ExamCommentsSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ExamCommentsSheetInfo.parser(Json, (ExamCommentsSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Unlike "id" and "page", "type" is unboxed, so it must be present as an Integer or the
		// call throws.
		int type = (Integer) Args.get("type");
		String id = (String) Args.get("id"); 
		String page = (String) Args.get("page");
		return RemoteServer.getCommentList(mContext, type, id,page);
	}

}
