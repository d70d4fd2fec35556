package com.evdeto.datacenter;

import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.MapCache;

/**
 * The student's or parent's centre page (DataType 1220), read for the role the screen gives
 * (the logged-in user's role when none is given).
 */
public class UserCenterIndexSheetAgent extends UserPagedAgent {

	@Override
	protected UserCenterIndexSheetInfo CreateTmpData() {
		return new UserCenterIndexSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		return RemoteServer.getUserCenter(mContext, getRole(Args));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserCenterIndexSheetInfo.parser(mContext, Json, (UserCenterIndexSheetInfo) info,
				getRole(Args));
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args) + KEY_SEP + getRole(Args);
	}

	private int getRole(MapCache Args) {
		Object role = Args.get("role");
		if (role instanceof Integer) {
			return (Integer) role;
		}
		return GenConfigure.getUserRole(mContext);
	}
}
