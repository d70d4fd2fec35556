/*
 * Builds one page of question list items from a JSON string, together with its page number, page
 * count and title, and stores the items through ListPageAble's object list. The parser reads each
 * key only when it exists, so keys that are absent keep their previous values.
 */
package com.evdeto.question.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionListItemSheetInfo extends ListPageAble<QuestionListItemInfo> {
	private String title;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static boolean parser(String result,QuestionListItemSheetInfo sheetInfo){
		if(!Validator.isEffective(result) || sheetInfo ==null)
			return false;
		try {
			BaseInfo.parser(result, sheetInfo);
			JSONObject object = JSONObject.parseObject(result);
			if(object.has("page")){
				sheetInfo.setCurRemotePage(object.optInt("page"));
			}
			if(object.has("pages")){
				sheetInfo.setRemoteTotalPageNum(object.optInt("pages"));
			}
			if(object.has("title")){
				sheetInfo.setTitle(object.getString("title"));
			}
			if(object.has("list")){
				JSONArray listarray = object.getJSONArray("list");
				List<QuestionListItemInfo> list = new ArrayList<QuestionListItemInfo>();
				// Each element is parsed into a new item and added whether or not its parse
				// succeeded, so the list length always matches the array.
				for(int i=0; i<listarray.size(); ++i){
					QuestionListItemInfo item = new QuestionListItemInfo();
					QuestionListItemInfo.parser(listarray.getString(i), item);
					list.add(item);
				}
				sheetInfo.setObjects(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
