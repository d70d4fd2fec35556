/*
 * Shows the user's classes as swipeable category tabs, with one MyClassListFragment per category,
 * filtered by the "Jurid" intent extra. The base class fetches the categories with data type 1223
 * and a jurid argument, and OnGetCategoryFinished keeps the returned list in mCourseList. When a
 * page is selected, the category at that index is marked selected and passed to that page's
 * fragment. The title is the "title" extra followed by a suffix string, or a default string when
 * that extra is missing or not effective.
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

public class MyClassColumnsActivity extends GenColumnActivity{

	/**
	 * Filled by OnGetCategoryFinished; onViewPageSelected indexes into it, so it must be set and
	 * hold the page index before any page is selected.
	 */
	List<CategoryInfo> mCourseList;
	
	String mJurid;
	
	private String mTitle;
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View rootView) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View rootView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView) {
		return null;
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
		Map<String, Object> map_arg = new HashMap<String, Object>();
		// The jurid from the intent is sent along with the category request; it may be null if the
		// extra was absent.
		map_arg.put("jurid", mJurid);
		return map_arg;
	}
	
	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo sheetInfo) {
		mCourseList = sheetInfo.getDatas();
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
	protected Fragment createFragment(CategoryInfo categoryInfo) {
		// Each fragment receives only Jurid in its arguments; its category is supplied later
		// through setCurCourse when its page is selected.
		MyClassListFragment classListFragment = new MyClassListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Jurid", mJurid);
		classListFragment.setArguments(bundle);	
		return classListFragment;

	}

	@Override
	protected void onViewPageSelected(Fragment curFragment,
			CategoryInfo curCategory, int index) {
		// The category is taken from mCourseList by index instead of from curCategory, and the
		// cast assumes every page fragment comes from createFragment.
		CategoryInfo categoryInfo = mCourseList.get(index);
		categoryInfo.setSel(true);
		((MyClassListFragment)curFragment).setCurCourse(categoryInfo);
	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment,
			CategoryInfo lastCategory, int lastIndex) {
		
	}
	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		// A title passed in the intent gets a suffix string; otherwise the default title string is
		// used.
		if (Validator.isEffective(mTitle)){
			tb_titlebar.setTitle(mTitle + getString(R.string.heared_download_class));
		}else{
			tb_titlebar.setTitle(getString(R.string.i_heared_download_class));
		}
	}

	@Override
	protected void onOtherCallback(int operation, int arg1, int arg2,
			Object extraData) {
		
	}

	@Override
	protected boolean showDialog(Message what) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message what) {
		return false;
	}
}
