/*
 * Serves four tutorship list requests chosen by DataType: DataRequest switches to the RemoteServer
 * call and Args entries for that case, and Parser fills a TutorshipSheetInfo from CreateTmpData.
 * Any other DataType returns an empty string.
 */
package com.evdeto.datacenter;

import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class TutorShipIndexSheetAgent extends PageableAgent {

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		return TutorshipSheetInfo.parser(Json, (TutorshipSheetInfo)info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// Every local starts as an empty string, so each case assigns only the entries it needs
		// while all cases share one set of names.
		String result = "";
		String grid = "";
		String coid = "";
		String ctid  = "";
		String zsid  = "";
		String tsid  = "";
		String page = "";
		// DataType must be an Integer; a missing entry throws NullPointerException on unboxing.
		int Datatype=(Integer)Args.get("DataType");
		switch (Datatype) {
		//获取助教助学线下辅导信息
		case 1445:
			grid = (String)Args.get("grid");
			coid = (String)Args.get("coid");
			ctid = (String)Args.get("ctid");
			zsid = (String)Args.get("zsid");
			// Case 1445 reads no "page" entry, unlike the other three cases.
			result = RemoteServer.getTutorShipNewIndex(mContext,grid,coid,ctid,zsid);
		break;
		
		//获取更多线下辅导详细信息
		case 1447:
			 grid = (String)Args.get("grid");
			 coid = (String)Args.get("coid");
			 ctid = (String)Args.get("ctid");
			 zsid = (String)Args.get("zsid");
			 tsid = (String)Args.get("tsid");
			 page = (String)Args.get("page");
			result = RemoteServer.getTutorshipClassMore(mContext,grid,coid,ctid,zsid,tsid,page);
		break;
		//获取老师在结课班级。
		case 1494:
			 page = (String)Args.get("page");
			 result = RemoteServer.getTeacherCompletedClasses(mContext,page);
		break;
		
		// Case 1705 declares its own locals and reads none of the shared grid, coid or ctid
		// entries.
		case 1705:
			 String rsid = (String)Args.get("rsid");
			 String caid = (String)Args.get("caid");
			 String sort = (String)Args.get("sort");
			 page = (String)Args.get("page");
			 result = RemoteServer.getTutorshipClassSeries(mContext,rsid,caid,sort,page);
		break;
		default:
		break;
		}
		return result;
	}

	
	@Override
	protected TutorshipSheetInfo CreateTmpData() {
		return new TutorshipSheetInfo();
	}

}
