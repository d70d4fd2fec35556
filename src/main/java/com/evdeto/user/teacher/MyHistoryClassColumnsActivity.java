/*
 * Hosts a tabbed pager of the teacher's classes, one MyClassListFragment per category tab, with
 * categories requested under data type 1223. The "type" extra picks the title: "2" shows
 * my_useless_class and anything else i_had_teached_class. The same extra is forwarded to every
 * tab's fragment. When a "clid" extra is present, init also opens a dialog offering to invite
 * students into that class.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.user.MyClassListFragment;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.Map;

public class MyHistoryClassColumnsActivity extends GenColumnActivity {

	/**
	 * Values of the "type" extra; only hadDeleted is compared, in init.
	 */
	public interface OperateType {
		public static final String hadTeached = "1";
		public static final String hadDeleted = "2";
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View tmpContentView) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater,
			View tmpContentView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater,
			View tmpContentView) {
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
		return null;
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
	String mGroup;
	String mClid;
	private String type;
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		type = intent.getStringExtra("type");
		mClid = intent.getStringExtra("clid");
		mGroup = intent.getStringExtra("group");
	}
	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// Every tab gets identical arguments: the category is not passed on, only the teacher
		// flag, disabled item clicks and the type from the intent.
		Fragment fragment = new MyClassListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsTeacher", true);
		bundle.putBoolean("ItemCanClick", false);
		bundle.putString("type", type);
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
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	@Override
	protected void init() {
		// Reads type and mClid, so it needs getIntentData to have stored them first; a null type
		// gets the i_had_teached_class title.
		if(OperateType.hadDeleted.equals(type)){
			tb_titlebar.setTitle(getString(R.string.my_useless_class));
		}else{
			tb_titlebar.setTitle(getString(R.string.i_had_teached_class));
		}
		// Offers to invite students to the given class
		if(Validator.isEffective(mClid)){
			// First button opens InviteStudentActivity for mClid, second just returns true, and
			// the third is hidden with View.GONE.
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
				
				@Override
				public boolean onClickSecondBtn() {
					return true;
				}
				
				@Override
				public boolean onClickFirstBtn() {
					Intent intent = new Intent(mContext, InviteStudentActivity.class);
					intent.putExtra("clid", mClid);
					startActivity(intent);
					return true;
				}
			};
			dialog.show();
			// The title is the "group" extra with the invite text appended.
			dialog.setTitleStr(mGroup + HardWare.getString(mContext, R.string.invite_student_dialog_content));
			dialog.setButtonVisiable(0, 0, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
			dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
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
}
