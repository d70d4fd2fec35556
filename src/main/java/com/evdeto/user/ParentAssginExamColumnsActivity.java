/*
 * Tabbed screen of exams a parent has assigned. The base class loads the categories with data type
 * 1479 and no extra arguments, and builds one tab per category from question_columns_tab_item. It
 * creates a ParentAssginExamListFragment for each page. The title comes from the "title" extra
 * when Validator.isEffective accepts it, and otherwise from a default string.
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

public class ParentAssginExamColumnsActivity extends GenColumnActivity {

	/**
	 * Read in getIntentData after the base class has read its own extras, and used only by init to
	 * build the title.
	 */
	private String mTitle;//被布置试卷人的title

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View view) {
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
		return new HashMap<String, Object>();
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo infoSheet) {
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
	protected Fragment createFragment(CategoryInfo curCategory) {
		// The arguments bundle is empty, so the fragment gets nothing about its category from
		// here.
		ParentAssginExamListFragment assginFragment = new ParentAssginExamListFragment();
		Bundle data = new Bundle();
		assginFragment.setArguments(data);
		return assginFragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment,
			CategoryInfo curCategory, int position) {
	}

	@Override
	protected void onViewPageUnselected(Fragment fragment,
			CategoryInfo curCategory, int position) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// With mTitle "Tom", the title becomes "家长布置给Tom的试卷".
		if(Validator.isEffective(mTitle)){
			tb_titlebar.setTitle("家长布置给"+mTitle+"的试卷");
		}else{
			tb_titlebar.setTitle(getString(R.string.parent_assgin_my_exam));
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
	protected void onOtherCallback(int dataType, int arg1, int arg2,
			Object result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
