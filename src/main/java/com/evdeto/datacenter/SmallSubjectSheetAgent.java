/*
 * Loads the list returned by RemoteServer.getMySetPaperList into a SmallSubjectSheetInfo:
 * DataRequest gathers eight String filters from Args for that call, and Parser fills the sheet
 * that CreateTmpData creates.
 */
package com.evdeto.datacenter;

import com.evdeto.user.teacher.info.SmallSubjectSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class SmallSubjectSheetAgent extends PageableAgent {

	@Override
	protected SmallSubjectSheetInfo CreateTmpData() {
		return new SmallSubjectSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return SmallSubjectSheetInfo.parser(Json, (SmallSubjectSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)  throws Exception{
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest( MapCache Args) {
		// Unlike most agents in this package, no "page" entry is read here.
		String ppid=(String) Args.get("ppid");
		String yid=(String) Args.get("yid");
		String jprid=(String) Args.get("jprid");
		String grid=(String) Args.get("grid");
		String coid=(String) Args.get("coid");
		String tid=(String) Args.get("tid");
		String name=(String) Args.get("name");
		String school=(String) Args.get("school");
		// tid is passed before coid, the reverse of the order they are read above; the call's
		// parameter order, not the read order, decides which value lands where.
		return RemoteServer.getMySetPaperList(mContext,ppid,yid,jprid,grid,tid,coid,name,school);
	}

}
