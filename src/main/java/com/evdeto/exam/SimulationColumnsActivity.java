/*
 * Hosts a column screen for the Ecid passed in the intent. Its categories are requested with that
 * ecid as an extra argument and shown as pages that cannot be swiped. createFragment picks a
 * fragment for each category type and passes it both the Ecid and the type as arguments. The title
 * bar shows the name and the selected city. Choosing a city stores it in GenConfigure and
 * broadcasts RefreshBySelectedCity; onOtherCallback reacts by updating the title and fetching the
 * categories again. An extra drag view opens the scholarship columns for the same Ecid.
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
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.scholarship.ScholarshipColumnsActivity;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.commom.view.GenDragView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.util.HashMap;
import java.util.Map;

public class SimulationColumnsActivity extends GenColumnActivity {

	int mType;
	String mEcid;
	String mName;
	
	private GenDragView gdv_award;
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// A missing Type extra gives 0; missing Ecid or Name extras give null.
		mType = intent.getIntExtra("Type", 0);
		mEcid = intent.getStringExtra("Ecid");
		mName = intent.getStringExtra("Name");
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
    	// Makes the root fill the space below the title bar; the inflated drag view is returned as
    	// the extra view.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		root.setLayoutParams(params);
    	
    	View dragView = inflater.inflate(R.layout.exam_home_drag, null);
        gdv_award = (GenDragView) dragView.findViewById(R.id.gdv_award);
        return dragView;
    }
    
	@Override
	protected boolean isPagerCanScroll() {
		return false;
	}

	@Override
	protected int getCategoryDataType() {
		return 1175;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		// The ecid goes with the category request; it is null if the intent lacked it.
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("ecid", mEcid);
		return args;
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
		if (GenConstant.DEBUG) Log.d(TAG, "type = " + category.getType());
		Fragment fragment = null;
		// Category type 4 gets the expandable depot list; every other type gets
		// SimulationListFragment, which reads these two arguments back in its getIntentData.
		if (4 == category.getType()) {
			fragment = new DepotExpandListFragment();
		} else {
			fragment = new SimulationListFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("Ecid", mEcid);
		bundle.putInt("Type", category.getType());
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
		// Opens the scholarship columns for the same Ecid.
		gdv_award.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ScholarshipColumnsActivity.class);
                intent.putExtra("Ecid", mEcid);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(mName);
		// The right side shows the stored city name with a down arrow; a tap opens city selection
		// for a result with EndType 0.
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择要查看的城市
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				SimulationColumnsActivity.this.startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		}, R.drawable.icon_baijiantou_down);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG)
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : " + data);
		// Acts only on an OK city selection that carries data; a cancelled selection leaves the
		// city unchanged.
		if (Constant.CommonIntent.SelecteCity == requestCode && Activity.RESULT_OK == resultCode
				&& null != data) {
			String prid = data.getStringExtra("RegionId");
			String name = data.getStringExtra("RegionName");
			if (GenConstant.DEBUG)
				Log.d(TAG, "prid : " + prid + " name : " + name);

			// The city is stored before the broadcast, so code reading GenConfigure on the refresh
			// message sees the new city.
			GenConfigure.setSelectedCityId(mContext, prid);
			GenConfigure.setSelectedCityName(mContext, name);
			tb_titlebar.setRightOperation(name);

			// Sends the region id parsed to int as arg1 and the name as the result object; this
			// screen's onOtherCallback handles it.
			HardWare.getInstance(mContext).sendMessage(
					MessageConstant.RefreshBySelectedCity,
					DataConverter.parseInt(prid), -1, name);
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// The result is the city name from the broadcast. Categories are fetched again so the
		// pages follow the new city.
		if (MessageConstant.RefreshBySelectedCity == what) {
			// 更新标题栏城市
			tb_titlebar.setRightOperation("" + result);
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
