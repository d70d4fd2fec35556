/*
 * Serves several teacher list requests through one agent: DataRequest switches on DataType to
 * choose the RemoteServer call and its Args entries, and Parser fills a TeacherIndexSheetInfo made
 * by CreateTmpData. A DataType not listed returns an empty string.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TeacherIndexSheetAgent extends PageableAgent {

	@Override
	protected TeacherIndexSheetInfo CreateTmpData() {
		return new TeacherIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return TeacherIndexSheetInfo.parser(Json, (TeacherIndexSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String result ="";
		int type = (Integer)Args.get("DataType");
		// page and grid are declared in case 1050 but reused by later cases, because the switch
		// body is one scope; each later case assigns them before use, so moving those declarations
		// breaks compilation of the later cases.
		switch(type){
		case 1050:
			String key=(String)Args.get(("key"));
			String page=(String)Args.get(("page"));
			// For a search, the grid argument is read from the "id" entry, not from "grid".
			String grid=(String)Args.get(("id"));
			String coids=(String)Args.get(("coids"));
			result = RemoteServer.search(mContext, key, page, grid, coids,type);
		break;
		case 1080:
			String lvid = (String)Args.get(("lvid"));
		 page = (String)Args.get(("page"));
		grid = (String)Args.get(("grid"));
		String coid=(String)Args.get(("coid"));
		// Here "type" is read as a String, separate from the int DataType.
		String teachertype=(String)Args.get(("type"));
		result = RemoteServer.getTeacherIndex(mContext, lvid, page, grid, coid,teachertype);
		break;
		case 1418:
		case 1419:
			String s = (String)Args.get(("key"));
			page = (String)Args.get(("page"));
			String upid = (String)Args.get(("upid"));
			String id = (String)Args.get(("id"));
			// Cases 1418 and 1419 share this call and pass the DataType on as its last argument.
			result = RemoteServer.getExamPrePaperCorrect(mContext, page,id,upid,type);
			break;
		case 1804:
			grid=(String)Args.get(("grid"));
			coid=(String)Args.get(("coid"));
			String utcid=(String)Args.get(("utcid"));
			page=(String)Args.get(("page"));
			result = RemoteServer.GetFindTeacherMore(mContext, grid, coid, utcid, page);
			break;
		}
		return result;
	}

}
