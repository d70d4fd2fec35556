/*
 * Loads a UserFriendsSheetInfo list for a pre-invite request built from DataType, clid and ppid in
 * Args, and parses the reply into the container that CreateTmpData returns.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.UserFriendsSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ClassPreInviteSheetAgent extends PageableAgent {

	@Override
	protected UserFriendsSheetInfo CreateTmpData() {
		return new UserFriendsSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserFriendsSheetInfo.parser(Json, (UserFriendsSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key uses DataType alone, so requests that differ only in clid or ppid get the same
		// key.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// DataType is unboxed with no check, so Args must hold it as an Integer.
		int datatype = (Integer) Args.get("DataType");
		String clid = (String) Args.get("clid");
		String ppid = (String) Args.get("ppid");
		return RemoteServer.getClassPreInvite(mContext, datatype, clid, ppid);
	}
}
