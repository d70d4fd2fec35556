/*
 * Requests a page of preview papers, passing the numeric data type along, and parses the JSON into
 * a PrePaperSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.PrePaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class PrePaperSheetAgent extends PageableAgent {
	/*
	 * 预览试卷列表
	 */
	
	@Override
	protected PrePaperSheetInfo CreateTmpData() {
		return new PrePaperSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String str;
		String page = (String)Args.get("page");
		// Read after page; unboxing throws NullPointerException if DATATYPE is absent.
		int type = (Integer)Args.get(DATATYPE);
		str = RemoteServer.getPrePaperList(mContext,page,type);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return PrePaperSheetInfo.parser(Json, (PrePaperSheetInfo)info);
	}
	
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Because the same type goes to the server and into the key, each list type has its own
		// key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
