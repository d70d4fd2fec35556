/*
 * Turns a JSON response into a paged category holder with an extra grade list built from the
 * "gradelist" array. Base fields are filled first by BaseInfo.parser, and then each array element
 * is parsed into its own CategoryInfo.
 */
package com.evdeto.tutorship.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TutorshipCategoryInfo extends ListPageAble<CategoryInfo>{
	private List<CategoryInfo> gradeList;
	
	public List<CategoryInfo> getGradeList() {
		return gradeList;
	}

	public void setGradeList(List<CategoryInfo> gradeList) {
		this.gradeList = gradeList;
	}


	/**
	 * 去年级列表
	 * @param jsonStr
	 * @param info
	 * @return
	 */
	public static boolean parser(String jsonStr , TutorshipCategoryInfo info){
		boolean result =false;
		if( Validator.isEffective(jsonStr) && info!=null){
			BaseInfo.parser(jsonStr, info);
			try{
				JSONObject obj = JSONObject.parseObject(jsonStr);
				// Without "gradelist", the previous gradeList (null on a new object) is kept. With
				// it, a fresh list replaces the old one, so an empty array gives an empty list
				// rather than null.
				if( obj.has("gradelist") ){
					JSONArray array = obj.getJSONArray("gradelist");
					List<CategoryInfo> grateList = new ArrayList<CategoryInfo>();
					for( int i = 0 ; i < array.size() ; i++ ){
						CategoryInfo grade = new CategoryInfo();
						CategoryInfo.parser(array.getString(i),  grade);
						grateList.add(grade);
					}
					info.setGradeList(grateList);
				}
				result = true;
			}catch ( Exception ex ){
				ex.printStackTrace();
			}

		}
		return result ;
	}
	
	
	
}
