/*
 * Loads a page of exam papers filtered by grid and coid and parses the result into a
 * PaperIndexSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.PaperIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/*
 * 获得能参加的考试
 */
public class PaperIndexSheetAgent extends PageableAgent {

	@Override
	protected PaperIndexSheetInfo CreateTmpData() {
		return new PaperIndexSheetInfo();
	}
	
	@Override
	protected String DataRequest(MapCache Args) {
		String grid = (String)Args.get("grid");
		String coid = (String)Args.get("coid");
		String page = (String)Args.get("page");
		String str;
		// DATATYPE is not sent with the request; it is read only when the key is built.
		str = RemoteServer.getExamPaperList(mContext,grid,coid,page);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return PaperIndexSheetInfo.parser(Json, (PaperIndexSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Keys by data type only, so changing grid or coid yields the same key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
