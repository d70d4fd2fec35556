/*
 * Loads one page of teacher types: DataRequest sends page, grid and coid to
 * RemoteServer.getTeacherTypeIndex, and Parser fills the TeacherTypeSheetInfo that CreateTmpData
 * creates.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.TeacherTypeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TeacherTypeSheetAgent extends PageableAgent {

	@Override
	protected TeacherTypeSheetInfo CreateTmpData() {
		return new TeacherTypeSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return TeacherTypeSheetInfo.parser(Json, (TeacherTypeSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey( MapCache Args)
			throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest( MapCache Args) {
		String page = (String)Args.get(("page"));
		String grid = (String)Args.get(("grid"));
		// The "coid" entry fills the coids argument; missing entries go through as null.
		String coids = (String)Args.get(("coid"));
		return RemoteServer.getTeacherTypeIndex(mContext, page, grid, coids);
	}

}
