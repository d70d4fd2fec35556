/*
 * Serves several paper lists through one agent: DataRequest picks a RemoteServer call by the
 * numeric data type, and every response is parsed into a PaperSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.exam.info.PaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class PaperSheetAgent extends PageableAgent {

	@Override
	protected PaperSheetInfo CreateTmpData() {
		return new PaperSheetInfo();
	}
	
	@Override
	protected String DataRequest(MapCache Args) {
		int type = (Integer)Args.get(DATATYPE);
		String str;
		String page = (String)Args.get("page");
		// For example, a type of 1515 sends grid and coid with the page, while a type such as 1000
		// matches none of the numbers and falls to the last branch.
		if( 1405 == type ){
			str = RemoteServer.getOlmathList(mContext,(String)Args.get("cid"), page);
		}else if( 1460 == type ){
			str = RemoteServer.getTeacherPaper(mContext, (String)Args.get("turid"), page);
		}else if( 1460 == type ){
			str = RemoteServer.getTeacherPaper(mContext, (String)Args.get("turid"), page);
		}else if( 1515 == type ){
			str = RemoteServer.getPaperListForAssgin2Child(mContext, (String)Args.get("grid"), (String)Args.get("coid"), page);
		}else{
			// Here "type" is a separate string entry, distinct from the integer stored under
			// DATATYPE.
			str = RemoteServer.getBetList(mContext, (String)Args.get("type"), (String)Args.get("yid"), (String)Args.get("coid"), (String)Args.get("tid"), page);
		}
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return PaperSheetInfo.parser(Json, (PaperSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Each data type gets its own key, such as the DATATYPE constant, KEY_SEP and "1405".
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
