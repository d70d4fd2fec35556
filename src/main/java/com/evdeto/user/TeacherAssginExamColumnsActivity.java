/*
 * Column screen whose tabs use question_columns_tab_item with tab type 2. Categories are fetched
 * with data type 1479 and an empty extra-argument map, and each category gets a
 * TeacherAssginExamListFragment that receives the jurid extra. The title depends on whether the
 * optional "title" extra is usable.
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

public class TeacherAssginExamColumnsActivity extends GenColumnActivity {
	
	/**
	 * Taken from the "jurid" extra and passed unchanged into each fragment's arguments.
	 */
	String mJurid;
	private String mTitle;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("jurid");
		mTitle = intent.getStringExtra("title");
	}
	
	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1479;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return new HashMap<String,Object>();
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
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
		return 2;
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// Only "jurid" goes into the arguments and the category is not passed. The fragment
		// therefore chooses what to load on its own, through getSectionId in getList.
		TeacherAssginExamListFragment fragment = new TeacherAssginExamListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("jurid", mJurid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex) {
	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {
	}
	
	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// Validator.isEffective decides whether the "title" extra can be used. If it can, the
		// extra is embedded in a fixed title text; otherwise the string resource is used.
		if(Validator.isEffective(mTitle)) {
			tb_titlebar.setTitle("老师布置给"+mTitle+"的试卷");
		}
		else {
			tb_titlebar.setTitle(getString(R.string.teacher_assgin_my_exam));
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2,
			Object result) {
		
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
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
