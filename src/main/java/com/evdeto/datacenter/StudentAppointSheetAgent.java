/*
 * Loads one page of a student appointment list: DataRequest passes page, epid, clid, DataType and
 * havepay to RemoteServer.getStudentAppointList, and Parser fills the UserAppointSheetInfo made by
 * CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.user.teacher.info.UserAppointSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class StudentAppointSheetAgent extends PageableAgent{

	@Override
	protected UserAppointSheetInfo CreateTmpData() {
		return new UserAppointSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return UserAppointSheetInfo.parser(Json,(UserAppointSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@" +(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get(("page"));
		String epid = (String)Args.get(("epid"));
		String clid = (String)Args.get(("clid"));
		// DataType serves twice, as the cache key in MakeSearchKey and as a server argument here;
		// unboxing it into an int throws NullPointerException if it is missing.
		int datatype = (Integer) Args.get(("DataType"));
		String havepay = (String)Args.get(("havepay"));
		return RemoteServer.getStudentAppointList(mContext, page, epid, clid, datatype, havepay);
	}

}
