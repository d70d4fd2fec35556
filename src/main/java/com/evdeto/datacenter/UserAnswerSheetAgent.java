package com.evdeto.datacenter;

import com.evdeto.user.info.UserAnswerSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/**
 * The questions a user answered (DataType 1230), paged.
 */
public class UserAnswerSheetAgent extends PageableAgent {

	@Override
	protected UserAnswerSheetInfo CreateTmpData() {
		return new UserAnswerSheetInfo();
	}

	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		// The answers of user jurid (the current user when empty), one page.
		return RemoteServer.getUserAnswer(mContext, arg(Args, "jurid"), arg(Args, "page"));
	}

	// Json parser
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return UserAnswerSheetInfo.parser(Json, (UserAnswerSheetInfo) info);
	}

	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer) Args.get(DATATYPE)).append(KEY_SEP).append(arg(Args, "jurid")).toString();
	}

	/**
	 * An argument as text, whether the caller put a String or a number; "" when it is missing.
	 */
	private static String arg(MapCache Args, String key) {
		Object value = Args.get(key);
		return value == null ? "" : value.toString();
	}
}
