package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.MapCache;

/**
 * A user's classes, paged, in the tutorship sheet's shape: 1224 the classes the user has
 * (of class type ctid and course coid), 1219 the classes a teacher has taught.
 */
public class UserClassSheetAgent extends UserPagedAgent {

	@Override
	protected TutorshipSheetInfo CreateTmpData() {
		return new TutorshipSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		int dataType = (Integer) Args.get(DATATYPE);
		String ctid = arg(Args, "ctid");
		String coid = arg(Args, "coid");
		String jurid = arg(Args, "jurid");
		String page = arg(Args, "page");
		if (Constant.DataType.GetTeachedClass == dataType) {
			return RemoteServer.getTeachedClass(mContext, ctid, coid, jurid,
					arg(Args, "classytype"), page);
		}
		return RemoteServer.getUserClass(mContext, ctid, coid, jurid, arg(Args, "type"), page);
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return TutorshipSheetInfo.parser(Json, (TutorshipSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "ctid", "coid", "jurid");
	}
}
