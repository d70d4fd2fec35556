/*
 * Supplies the bank list: DataRequest takes its request from RemoteServer.getBankList, and Parser
 * fills the BankSheetInfo that CreateTmpData returns.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.BankSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class BankListSheetAgent extends PageableAgent {

	@Override
	protected BankSheetInfo CreateTmpData() {
		return new BankSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return BankSheetInfo.parser(Json,(BankSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key holds only DataType, since the request takes no other arguments from Args.
		return "DataType@" + (Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getBankList(mContext);
	}
}
