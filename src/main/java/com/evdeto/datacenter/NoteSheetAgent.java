/*
 * Requests a page of notes for a jurid and clid pair and parses the JSON into the NoteSheetInfo
 * supplied by CreateTmpData.
 */
package com.evdeto.datacenter;

import com.evdeto.lesson.info.NoteSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class NoteSheetAgent extends PageableAgent {
	
	@Override
	protected NoteSheetInfo CreateTmpData() {
		return new NoteSheetInfo();
	}
	
	// Remote Data Request
	@Override
	protected String DataRequest(MapCache Args) {
		String jurid = (String)Args.get("jurid");
		String page = (String)Args.get("page");
		String clid = (String)Args.get("clid");
		String str;
		// The page value is passed on as a string without conversion, and a key absent from Args
		// arrives as null.
		str = RemoteServer.getNoteList(mContext,jurid,clid,page);
		return str;
	}
	// Json parser
	@Override
	protected boolean Parser(String Json,ListPageAble<?> info, MapCache Args) {
		return NoteSheetInfo.parser(Json, (NoteSheetInfo)info);
	}
	// Index Control
	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// The key depends only on the data type, so jurid, clid and page never change it.
		return new StringBuilder().append(DATATYPE).append(KEY_SEP).append((Integer)Args.get(DATATYPE)).toString();
	}
}
