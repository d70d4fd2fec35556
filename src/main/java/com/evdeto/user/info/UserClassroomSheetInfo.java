/*
 * Parses a paged classroom list: BaseInfo.parser fills the shared base fields, then each "list"
 * element becomes a UserClassroomInfo, and only the final element is flagged as last.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserClassroomSheetInfo extends ListPageAble<UserClassroomInfo> {

	public static boolean parser(String jsonStr, UserClassroomSheetInfo info) {
		boolean ret = false;
		if (!Validator.isEffective(jsonStr) || info == null) {
			return ret;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject jsonObj = JSONObject.parseObject(jsonStr);
			if (jsonObj.has("list")) {
				JSONArray array = jsonObj.getJSONArray("list");
				List<UserClassroomInfo> list = new ArrayList<UserClassroomInfo>();
				int i = 0, len = array.size();
				for (i = 0; i < len; i++) {
					UserClassroomInfo uinfo = new UserClassroomInfo();
					UserClassroomInfo.parser(array.getString(i), uinfo);
					// Example: with len 3, indices 0 and 1 get false and index 2 gets true; an
					// empty array adds nothing, so no entry is marked last.
					if (i == len - 1) {
						uinfo.setLast(true);
					}else {
						uinfo.setLast(false);
					}
					list.add(uinfo);
				}
				info.setObjects(list);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
