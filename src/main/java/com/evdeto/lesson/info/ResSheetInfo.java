/*
 * Parses a paged sheet of category entries from JSON: base fields first, then the remote page
 * number and page count, a hint and the "list" array. Each entry becomes a new CategoryInfo set to
 * thumbnail scale, and only the last one is flagged as last.
 */
package com.evdeto.lesson.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ResSheetInfo extends ListPageAble<CategoryInfo>{
	public static interface ResType {
		public static final int Picture = 1;
		public static final int Note = 2;
		public static final int CourseWare = 3;

	}
	
	String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public static boolean parser(String json, ResSheetInfo sheet) {
		if (!Validator.isEffective(json) || sheet==null)
			return false;
		try {
			BaseInfo.parser(json, sheet);
			JSONObject obj = JSONObject.parseObject(json);
			// page and pages feed the inherited remote paging state rather than a field of this
			// class.
			if (obj.has("page"))
				sheet.setCurRemotePage(obj.optInt("page"));
			if (obj.has("pages"))
				sheet.setRemoteTotalPageNum(obj.optInt("pages"));
			if (obj.has("hint"))
				sheet.setHint(obj.optString("hint"));
			if (obj.has("list")) {
				// The array is parsed again from the string form of the value.
				JSONArray array = JSONArray.parseArray(obj.optString("list"));
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo cate = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cate);
					cate.setScaleType(Constant.ScaleType.ThumNail);
					// Only the final index gets true; with three entries, index 2 is flagged and
					// indexes 0 and 1 are not.
					if (i==array.size()-1)
						cate.setLastObj(true);
					else
						cate.setLastObj(false);
					
					list.add(cate);
				}
				sheet.setObjects(list);
				return true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
