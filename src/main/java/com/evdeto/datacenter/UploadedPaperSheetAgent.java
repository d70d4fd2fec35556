/*
 * Loads one page of uploaded papers: DataRequest sends the "page" entry to
 * RemoteServer.getUploadedPaperList, and Parser fills the uploadedPaperSheetInfo made by
 * CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.uploadedPaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class UploadedPaperSheetAgent extends PageableAgent{



	@Override
	protected uploadedPaperSheetInfo CreateTmpData() {
		return new uploadedPaperSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return uploadedPaperSheetInfo.parser(Json, (uploadedPaperSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey( MapCache Args)
			throws Exception {
		// The key ignores "page", so every page under one DataType, say 4, maps to "DataType@4".
		return "DataType@" +(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get(("page"));
		return RemoteServer.getUploadedPaperList(mContext, page);
	}

}
