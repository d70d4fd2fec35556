/*
 * Loads teacher class lists of three kinds chosen by DataType: DataRequest picks the RemoteServer
 * call, and Parser fills a TeacherClassSheetInfo. For pre-class lists, Parser also drops items
 * whose ids match lessons from the local ClassDataHelper, so both methods read the same "ctid"
 * entry.
 */
package com.evdeto.datacenter;

import com.evdeto.database.ClassDataHelper;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.gclass.info.TeacherClassSheetInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassSheetAgent extends PageableAgent {

	@Override
	protected TeacherClassSheetInfo CreateTmpData() {
		return new TeacherClassSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info,MapCache Args) {
		// The parse result is kept and returned unchanged; the filtering below only trims the
		// sheet and never turns a success into failure.
		boolean flag=TeacherClassSheetInfo.parser(Json, (TeacherClassSheetInfo)info);
		int dataType = (Integer) Args.get(("DataType"));
		// Filtering runs only for GetPreClassList, when the error code is "0" and the page has
		// items, so failed or empty pages skip the database query.
		if(Constant.DataType.GetPreClassList==dataType
				&&"0".equals(info.getErrCode())
				&&info.size()>0){
			String ctid=(String)Args.get(("ctid"));
			List<LessonInfo> list=new ArrayList<LessonInfo>();
			ClassDataHelper db=ClassDataHelper.getInstance(mContext);
			// Fills list with the lessons getWait4UploadLesson finds for the current user and the
			// "ctid" entry converted by DataConverter.parseInt.
			db.getWait4UploadLesson(GenConfigure.getUserId(mContext),DataConverter.parseInt(ctid),list);
			// drop classes whose lessons are still waiting to be uploaded
			if(list.size()>0){
				List<TeacherClassInfo> tmp_info=new ArrayList<TeacherClassInfo>();
				// Matches are gathered first and removed after both loops, so the indices j walks
				// over stay valid; e.g. lessons {A} and items {A, B, C} collect A and leave {B,
				// C}.
				for(int i=0;i<list.size();i++){
					LessonInfo lesson=list.get(i);
					for(int j=0;j<info.size();j++){
						TeacherClassInfo classinfo=(TeacherClassInfo)info.getItem(j);
						if(lesson.getId().equals(classinfo.getId())){
							tmp_info.add(classinfo);
						}
					}
				}
				((TeacherClassSheetInfo)info).removeAll(tmp_info);
			}
		}
		return flag;
	}

	@Override
	protected String MakeSearchKey(MapCache Args)throws Exception {
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String result = "";
		int dataType = (Integer)Args.get(("DataType"));
		String page = (String)Args.get(("page"));
		// Any DataType other than the two named constants falls to getTeacherClass, which also
		// needs an Integer under "type".
		if(Constant.DataType.GetPreClassList==dataType){
			String ctid= (String)Args.get(("ctid"));
			result = RemoteServer.getPreClassList(mContext,ctid,page);
		}else if(Constant.DataType.GetUserClassInvite==dataType){
			String jurid = (String)Args.get(("jurid"));
			result = RemoteServer.getUserClassInvite(mContext,jurid,page);
		}else{
			String turid = (String)Args.get(("turid"));
			int type = (Integer)Args.get(("type"));
			result = RemoteServer.getTeacherClass(mContext,turid,page,type);
		}
		return result;
	}

}
