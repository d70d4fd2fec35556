/*
 * Fetches scholarship categories for one ecid and parses them into a CategorySheetInfo; no page is
 * sent.
 */
package com.evdeto.datacenter;

import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ScholarshipCategorySheetAgent extends PageableAgent {

	@Override
	protected CategorySheetInfo CreateTmpData() {
		return new CategorySheetInfo();
	}
	
	@Override
	protected String DataRequest(MapCache Args) {
		String ecid = (String)Args.get("ecid");
		// Only ecid is read from Args; page and DATATYPE play no part in the request.
		return RemoteServer.getScholarshipCategory(mContext,ecid);
	}
	
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return CategorySheetInfo.parser(Json, (CategorySheetInfo)info);
	}
	
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Since ecid is absent from the key, categories for different ecid values share one key.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
