/*
 * Loads the teacher center data into a TeacherCenterIndexSheetInfo; DataRequest reads nothing from
 * Args, so the request is built from mContext alone.
 */
package com.evdeto.datacenter;

import com.evdeto.user.info.TeacherCenterIndexSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TeacherCenterIndexSheetAgent extends PageableAgent {

	@Override
	protected TeacherCenterIndexSheetInfo CreateTmpData() {
		return new TeacherCenterIndexSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		// Unlike the other parsers in this package, this one also receives mContext, alongside the
		// JSON and the sheet cast from info.
		return TeacherCenterIndexSheetInfo.parser(Json, (TeacherCenterIndexSheetInfo)info, mContext);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)
			throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Args is ignored, so every call passes only mContext and entries such as "page" have no
		// effect.
		return RemoteServer.getTeacherCenter(mContext);
	}

}
