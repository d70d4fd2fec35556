/*
 * Serves three resource lists through one agent: DataRequest switches on the data type, and each
 * reply is parsed into a ResSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.lesson.info.ResSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ResSheetAgent extends PageableAgent {
	
	@Override
	protected ResSheetInfo CreateTmpData() {
		return new ResSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String str = "";
		int type = (Integer)Args.get(DATATYPE);
		String page = (String)Args.get("page");
		// Types 1361 and 1454 send only the page, 1363 sends clid and a kind instead, and any
		// other type returns the empty string without a request.
		switch(type){
		case 1361:
			str = RemoteServer.getPcResList(mContext,page);
			break;
		case 1363:
			String clid = (String)Args.get("clid");
			// kind comes from the "type" entry, an Integer separate from DATATYPE; if it is
			// missing, unboxing throws NullPointerException.
			int kind = (Integer)Args.get("type");
			str = RemoteServer.getResList(mContext,clid,kind);
			break;
		case 1454:
			str = RemoteServer.getPhotoSearchList(mContext, page);
			break;
		}
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return ResSheetInfo.parser(Json, (ResSheetInfo)info);
	}
	
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
