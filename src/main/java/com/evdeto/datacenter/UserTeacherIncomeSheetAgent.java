package com.evdeto.datacenter;

import com.evdeto.user.info.UserTeacherIncomeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * A teacher's income records (DataType 1243), paged.
 */
public class UserTeacherIncomeSheetAgent extends UserPagedAgent {

	@Override
	protected UserTeacherIncomeSheetInfo CreateTmpData() {
		return new UserTeacherIncomeSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The income of class clid, or of all the teacher's classes when empty.
		return RemoteServer.getTeacherClassIncome(mContext, arg(Args, "clid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserTeacherIncomeSheetInfo.parser(Json, (UserTeacherIncomeSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "clid");
	}
}
