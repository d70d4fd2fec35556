/*
 * The list of exam categories for the exam home screen. parser fills the base fields through
 * BaseInfo, then makes one ExamCategoryInfo for each element of "column" and stores them as the
 * sheet's objects. ExamCategorySheetAgent calls it.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 考试专题
 */
public class ExamCategorySheetInfo extends ListPageAble<ExamCategoryInfo> {

	public static boolean parser(String json, ExamCategorySheetInfo sheet) {
		boolean result = false;
		if (Validator.isEffective(json) && sheet != null) {
			try {
				BaseInfo.parser(json, sheet);
				JSONObject obj = JSONObject.parseObject(json);
				// Without "column", the objects stay as they were and the result is still true.
				if (obj.has("column")) {
					JSONArray array = obj.getJSONArray("column");
					List<ExamCategoryInfo> list = new ArrayList<ExamCategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						ExamCategoryInfo info = new ExamCategoryInfo();
						// The entry's own result is ignored, so an element that fails to parse is
						// kept with default fields.
						ExamCategoryInfo.parser(array.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
