package com.evdeto.datacenter;

import com.evdeto.user.info.UserTeacherIncomeSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * A teacher's income records (DataType 1243), paged.
 */
public class UserTeacherIncomeSheetAgent extends PageableAgent {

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
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer) Args.get(DATATYPE)).append(KEY_SEP).append(arg(Args, "clid")).toString();
	}

	/**
	 * An argument as text, whether the caller put a String or a number; "" when it is missing.
	 */
	private static String arg(MapCache Args, String key) {
		Object value = Args.get(key);
		return value == null ? "" : value.toString();
	}
}
