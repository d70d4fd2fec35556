/*
 * Shows one tab per category for a single paper, and every tab holds a StudentDoPaperListFragment.
 * Each fragment is given only the ppid read from the launching intent. The class sets the title
 * and the tab layout, and it leaves listeners, callbacks and page-selection hooks empty.
 */
package com.evdeto.user.teacher;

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

import java.util.HashMap;
import java.util.Map;

public class StudentDoPaperColumnsActivity extends GenColumnActivity {

	/**
	 * Read from the "ppid" extra and given unchanged to every tab; it is null when the extra is
	 * missing.
	 */
	String mPpid;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mPpid = intent.getStringExtra("ppid");
		
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1476;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		// An empty map is returned, not null, so no extra arguments are added to the category
		// request.
		Map<String, Object> args = new HashMap<String, Object>();

		return args;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo sheet) {

	}

	@Override
	protected int getTabLayoutResId() {
		// Each tab is inflated from this layout, and its label is written into the tv_tab view.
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
		// The category is not put into the bundle, so apart from what the base class gives each
		// fragment, every tab gets the same arguments.
		Fragment fragment;
		fragment = new StudentDoPaperListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ppid", mPpid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo category, int position) {

	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo category, int position) {

	}
	
	@Override
	protected void setListener() {
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.student_paper_detail));
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
