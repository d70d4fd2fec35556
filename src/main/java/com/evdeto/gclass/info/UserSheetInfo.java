/*
 * Parses a JSON response into a list of `UserInfo`. `BaseInfo` reads the shared fields first, then
 * each element of the "list" array is parsed as its own string into a new `UserInfo`. Without a
 * "list" key the stored objects are left untouched and the result is still true; false comes only
 * from bad input or an exception.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserSheetInfo extends ListPageAble<UserInfo> {

	public static boolean parser(String jsonstring, UserSheetInfo info) {
		boolean isSucc = false;
		if (!Validator.isEffective(jsonstring) || info == null)
			return isSucc;
		BaseInfo.parser(jsonstring, info);
		try {
			JSONObject jsonobj = JSONObject.parseObject(jsonstring);
			if (jsonobj.has("list")) {
				JSONArray array = jsonobj.getJSONArray("list");
				List<UserInfo> objects = new ArrayList<UserInfo>();
				for (int i = 0; i < array.size(); i++) {
					UserInfo uinfo = new UserInfo();
					UserInfo.parser(array.getString(i), uinfo);
					objects.add(uinfo);
				}
				info.setObjects(objects);
			}
			isSucc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}

}
