/*
 * Parses one page of titled category groups: the title plus a DepotIndexInfo for each element of
 * "list", stored through ListPageAble.setObjects. BaseInfo.parser runs first on the same JSON for
 * the inherited fields.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepotIndexSheetInfo extends ListPageAble<DepotIndexInfo> {
	private String title;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	public static boolean parser(String json, DepotIndexSheetInfo sheet) {
		boolean result = false;
		if (!Validator.isEffective(json) || sheet == null) {
			return result;
		}
		try {
			BaseInfo.parser(json, sheet);
			JSONObject jobj = JSONObject.parseObject(json);
			if (jobj.has("title")) {
				sheet.setTitle(jobj.getString("title"));
			}
			// When "list" is absent, setObjects is not called and the page keeps its previous
			// items.
			if (jobj.has("list")) {
				JSONArray arr = jobj.getJSONArray("list") ;
				List<DepotIndexInfo> list = new ArrayList<DepotIndexInfo>();
				for(int i=0;i<arr.size();i++){
					DepotIndexInfo info  = new DepotIndexInfo();
					// Each group parses its own title and nested category list from the element's
					// string form.
					DepotIndexInfo.parser(arr.getString(i), info);
					list.add(info);
				}
				sheet.setObjects(list);
			}
		
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	
		
	}
	 
}
