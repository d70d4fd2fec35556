/*
 * Parses one page of a paged list of trainings. BaseInfo.parser applies the shared fields, then
 * "page" and "pages" set the current and total remote page on the ListPageAble base. Each "list"
 * element becomes a TrainingInfo through TrainingInfo.parser.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSheetInfo extends ListPageAble<TrainingInfo> {

	/**
	 * Returns false for a string failing Validator.isEffective, a null sheets or any exception. A
	 * list element for which TrainingInfo.parser returns false is still added.
	 */
	public static boolean parser(String jString,SubscribeSheetInfo sheets){
		boolean bl = false;
		if (Validator.isEffective(jString) && null != sheets) {
			try {
			    BaseInfo.parser(jString, sheets);
			    JSONObject object = JSONObject.parseObject(jString);
			    if (object.has("page")) {
			        sheets.setCurRemotePage(object.optInt("page"));
			    }
			    if (object.has("pages")) {
			        sheets.setRemoteTotalPageNum(object.optInt("pages")) ;
			    }
			    if(object.has("list")){
			        JSONArray infosArray = object.getJSONArray("list");
			        List<TrainingInfo> listPage = new ArrayList<TrainingInfo>();	
			        for (int i = 0; i < infosArray.size(); i++) {
			            TrainingInfo minfo = new TrainingInfo();
			            TrainingInfo.parser(infosArray.getString(i), minfo);
			            listPage.add(minfo);
			        }
			        sheets.setObjects(listPage);
			    }
				bl = true;
			} catch (Exception e) {
			    bl = false;
				e.printStackTrace();
			}
		}

		return bl;
	}
}
