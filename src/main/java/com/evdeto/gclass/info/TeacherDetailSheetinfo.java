/*
 * Wraps a single teacher-detail JSON response as a one-page list. `parser` first lets `BaseInfo`
 * read the shared fields, then sets the current and total remote page to 1 and stores one
 * `TeacherDetailInfo` parsed from the whole string. It returns false for an ineffective string, a
 * null target, or an exception thrown while filling the item.
 */
package com.evdeto.gclass.info;

import com.evdeto.user.teacher.info.TeacherDetailInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailSheetinfo extends ListPageAble<TeacherDetailInfo> {

	@Override
	public void Release() {
		super.Release();
	}

	public static boolean parser(String jsonStr, TeacherDetailSheetinfo dataArray) {
		boolean isSucc = false;
		if(Validator.isEffective(jsonStr) && dataArray != null) {
			BaseInfo.parser(jsonStr, dataArray);
			try {
				int curPage = 1;
				int totalPageNum = 1;
				dataArray.setCurRemotePage(curPage);
				dataArray.setRemoteTotalPageNum(totalPageNum);
				List<TeacherDetailInfo> objects = new ArrayList<TeacherDetailInfo>();
				TeacherDetailInfo info = new TeacherDetailInfo();
				TeacherDetailInfo.parser(jsonStr, info);
				objects.add(info);
				dataArray.setObjects(objects);
				isSucc = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSucc;
	}

}
