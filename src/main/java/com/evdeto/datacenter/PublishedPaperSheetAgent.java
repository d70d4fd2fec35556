/*
 * Requests one page of the published paper list with only the page string as argument, and parses
 * the reply into a PublishedPaperSheetInfo.
 */
package com.evdeto.datacenter;

import com.evdeto.user.teacher.info.PublishedPaperSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

/*
 * 教师已布置的试卷列表
 */
public class PublishedPaperSheetAgent extends PageableAgent {
	@Override
	protected PublishedPaperSheetInfo CreateTmpData() {
		return new PublishedPaperSheetInfo();
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String)Args.get("page");
		return RemoteServer.getPublishedPaperList(mContext,page);
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		// The cast relies on info being the object returned by CreateTmpData.
		return PublishedPaperSheetInfo.parser(Json, (PublishedPaperSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// A missing DATATYPE entry does not throw here: append takes the Integer as an Object and
		// writes "null".
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}

}
