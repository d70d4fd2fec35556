/*
 * Lists the schools the user has marked for the exam id passed as "seid", with a city picker in
 * the title bar. Toggling a school posts a request; a successful reply flips the item's fav flag
 * and records un-marked ssids in mColsedSsids. Leaving through the back key or the title-bar back
 * button saves those ssids as a JSON array string in GenConfigure. On the next list load for a
 * logged-in user, the saved ssids are committed first. That commit's reply clears the stored value
 * and fetches the list. All replies are dispatched by route in onSearchFinised.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SchoolSheetAgent;
import com.evdeto.exam.info.SchoolInfo;
import com.evdeto.exam.info.SchoolSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的志愿单列表
 */
public class MyInterestedSchoolListActivity extends GenListActivity {
	/**
	 * Read from the "seid" intent extra and sent with every list request.
	 */
	String mSeid;
	/**
	 * The item whose toggle request is pending; the reply for route 1458 updates whichever item
	 * was stored here last.
	 */
	SchoolInfo mSelectedSchoolInfo;

	/**
	 * Ssids un-marked during this visit; re-marking a school removes its ssid again, so only net
	 * removals are saved on exit. It is created in init, which must run before exit.
	 */
	private List<String> mColsedSsids;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 239;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 30;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int holderId, long id, Object info) {
		try {
			// A wrong item type throws, is caught and printed, and nothing opens; otherwise the
			// school's paper list opens with its name as title.
			SchoolInfo schoolInfo = (SchoolInfo) info;
			Intent intent = new Intent(mContext, SchoolPaperListActivity.class);
			intent.putExtra("title", schoolInfo.getName());
			intent.putExtra("ssid", schoolInfo.getSsid());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int holderId, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// When logged in with saved ssids, the list loads from the commit reply and always starts
		// at page "1", whatever page was asked for. Otherwise the saved ssids are left untouched
		// and the requested page loads directly.
		String ssids = GenConfigure.getCloseSchoolSsids(mContext);
		if (Validator.isEffective(ssids) && GenConfigure.getIsLogined(mContext)) {
			commitNotInterestedSsids(ssids);
		} else {
			getMyInterestedSchool(page);
		}
	}

	@Override
	public void onListItemOperate(int opFlag, int mHolderType, Object extra) {
		// An item operation with opFlag 5 sends a toggle for that school and remembers the item
		// for the reply; other flags are ignored.
		if (5 == opFlag) {
			mSelectedSchoolInfo = (SchoolInfo) extra;
			setInterestedSchool(mSelectedSchoolInfo.getSsid());
		}
	}

	@Override
	public void onListOtherCallback(int message, int arg1, int arg2, Object extra) {
		// This broadcast is also sent by this activity's own onActivityResult, so picking a city
		// here updates the title-bar text and reloads from page "1".
		if (MessageConstant.RefreshBySelectedCity == message) {
			tb_titlebar.setRightOperation("" + extra);
			getMyInterestedSchool("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listContainer) {
	}

	@Override
	protected void getIntentData(Intent intent) {
		mSeid = intent.getStringExtra("seid");
	}

	@Override
	protected void init() {
		super.init();
		mColsedSsids = new ArrayList<String>();
		tb_titlebar.setTitle(getString(R.string.my_interested_school));
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext), new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		}, R.drawable.icon_baijiantou_down);

	}

	@Override
	protected void onSearchFinised(int route, int arg1, Object object) {
		if (1459 == route) {
			// The reply object is the request's MapKey string, used to find the agent holding the
			// parsed sheet.
			SchoolSheetAgent agent = DataProvider.getInstance(mContext).getSchoolSheetAgent((String) object);
			SchoolSheetInfo sheet = (SchoolSheetInfo) agent.getCurData();
			showContents((ListPageAble<?>) sheet, agent.hasError());
		} else if (1458 == route) {
			BaseInfo base = (BaseInfo) object;
			// A non-"0" code is handed to ToastShortAndJump. On success, other screens are
			// notified with change type 2304 before the local item is flipped.
			if (!"0".equals(base.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, base);
			} else {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 2304, 0, null);
				// For example, a marked school becomes unmarked and its ssid is added to
				// mColsedSsids; toggling it back removes it.
				mSelectedSchoolInfo.setFav(!mSelectedSchoolInfo.isFav() ? true : false);
				if (mSelectedSchoolInfo.isFav()) {
					mColsedSsids.remove(mSelectedSchoolInfo.getSsid());
				} else {
					mColsedSsids.add(mSelectedSchoolInfo.getSsid());
				}
				mListAdapter.notifyDataSetChanged();
			}

		} else if (1480 == route) {
			// The reply object is not read: the stored ssids are cleared and the list is loaded
			// from page "1".
			GenConfigure.setCloseSchoolSsids(mContext, "");
			getMyInterestedSchool("1");
		}

	}

	private void exit() {
		// Only a non-empty list is written, so a value stored earlier survives a visit with no
		// changes; otherwise this visit's ssids replace the stored string.
		if (mColsedSsids.size() > 0) {
			JSONArray jsonarray = new JSONArray();
			for (String ssid : mColsedSsids) {
				jsonarray.put(ssid);
			}
			String ssids = jsonarray.toJSONString();
			GenConfigure.setCloseSchoolSsids(mContext, ssids);
		}
		finish();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	private void getMyInterestedSchool(String page) {
		MapCache mapArgs = new MapCache();
		// The key ends in 1459, the route that onSearchFinised treats as a list reply.
		mapArgs.put("MapKey", "" + mKey + "@" + 1459);
		mapArgs.put("DataType", Constant.DataType.GetMyInterestedSchool);
		mapArgs.put("seid", mSeid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void setInterestedSchool(String ssid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1458);
		mapArgs.put("DataType", Constant.DataType.SetInterestedSchool);
		mapArgs.put("ssid", ssid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void commitNotInterestedSsids(String ssids) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1480);
		mapArgs.put("DataType", Constant.DataType.CommitSchoolSsids);
		mapArgs.put("ssids", ssids);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG)
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : " + data);
		// Only a successful pick that returns data is handled. The id and name are stored, and the
		// id is parsed to an int for the broadcast that triggers the reload.
		if (Constant.CommonIntent.SelecteCity == requestCode && Activity.RESULT_OK == resultCode && null != data) {
			String prid = data.getStringExtra("RegionId");
			String name = data.getStringExtra("RegionName");
			if (GenConstant.DEBUG) {
				Log.d(TAG, "prid : " + prid + " name : " + name);
			}
			GenConfigure.setSelectedCityId(mContext, prid);
			GenConfigure.setSelectedCityName(mContext, name);
			tb_titlebar.setRightOperation(name);
			HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1, name);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is routed through exit so un-marked ssids are saved before finishing; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
