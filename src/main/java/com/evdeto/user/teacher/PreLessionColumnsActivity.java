/*
 * Shows pre-lessons as tabs, one PreLessionListFragment per category, with 1223 as the category
 * data type and jurid plus type "0" as extra arguments. Teacher and course values from the intent
 * are copied unchanged into each fragment's arguments and into the add-class screen opened by the
 * right title button. When that screen returns OK, either the result is passed back and this
 * screen finishes (ops 1), or the tab whose id matches the returned ctid is selected and the
 * current fragment reloads from page 1.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.commom.component.GenColumnActivity;

import com.zenvitor.library.util.Constant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreLessionColumnsActivity extends GenColumnActivity {
	/**
	 * mJurid is used only in the category request arguments; the remaining fields are passed on
	 * unchanged to each fragment and to the add-class screen.
	 */
	String mJurid;
	private String mUtlid;
	
	private int mlPoint;
	private int mLevel;                  //用户等级
	private String mLevelStr;
	List<CategoryInfo> mGradelist;             //年级列表
	CategoryInfo mCourse;

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mJurid = intent.getStringExtra("jurid");
		mUtlid = intent.getStringExtra("utlid");
		mlPoint = intent.getIntExtra("lpoint", 0);
		mLevel = intent.getIntExtra("level", 0);
		mLevelStr = intent.getStringExtra("levelStr");
		mGradelist = intent.getParcelableArrayListExtra("gradelist");
		mCourse = (CategoryInfo) intent.getParcelableExtra("course");
	}
	
	@Override
	protected View inflateTopView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View content) {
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

	/**
	 * type is sent as the string "0" next to the user id.
	 */
	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		Map<String, Object> args = new HashMap<String, Object>();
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
		// The category argument is not used: every tab receives the same bundle built from the
		// intent values.
		Fragment fragment = new PreLessionListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("utlid", mUtlid);
		bundle.putInt("lpoint", mlPoint);
		bundle.putInt("level", mLevel);
		bundle.putString("levelStr", mLevelStr);
		// getParcelableArrayListExtra yields an ArrayList or null, so this cast holds.
		bundle.putParcelableArrayList("gradelist", (ArrayList<? extends Parcelable>) mGradelist);
		bundle.putParcelable("course", mCourse);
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
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AddNewClassActivity.class);
				intent.putExtra("utlid", mUtlid);
				intent.putExtra("lpoint", mlPoint);
				intent.putExtra("level", mLevel);
				intent.putExtra("levelStr", mLevelStr);
				intent.putParcelableArrayListExtra("gradelist", (ArrayList<? extends Parcelable>) mGradelist);
				intent.putExtra("course", mCourse);
				// The AddClass request code lets onActivityResult tell this reply apart from
				// others.
				startActivityForResult(intent, Constant.CommonIntent.AddClass);
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.i_want_prelessions));
		tb_titlebar.setRightOperation(getString(R.string.i_want_open_class));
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
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only an OK reply to AddClass is handled; with ops equal to 1 the returned intent is
		// forwarded unchanged as this screen's result.
		if(Constant.CommonIntent.AddClass == arg0 && Activity.RESULT_OK == arg1){
			if(arg2!=null){
				int ops = arg2.getIntExtra("ops", 0);
				if(1 == ops){
					setResult(Activity.RESULT_OK, arg2);
					finish();
				}
				// ctid is compared as text with each category id, so 7 matches id "7". The index
				// stays 0 when ctid is absent (default 0), when no id matches, or when the
				// category sheet is missing or its errCode is not "0".
				int ctid = arg2.getIntExtra("ctid", 0);
				int curindex = 0;
				if(mCategorysheet!=null&&"0".equals(mCategorysheet.getErrCode())){
					for(int i=0;i<mCategorysheet.size();i++){
						CategoryInfo cate = mCategorysheet.getItem(i);
						if(cate.getId().equals(""+ctid)){
							curindex = i;
							break;
						}
					}
				}
				setCurIndexFillDone(curindex);
			}
			// The current tab's list is reloaded from page "1" even when the reply carried no
			// data.
			PreLessionListFragment fragment = (PreLessionListFragment) getCurrentFragment();
			if(fragment!=null){
				fragment.getList("1");
			}
		}
	}
	
}
