package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * A user's classes, paged, in the tutorship sheet's shape: 1224 the classes the user has
 * (of class type ctid and course coid), 1219 the classes a teacher has taught.
 */
public class UserClassSheetAgent extends PageableAgent {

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
		if (1219 == dataType) {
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
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer) Args.get(DATATYPE))
				.append(KEY_SEP).append(arg(Args, "ctid")).append(KEY_SEP).append(arg(Args, "coid"))
				.append(KEY_SEP).append(arg(Args, "jurid")).toString();
	}

	/**
	 * An argument as text, whether the caller put a String or a number; "" when it is missing.
	 */
	private static String arg(MapCache Args, String key) {
		Object value = Args.get(key);
		return value == null ? "" : value.toString();
	}
}
