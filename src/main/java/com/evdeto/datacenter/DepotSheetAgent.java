/*
 * Supplies several paper lists that share one parser. DataRequest reads the common arguments up
 * front, then picks a RemoteServer call by the DataType argument, and Parser fills a
 * DepotSheetInfo from whatever JSON came back. Each branch uses only some of the arguments read,
 * and the search key depends on DataType alone.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.DepotSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.MapCache;

public class DepotSheetAgent extends PageableAgent {

	@Override
	protected DepotSheetInfo CreateTmpData() {		
		return new DepotSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {		
		return DepotSheetInfo.parser(Json, (DepotSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {		
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		String nprid = (String) Args.get("nprid");
		String yid = (String) Args.get("yid");
		String mid = (String) Args.get("mid");
		String tid = (String) Args.get("tid");
		String gcmtid = (String) Args.get("gcmtid");
		String jurid = (String) Args.get("jurid");
		// DataType must be present as an Integer here, since unboxing null throws; it also selects
		// the branch below.
		int datatype = (Integer)Args.get("DataType");
		String grid = (String)Args.get("grid");
		String coid = (String)Args.get("coid");
		String result;
		// Branches are tested in order and the first equal constant wins. For example, DataType
		// equal to Constant.DataType.SearchDepotList sends only "keyword" and "page" to
		// searchDepotList. Any DataType matching none of the branches falls to getDepotList with
		// nprid, yid, mid, tid, gcmtid, grid, coid and page.
		if (Constant.DataType.ExamMySchoolPaperList == datatype) {
			result = RemoteServer.getMySchoolPaperList(mContext, jurid, grid, coid, page);
		} else if (Constant.DataType.SearchDepotList == datatype) {
			String keyword = (String)Args.get("keyword");
			result = RemoteServer.searchDepotList(mContext, keyword, page);
		} else if (Constant.DataType.TcenterPaperCorrect == datatype){
			String type = (String)Args.get("type");
			result = RemoteServer.tCenterPaperCorrect(mContext, type, page);
		} else if (475 == datatype){
			String type = (String)Args.get("type");
			String ppid = (String)Args.get("ppid");
			result = RemoteServer.getTpaperPaperCorrect(mContext, type, ppid , page);
		} else if (Constant.DataType.GetUserPaperInvite == datatype){
			String type = (String)Args.get("type");
			result = RemoteServer.getUserPaperInvite(mContext, type, jurid, page);		
		} else if (Constant.DataType.GetParentAssginMePaper == datatype) {
			String type = (String)Args.get("type");
			result = RemoteServer.getParentAssginMePaper(mContext, type, page);
		} else 
			result = RemoteServer.getDepotList(mContext, nprid, yid, mid, tid, gcmtid, grid, coid, page);
		// result is assigned on every path, including the final else, so it is always set here.
		return result;
	}

}
