/*
 * Produces a fixed list without contacting a server. DataRequest returns an empty string, and
 * Parser ignores its Json argument. Instead Parser builds a one-page JSON document of ten
 * identical entries, which ModelTestSheetInfo.parser then loads.
 */
package com.evdeto.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.test.ModelTestSheetInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ModelTestSheetAgent extends PageableAgent {

	@Override
	protected ModelTestSheetInfo CreateTmpData() {
		return new ModelTestSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		// page and pages are both "1", so the built result describes a single, final page.
		JSONObject obj = new JSONObject();
		obj.put("errcode", "0");
		obj.put("msg", "success");
		obj.put("page", "1");
		obj.put("pages", "1");
		
		JSONArray array = new JSONArray();
		for (int i=0;i<10;i++) {
			JSONObject test = new JSONObject();
			test.put("intro", "soldier/test");
			array.add(test);
		}
		
		// The list is stored as its JSON text rather than as an array object.
		obj.put("list", array.toJSONString());
		return ModelTestSheetInfo.parser(obj.toJSONString(), (ModelTestSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		return "";
	}

}
