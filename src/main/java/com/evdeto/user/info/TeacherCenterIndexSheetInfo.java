/*
 * Parses the teacher centre response into two parts from the same JSON. The header model,
 * TeacherCenterIndexInfo, is stored through setTcindexinfo, and the page of TeacherClassInfo rows
 * comes from classlist. Release frees the page data through the superclass and then the header.
 */
package com.evdeto.user.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherCenterIndexSheetInfo extends ListPageAble<TeacherClassInfo>{

	TeacherCenterIndexInfo tcindexinfo;
	

	public TeacherCenterIndexInfo getTcindexinfo() {
		return tcindexinfo;
	}

	public void setTcindexinfo(TeacherCenterIndexInfo tcindexinfo) {
		this.tcindexinfo = tcindexinfo;
	}

	public static boolean parser(String json, TeacherCenterIndexSheetInfo sheet, Context context) {
		boolean ret = false;
		try {
			if (!Validator.isEffective(json) || null == sheet) {
				return ret;
			}
			BaseInfo.parser(json, sheet);
			TeacherCenterIndexInfo firstinfo = new TeacherCenterIndexInfo();
			// The header is parsed from the full response and stored even if its own parser
			// returns false. The Context is passed through for its badge settings.
			TeacherCenterIndexInfo.parser(json, firstinfo, context);
			sheet.setTcindexinfo(firstinfo);
			JSONObject object = JSONObject.parseObject(json);
			// The row list is always replaced. A response without classlist therefore clears any
			// earlier rows and leaves an empty list.
			List<TeacherClassInfo> tcList = new ArrayList<TeacherClassInfo>();
			//classlist
			
			if (object.has("classlist")) {
				JSONArray array = object.getJSONArray("classlist");
				for (int i = 0; i < array.size(); i++) {
					TeacherClassInfo tc = new TeacherClassInfo();
					TeacherClassInfo.parser(array.getString(i), tc);
					tcList.add(tc);
				}
			}
			sheet.setObjects(tcList);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	public void Release() {
		super.Release();
		if (tcindexinfo != null) {
			tcindexinfo.Release();
		}
	}

}
