/*
 * Supplies pages of class papers. DataRequest gathers "type", "gcmtid", "grid", "coid" and "page"
 * and calls RemoteServer.getClassPaper, and Parser fills an ExamPaperSheetInfo from the result.
 * The search key depends only on DataType.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.ExamPaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ExamPaperSheetAgent extends PageableAgent {

	@Override
	protected ExamPaperSheetInfo CreateTmpData() {		
		return new ExamPaperSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {	
		return ExamPaperSheetInfo.parser(Json, (ExamPaperSheetInfo) info);	
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {		
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// type defaults to 0. If "type" is missing (unboxing null) or is not an Integer, the
		// exception is caught and 0 is sent instead.
		int type = 0;
		try {
			type =  (Integer) Args.get("type");
		} catch(Exception e) {
			
		}
		String gcmtid = (String) Args.get("gcmtid");
		String grid = (String) Args.get("grid");
		String coid = (String) Args.get("coid");
		String pape = (String) Args.get("page");
		return RemoteServer.getClassPaper(mContext, type, gcmtid, grid, coid, pape);
	}

}
