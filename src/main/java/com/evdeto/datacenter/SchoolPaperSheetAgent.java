/*
 * Requests a page of papers filtered by ssid, grid and coid, and parses the reply into a
 * SchoolPaperSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.SchoolPaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SchoolPaperSheetAgent extends PageableAgent {
	/*
	 * 根据中学,年级,科目获得试卷
	 */
	
	@Override
	protected SchoolPaperSheetInfo CreateTmpData() {
		return new SchoolPaperSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get("page");
		String ssid = (String)Args.get("ssid");
		String grid = (String)Args.get("grid");
		String coid = (String)Args.get("coid");
		// The call order differs from the reading order: ssid, grid, coid, then page.
		return RemoteServer.getSchoolPaperList(mContext,ssid,grid,coid,page);
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		// The cast requires info to be a SchoolPaperSheetInfo, as CreateTmpData returns.
		return SchoolPaperSheetInfo.parser(Json, (SchoolPaperSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// None of the three filters enter the key, so only the data type separates keys.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
