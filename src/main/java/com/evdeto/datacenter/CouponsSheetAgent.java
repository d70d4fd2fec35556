/*
 * Supplies pages of the user's coupons. DataRequest fetches the page named by the "page" argument
 * through RemoteServer.getMyCcoupons, and Parser fills a CouponsSheetInfo, matching what
 * CreateTmpData creates, from the returned JSON.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.CouponsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class CouponsSheetAgent extends PageableAgent {

	@Override
	protected CouponsSheetInfo CreateTmpData() {
		return new CouponsSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return CouponsSheetInfo.parser(Json, (CouponsSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// The page number travels as a String; if it is absent, null is passed on to the request.
		String page = (String) Args.get("page");
		return RemoteServer.getMyCcoupons(mContext, page);
	}

}
