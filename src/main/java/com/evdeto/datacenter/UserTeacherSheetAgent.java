package com.evdeto.datacenter;

import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.MapCache;

/**
 * A user's teachers, paged: 1231 the teachers followed, 1232 the teachers already learnt from,
 * 1521 the current user's teachers to send a greeting to.
 */
public class UserTeacherSheetAgent extends UserPagedAgent {

	@Override
	protected TeacherIndexSheetInfo CreateTmpData() {
		return new TeacherIndexSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		int dataType = (Integer) Args.get(DATATYPE);
		String jurid = arg(Args, "jurid");
		String page = arg(Args, "page");
		String str = "";
		switch (dataType) {
		case 1231:
			str = RemoteServer.getUserTFollow(mContext, jurid, page);
			break;
		case 1232:
			str = RemoteServer.getUserTClass(mContext, jurid, page);
			break;
		case 1521:
			str = RemoteServer.getUserTeacher(mContext, page);
			break;
		}
		// An unlisted DataType sends no request.
		return str;
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return TeacherIndexSheetInfo.parser(Json, (TeacherIndexSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return searchKey(Args, "jurid");
	}
}
