/*
 * Fetches category data for several request kinds chosen by the DataType number in Args and
 * reshapes some of the parsed lists. DataRequest maps DataType and the other Args values to a
 * RemoteServer call. Parser fills the CategorySheetInfo from CreateTmpData and then, depending on
 * DataType and type, flattens the nested lists or sets a primary flag. MakeSearchKey folds every
 * argument those requests read into the key.
 */
package com.evdeto.datacenter;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Category公用类获取
 * 
 * @see com.evdeto.gclass.info.CategorySheetInfo
 * @see com.evdeto.gclass.info.CategoryInfo
 * @todo 公用类<br><br>
 *       Args参数：<br> Args.put("DataType", Constant.DataType.GetGradeCategory);<br> 获取domain对应大类别<br><br> Args.put("DataType", Constant.DataType.GetGradeCourse);<br>
 *       获取domain对应大类别下的小类别<br>Arg.put("grids", gridids);<br><br> Args.put("DataType", Constant.DataType.GetGradeTopic);<br>
 *       获取domain对应大类别下的话题<br> Arg.put("grid", gridid);<br> Arg.put("coid", coid);
 */
public class CategorySheetAgent extends PageableAgent {

	@Override
	protected CategorySheetInfo CreateTmpData() {
		return new CategorySheetInfo();
	}

	/**
	 * Returns the parser's own result even after the list is reshaped. DataType is unboxed with no
	 * check, so it must be present as an Integer.
	 */
	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		boolean flag = CategorySheetInfo.parser(Json,
				(CategorySheetInfo) info);
		int dataType = (Integer) Args.get("DataType");
		int type = 0;
		// A missing type, or one that is not an Integer, leaves type at 0, and then no reshaping
		// happens.
		try {
			type = (Integer) Args.get("type");
		} catch (Exception e) {
		}
		if (Constant.DataType.GetGradeCategory == dataType) {
			// Replaces the list with the second-level items of every top-level item. With two
			// top-level items of three children each, the new list has six entries.
			if (1 == type) {
				List<?> list = info.getDatas();
				if (null != list) {
					List<CategoryInfo> newList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < list.size(); i++) {
						newList.addAll(((CategoryInfo) list.get(i))
								.getSubList());
					}
					// One CategoryInfo instance is appended to the sub-list of every second-level
					// item, so all of them share the same object.
					CategoryInfo allCategory = new CategoryInfo();
					allCategory.setId("999");
					allCategory.setName(HardWare.getString(mContext, R.string.all));
					for (int i = 0; i < newList.size(); i++) {
						CategoryInfo grade = newList.get(i);
						List<CategoryInfo> coursList = grade.getSubList();
						coursList.add(allCategory);
					}
					((CategorySheetInfo) info).setObjects(newList);
				}
			} else if (2 == type) {
				// Same flattening as type 1, without the appended entry.
				List<?> list = info.getDatas();
				if (null != list) {
					List<CategoryInfo> newList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < list.size(); i++) {
						newList.addAll(((CategoryInfo) list.get(i))
								.getSubList());
					}
					CategorySheetInfo newInfo = (CategorySheetInfo) info;
					newInfo.setObjects(newList);
				}
			}
		} else if (Constant.DataType.GetGradeCourse == dataType) {
			// Copies the isPrimary flag, default false, onto every parsed item.
			boolean isPrimary = false;
			try {
				isPrimary = (Boolean)Args.get("isPrimary");
			} catch (Exception e) {
			}
			for (int i = 0; i < info.size(); i++) {
				CategoryInfo cate = (CategoryInfo) info.getItem(i);
				cate.setPrimary(isPrimary);
			}
		}
		return flag;
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		// Absent arguments appear as "null", for example
		// "DataType@1060@type@1@grids@null@grid@null@coid@null".
		return "DataType@" + (Integer) Args.get("DataType") + "@type@" + Args.get("type")
				+ "@grids@" + Args.get("grids") + "@grid@" + Args.get("grid") + "@coid@" + Args.get("coid");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		// A DataType matching no case returns the empty url.
		int which = (Integer) Args.get("DataType");
		String url = "";
		String grid = (String)Args.get("grid");
		String coid = (String)Args.get("coid");
		switch (which) {
		case 1060:
			int type = (Integer) Args.get("type");
			// A type of 2 is sent to the server as 1, so types 1 and 2 fetch the same data.
			if (2 == type) {
				type = 1;
			}
			url = RemoteServer.getGradeCategory(mContext, type);
			break;
		case 1061:
			String grids = (String) Args.get("grids");
			type = 1;
			// Here type defaults to 1 when it is missing or not an Integer; in cases 1060 and 1411
			// it is unboxed without a guard.
			try {
				type = (Integer) Args.get("type");
			} catch (Exception e) {
			}
			url = RemoteServer.getGradeCourse(mContext, grids, type);
			break;
		case 1064:
			url = RemoteServer.getGradeTopic(mContext, grid, coid);
			break;
		case 1553:
			// This case reads type as a String, unlike the other cases.
			url = RemoteServer.getGradeNewCategory(mContext,
					(String) Args.get("type"));
			break;
		case 1411:
			type = (Integer) Args.get("type");
			url = RemoteServer.getCommenttips(mContext, type);
			break;
		case 1800:
			url = RemoteServer.getConsultCategory(mContext);
			break;
		case 1348:
			url = RemoteServer.getPaperTopic(mContext, grid, coid);
			break;
		case 1337:
			url = RemoteServer.getClassPaperTab(mContext);
			break;
		}
		return url;
	}
}
