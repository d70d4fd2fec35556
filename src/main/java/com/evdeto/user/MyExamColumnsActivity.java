/*
 * Tabbed column screen for the user's exams: it reads the "Jurid" and "title" extras, requests
 * categories with data type 1229 and the jurid as an extra argument, and creates one
 * MyExamListFragment per category. Each fragment receives the same Jurid in its arguments. The
 * title is the passed title plus a suffix string, or a default string when no usable title is
 * given.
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
import java.util.Map;

public class MyExamColumnsActivity extends GenColumnActivity {
	String mJurid;
	String mTitle;

	@Override
	protected void getIntentData(Intent intent) {
		// The base class reads its own extras first; the two fields below are then filled from
		// this same intent.
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1229;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		Map<String, Object> otherArgs = new HashMap<String, Object>();
		// If the "Jurid" extra is absent, mJurid is null and is stored as a null value, which
		// HashMap accepts.
		otherArgs.put("jurid", mJurid);
		return otherArgs;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categoryInfo) {
	}

	@Override
	protected int getTabLayoutResId() {
		return 0;
	}

	@Override
	protected int getTabTextViewResId() {
		return 0;
	}

	@Override
	protected int getTabType() {
		return 0;
	}

	@Override
	protected Fragment createFragment(CategoryInfo info) {
		// The category info is not used, so every page gets the same Jurid; the fragment adds the
		// section id itself when it requests its list.
		Fragment fragment = new MyExamListFragment();
		Bundle args = new Bundle();
		args.putString("Jurid", mJurid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo info, int index) {
	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo info, int index) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// For a title "Math" the bar shows "Math" followed by the R.string.and_exam text; a title
		// that fails Validator.isEffective falls back to R.string.my_exam.
		if(Validator.isEffective(mTitle)){
			tb_titlebar.setTitle(mTitle+getString(R.string.and_exam));	
		}else{
			tb_titlebar.setTitle(getString(R.string.my_exam));	
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

}
