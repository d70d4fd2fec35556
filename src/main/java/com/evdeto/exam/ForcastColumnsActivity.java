/*
 * Sets up a tabbed pager of forecast lists on top of GenColumnActivity. The activity reads Ecid
 * and Name from its intent, requests categories with data type 1171 and an ecid argument, and
 * gives each category a ForcastListFragment carrying the same Ecid. The title bar shows the name
 * plus the selected city. Choosing a new city saves it in GenConfigure and sends
 * RefreshBySelectedCity; when that message comes back through onOtherCallback, the city label is
 * updated and the categories are fetched again.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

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

import java.util.HashMap;
import java.util.Map;

public class ForcastColumnsActivity extends GenColumnActivity{
	
	String mEcid;
	String mName;
	
	@Override
	protected void getIntentData(Intent intent) {
		// The base class reads its own extras first, before the two fields used by this subclass
		// are taken.
		super.getIntentData(intent);
		mEcid = intent.getStringExtra("Ecid");
		mName = intent.getStringExtra("Name");
	}
	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		// Returning null here and in the two methods below adds no extra top, bottom or other
		// views.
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
		return 1171;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		// A new map is built on each call, so the ecid in use at request time is the one sent.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("ecid", mEcid);
		return maps;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
		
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
	protected Fragment createFragment(CategoryInfo category) {
		
		// The category argument is ignored, so every tab gets an identical fragment bundle holding
		// only Ecid.
		Fragment fragment = new ForcastListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("Ecid", mEcid);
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
		tb_titlebar.setTitle(mName);
		// The right operation shows the saved city name with a down-arrow icon. Tapping it opens
		// the city picker with EndType 0 under the SelecteCity request code.
		tb_titlebar.setRightOperation(
				GenConfigure.getSelectedCityName(mContext),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CitySettingsActivity.class);
						intent.putExtra("EndType", 0);
						startActivityForResult(intent,
								Constant.CommonIntent.SelecteCity);
					}
				}, R.drawable.icon_jiantou_down);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : "
					+ resultCode + " data : " + data);
		}
		// Only an OK result that carries data from the city picker request is handled; other
		// results are ignored.
		if (Constant.CommonIntent.SelecteCity == requestCode
				&& Activity.RESULT_OK == resultCode && null != data) {
			String prid = data.getStringExtra("RegionId");
			String name = data.getStringExtra("RegionName");
			if (GenConstant.DEBUG) {
				Log.d(TAG, "prid : " + prid + " name : " + name);
			}
			// The chosen city is saved before the message is sent, so handlers reached by the
			// refresh already see the new city.
			GenConfigure.setSelectedCityId(mContext, prid);
			GenConfigure.setSelectedCityName(mContext, name);

			tb_titlebar.setRightOperation(name);
			// The region id is parsed to an int as arg1, with -1 as arg2 and the region name as
			// obj.
			HardWare.getInstance(mContext).sendMessage(
					MessageConstant.RefreshBySelectedCity,
					DataConverter.parseInt(prid), -1, name);
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		if (MessageConstant.RefreshBySelectedCity == what) {
			// A null obj would show the text "null". startGetCategory then reloads the tabs for
			// the new city.
			tb_titlebar.setRightOperation(obj + "");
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
