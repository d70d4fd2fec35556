/*
 * Shows a swipeable set of category tabs for picking a paper, building one fragment per category
 * from the values read out of the launching intent. The title bar's right action shows the stored
 * city name and opens CitySettingsActivity. An accepted city result is saved to GenConfigure and
 * sent out as a RefreshBySelectedCity message. That same message is handled in onOtherCallback,
 * which relabels the title bar and calls startGetCategory again so the tabs follow the new city.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.util.Map;

public class SetPaperClassColumnsActivity extends GenColumnActivity {
	
	/**
	 * Filled from the "Grid", "Coid" and "title" extras; each is null when its extra is missing,
	 * and the null is passed on to every tab fragment as is.
	 */
	String mGrid,mCoid,mTitle;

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
		return 1337;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo sheet) {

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
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mGrid = intent.getStringExtra("Grid");
		mCoid = intent.getStringExtra("Coid");
    	mTitle = intent.getStringExtra("title");
	}
	
	@Override
	protected Fragment createFragment(CategoryInfo category) {
		Fragment mFragment = null;
		Bundle bundle = new Bundle();
		// The category type picks the fragment: type 4 gets ExamPaperSubjectListFragment with
		// IsSetPaper set to true, and any other type, such as 1, gets PaperListFragment with no
		// IsSetPaper key at all.
		if (4 == category.getType()) {
			mFragment = new ExamPaperSubjectListFragment();
			bundle.putBoolean("IsSetPaper", true);
		} else {
			mFragment = new PaperListFragment();
		}
	
		// Every tab receives the same title, Grid and Coid, so tabs differ only in Type and in the
		// fragment class chosen above.
		bundle.putInt("Type", category.getType());
		bundle.putString("title",mTitle);
		bundle.putString("Grid",mGrid);
		bundle.putString("Coid",mCoid);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo category, int position) {

	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo category, int position) {

	}

	@Override
	protected void setListener() {
		// The right action starts out labelled with the city name stored in GenConfigure, with a
		// down-arrow icon beside it.
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext), new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				
				// The reply comes back under the SelecteCity request code and is handled in
				// onActivityResult.
				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		}, R.drawable.icon_jiantou_down);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : "
					+ resultIntent);
		}

		// Only a SelecteCity reply with RESULT_OK and a non-null intent changes anything; a
		// cancelled city screen leaves the stored city and the label as they were.
		if (Constant.CommonIntent.SelecteCity == requestCode) {
			if (Activity.RESULT_OK == resultCode && resultIntent != null) {
				String prid = resultIntent.getStringExtra("RegionId");
				String name = resultIntent.getStringExtra("RegionName");
				if (GenConstant.DEBUG) {
					Log.d(TAG, "prid : " + prid + " name : " + name);
				}

				// The new id and name are stored before the broadcast, so anything that reads
				// GenConfigure in response already sees the new city.
				GenConfigure.setSelectedCityId(mContext, prid);
				GenConfigure.setSelectedCityName(mContext, name);

				tb_titlebar.setRightOperation(name);

				// The region id is parsed to an int for arg1, arg2 is -1 and the name travels as
				// the object; onOtherCallback below reacts to this message.
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1, name);
			}
		}
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.choose_paper_2));
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
		if (MessageConstant.RefreshBySelectedCity == what) {
			// The result object is the city name; concatenating it with an empty string turns a
			// null name into the text "null".
			tb_titlebar.setRightOperation("" + result);
			// Reloads the categories, which rebuilds the tabs for the newly chosen city.
			startGetCategory();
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
