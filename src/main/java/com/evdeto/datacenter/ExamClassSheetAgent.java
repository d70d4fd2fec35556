/*
 * Supplies exam class lists parsed into TutorshipSheetInfo. DataRequest chooses between two
 * RemoteServer calls by the DataType argument and forwards DataType itself. Parser fills the info
 * from the returned JSON, and the key is built from DataType only.
 */
package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.MapCache;

public class ExamClassSheetAgent extends PageableAgent {

	@Override
	protected TutorshipSheetInfo CreateTmpData() {
		return new TutorshipSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return TutorshipSheetInfo.parser(Json, (TutorshipSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String epid = (String) Args.get("epid");
		String id = (String) Args.get("id");
		String page = (String) Args.get("page");
		// DataType must be an Integer here; unboxing a missing value throws NullPointerException
		// before any request is sent.
		int dataType = (Integer) Args.get("DataType");
		// The four listed paper and subject class types are looked up by "id" through
		// getExamPaperClass. Any other DataType is looked up by "epid" through getExamClass, and
		// both calls also receive the page and DataType.
		if (Constant.DataType.ExamPaperClass == dataType ||
				Constant.DataType.ExamPaperRcmdClass == dataType ||
				Constant.DataType.ExamSubjectClass == dataType||
				Constant.DataType.ExamSubjectRcmdClass == dataType)
			return RemoteServer.getExamPaperClass(mContext, id, page, (Integer) Args.get("DataType"));
		else
			return RemoteServer.getExamClass(mContext, epid, page, (Integer) Args.get("DataType"));
	}

}
