/*
 * Shows a paged set of tabs, one per course category, with the classes not yet learned under each.
 * Categories are requested with type 1223 and the jurid, and the fetched list is kept in
 * mCourseList. Each page gets a MyHadNotClassListFragment, and selecting a page marks its category
 * as selected and makes that fragment reload.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHadNotClassListActivity extends GenColumnActivity{

	/**
	 * Both values come from the intent. mJurid is sent with the category request and passed on to
	 * each fragment.
	 */
	private String mJurid, mTitle;

	/**
	 * Filled by OnGetCategoryFinished; onViewPageSelected indexes into it by page position.
	 */
	private List<CategoryInfo> mCourseList;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		if(Validator.isEffective(mTitle)){
			tb_titlebar.setTitle(mTitle + getString(R.string.hadnot_learnd_class));
		}else{
			tb_titlebar.setTitle(getString(R.string.i_hadnot_learnd_class));
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1223;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The jurid is the only extra argument added to the category request.
		map.put("jurid", mJurid);
		return map;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
		mCourseList = categorySheet.getDatas();
	}

	@Override
	protected int getTabLayoutResId() {
		return R.layout.question_columns_tab_item;
	}

	@Override
	protected int getTabTextViewResId() {
		return R.id.tv_tab;
	}

	@Override
	protected int getTabType() {
		return 1;
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		Fragment fragment = new MyHadNotClassListFragment();
		Bundle data = new Bundle();
		data.putString("Jurid", mJurid);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment,
			CategoryInfo curCategory, int index) {
		// The page index must be a valid position in mCourseList, so the categories have to be
		// loaded before any page is selected. The cast works because createFragment always builds
		// this fragment type.
		CategoryInfo courseType = mCourseList.get(index);
		courseType.setSel(true);
		((MyHadNotClassListFragment)fragment).setCurCourse(courseType);
	}

	@Override
	protected void onViewPageUnselected(Fragment fragment,
			CategoryInfo curCategory, int index) {
	}

	@Override
	protected void onOtherCallback(int what, int total, int cur, Object result) {
	}

}
