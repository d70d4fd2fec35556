/*
 * Shows tabbed class columns for picking the classes to invite. Tabs come from a category request
 * whose extra arguments are the jurid from the intent and a type of "0". Each tab page is a
 * SelectClassListFragment given the clid and ppid read from the intent. The title is set in init,
 * and the page-selection and category-finished hooks do nothing.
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

public class SelectClassColumnsActivity extends GenColumnActivity{
	String mJurid;
	String mClid;
	String mPpid;

	@Override
	protected void getIntentData(Intent intent) {
		// The base class reads its own extras first, then the three ids used here are taken.
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("jurid");
		mClid = intent.getStringExtra("clid");
		mPpid = intent.getStringExtra("ppid");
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
		return 1223;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		Map<String, Object> args = new HashMap<String, Object>();
		// jurid may be null if the intent lacks it; it is passed through as is.
		args.put("jurid", mJurid);
		args.put("type", "0");
		return args;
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
		return 1;
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// The category argument does not go into the bundle, so every page gets the same clid and
		// ppid.
		Fragment fragment = new SelectClassListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("clid", mClid);
		bundle.putString("ppid", mPpid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment curFragment,
			CategoryInfo curCategory, int curIndex) {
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
		tb_titlebar.setTitle(getString(R.string.select_class));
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
