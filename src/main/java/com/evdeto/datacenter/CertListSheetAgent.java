/*
 * Supplies the certificate list: DataRequest takes its request from RemoteServer.getCertList, and
 * Parser fills the CertSheetInfo that CreateTmpData returns.
 */
package com.evdeto.datacenter;

import com.evdeto.teacher.info.CertSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class CertListSheetAgent extends PageableAgent {

	@Override
	protected CertSheetInfo CreateTmpData() {
		return new CertSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return CertSheetInfo.parser(Json,(CertSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key holds only DataType, since the request takes no other arguments from Args.
		return "DataType@" + (Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getCertList(mContext);
	}
}
