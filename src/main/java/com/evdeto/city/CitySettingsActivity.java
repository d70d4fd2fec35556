/*
 * Lets the user pick a region by walking a province, city and division list, by searching, or by
 * taking the located place, and returns the pick as an activity result. Each step puts a request
 * in a MapCache with mHandler as callback and sends it to the application handler. Replies come
 * back through onSearchFinised, which either feeds a list to showRegionList or finishes with the
 * selected region. curRegion holds the page being shown, whose type is its level and whose sublist
 * is its entries. provinceName, cityName and areaName collect the address text as the user goes
 * deeper, and endType sets the level at which picking stops.
 */
package com.evdeto.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evdeto.R;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.database.CityDataHelper;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.map.AMapUtil;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CitySettingsActivity extends GenFragmentActivity{

	LinearLayout lay_title;
	AutoCompleteTextView atv_search;
	TextView tv_search;
	GenCellView gcv_gps;
	FrameLayout fl_contents;
	/**
	 * Page currently shown; type -1 is the first page, 0 a province, 1 a city, 2 a division, and a
	 * row click replaces it with the clicked entry.
	 */
	private RegionInfo curRegion;
	/**
	 * Level at which picking stops; defaults to 2, the division level, when the intent lacks the
	 * extra.
	 */
	private int endType;
	/**
	 * These start empty rather than null so the address concatenations never print "null"; they
	 * are joined with spaces, e.g. province, city and area give "P C A".
	 */
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";
	ListView mListView;
	GenListAdapter mListAdapter;
		
	@Override
	protected int getLayoutResID() {
		return R.layout.city_settings;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Without the extra the type is -1, which showRegionList treats as the first page.
		int type = intent.getIntExtra("RegionType", -1);
		endType = intent.getIntExtra("EndType", 2); // required level of region
		
		if (curRegion == null) {
			curRegion = new RegionInfo();
		}
		curRegion.setType(type);
		curRegion.setName(getString(R.string.area));
	}

	@Override
	protected View findViews() {
		lay_title = (LinearLayout) findViewById(R.id.lay_title);
		atv_search = (AutoCompleteTextView) findViewById(R.id.et_input_key);
		atv_search.setHint(R.string.search_city);
		tv_search = (TextView) findViewById(R.id.tv_search);

		gcv_gps = (GenCellView)findViewById(R.id.gcv_gps);
		// When no place is known the cell shows the hint text, and the click listener compares
		// against that exact string to choose between picking and starting location.
		String title_gps = AMapUtil.getInstance(mContext).getLocationCity();
		// On a province picker the located province is shown, as the 2002 callback does.
		android.location.Location fix = AMapUtil.getCurLocation();
		if (endType == 0 && fix instanceof AMapLocation && Validator.isEffective(((AMapLocation) fix).getProvince())) {
			title_gps = ((AMapLocation) fix).getProvince();
		}
		if (!Validator.isEffective(title_gps)) {
			title_gps = getString(R.string.open_gps_please);
		}
		gcv_gps.initView("",0,title_gps, false, "", "", R.drawable.icon_jiantou_right);
		fl_contents = (FrameLayout) findViewById(R.id.fl_contents);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backRegion();
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String key = atv_search.getText().toString();
				if (!Validator.isEffective(key)) {
					HardWare.ToastShort(mContext, R.string.input_please_);
				} else {
					SearchRegion(key);
				}
			}
		});

		gcv_gps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A key still equal to the hint means no location yet, so the click starts
				// locating; any other key is looked up as a region by name.
				String key = gcv_gps.getTextKey();
				if( !key.equals(getString(R.string.open_gps_please))){
					if(endType== 0){
						curRegion = DataProvider.getInstance(mContext).getProvinceByName(key);
						curRegion.setTotalAddress(curRegion.getName());
						provinceName = curRegion.getName();
						curRegion.setTotalAddress(provinceName);
					}else{
						curRegion = DataProvider.getInstance(mContext).getCityByName(key);
						try {
							String privinceId = CityDataHelper.getInstance(mContext).getProvinceIdByCityId(curRegion.getId());
							RegionInfo privince = CityDataHelper.getInstance(mContext).getProvinceInfoByProvId(privinceId);
							if(privince!=null){
								// A municipality gets an empty province name so the total address
								// starts with the city name.
								if(privince.isMunicipality()){
									provinceName = "";
								}else{
									provinceName = privince.getName();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							provinceName = "";
						}
						cityName = curRegion.getName();
						curRegion.setTotalAddress(provinceName+" "+cityName);
						// The division list reply reaches showRegionList, which may itself select
						// the region once its level equals endType.
						getDivision(curRegion.getId());
					}
					// Selects at once when the located region already sits at the end level, or
					// when picking stops at city level and the region is a municipality.
					if(curRegion.getType() == endType
							|| endType == 1 && curRegion.isMunicipality() ){
						selectedRegion(curRegion);
					}
				}else{
					AMapUtil.getInstance(mContext).startLocationRunnable(mContext);
				}
			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.area));
		// The 1161 reply only logs, so the first page comes from the getProvince reply.
		getAllRegion();
		getProvince();
		if (endType == 0) {
			// A province picker has no deeper level, so the cell shows no arrow.
			gcv_gps.hideArrowImage();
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
	public void onBackPressed() {
		backRegion();
	}

	/**
	 * Reads rows from the adapter's current data, so a click maps to the list now shown.
	 */
	private void setListListener() {
		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					if(mListAdapter == null || mListAdapter.getData() == null) {
						return;
					}
					List<Object> dataList = mListAdapter.getData();
					curRegion = ((RegionInfo) dataList.get(position));
					int type = curRegion.getType();
					if (GenConstant.DEBUG) {
						Log.d(TAG,"jump to type : " + curRegion.getType()) ;
					}
					if (type == -1) {
						curRegion.setType(type);
						curRegion.setName(HardWare.getString(mContext,R.string.area));
					} else if (type == 0) {
						// Requests the province's children and stores its name as the start of
						// every deeper address.
						getCityOrDivision(curRegion.getId());
						provinceName = curRegion.getName();
						curRegion.setTotalAddress(provinceName);
					} else if (type == 1) {
						getDivision(curRegion.getId());
						// The "全部" entry keeps the address at the parent level and leaves cityName
						// as it was.
						if (!curRegion.getName().equals("全部")) {
							cityName = curRegion.getName();
							curRegion.setTotalAddress(provinceName+" "+cityName);
						} else {
							curRegion.setTotalAddress(provinceName);
						}
					} else if (type == 2) {
						if (!curRegion.getName().equals("全部")) {
							areaName = curRegion.getName();
							curRegion.setTotalAddress(provinceName+" "+cityName + " "+ areaName);
						} else {
							curRegion.setTotalAddress(provinceName+" "+cityName);
						}
						if (GenConstant.DEBUG) {
							Log.d(TAG,"selected region : id = " + curRegion.getId()
									+ "  parentId = " + curRegion.getParentId() + " type = "
									+ curRegion.getType() + " name = " + curRegion.getName()+curRegion.getTotalAddress());
						}
						selectedRegion(curRegion);
					}
				}
			});
		}
	}

	private void showRegionList(List<RegionInfo> regionlist) {
		if (GenConstant.DEBUG) {
			Log.d(TAG,"cur type : " + curRegion.getType() + " endType : " + endType);
		}	
		// The list is kept on curRegion because backRegion reads it to find the parent page.
		curRegion.setSubList(regionlist);
		// Example with endType 1: a province tap gives type 0, so its cities are listed; a city
		// tap gives type 1 on reply, which equals endType, so it is selected without listing
		// divisions.
		if (curRegion.getType() == endType ||
				( endType == 1 && curRegion.isMunicipality())) {
			selectedRegion(curRegion);
		} else {
			if (curRegion.getType() == -1) {
				// first page;
				lay_title.setVisibility(View.VISIBLE);
			} else {
				lay_title.setVisibility(View.GONE);
			}
			tb_titlebar.setTitle(curRegion.getName());
			// A null list replaces the contents with the fail view.
			if(regionlist == null){
				fl_contents.setVisibility(View.GONE);
				showFailView(false,true,"");
			}else{
				hideFailView();
				fl_contents.removeAllViews();
				// The ListView and adapter are made once and reused; only their data is replaced.
				if(mListView == null){
					mListView = new ListView(mContext);
				}
				mListView.setDivider(getResources().getDrawable(R.color.color_4));
				mListView.setVerticalFadingEdgeEnabled(false);
	 			mListView.setCacheColorHint(-1);
	 			mListView.setDividerHeight(1);
				setListListener();
				if(mListAdapter == null){
					mListAdapter = new GenListAdapter(mListView,LayoutInflater.from(mContext),mHandler,mImagesNotifyer,GenViewHolder.HolderType.CityItem,true,mContext);
				}
				mListAdapter.setData(regionlist);
				mListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				fl_contents.addView(mListView);
				fl_contents.setVisibility(View.VISIBLE);
			}
		}
	}

	private void backRegion() {
		// Goes up one level by reading the current page's type and requesting the parent page's
		// list.
		int curType = curRegion.getType();
		if (GenConstant.DEBUG) {
			Log.d(TAG,"back from type : " + curType);
		}
		if (curType == 1) {		
			List<RegionInfo> sublist = curRegion.getSubList();
			// Entry 1 is read, so at least two entries are needed. With fewer entries a back press
			// returns to the first page.
			if (sublist != null && sublist.size() > 1) {
				RegionInfo tempRegion = curRegion.getSubList().get(1);
				
				// The entry's parent id names the city; a municipality leads back to the first
				// page, any other city to its province page.
				RegionInfo cityRegion = CityDataHelper.getInstance(mContext).GetCityInfoById(tempRegion.getParentId());
				if (cityRegion.isMunicipality()) {
					curRegion.setType(-1);
					curRegion.setName(HardWare.getString(mContext,R.string.all_over_country));
				} else {
					curRegion.setType(0);
					curRegion.setName(CityDataHelper.getInstance(mContext).getProvinceNameByCityId(cityRegion.getId()));
				}
				// The reply arrives as 1163 and is shown through showRegionList with the type and
				// name just set.
				getCityOrProvince(tempRegion.getId());
			} else {
				curRegion.setType(-1);
				curRegion.setName(HardWare.getString(mContext, R.string.all_over_country));
				getProvince();
			}
		} else if (curType == 0) {
			curRegion.setType(-1);
			curRegion.setName(HardWare.getString(mContext, R.string.all_over_country));
			getProvince();
		} else {
			// On the first page, or any type other than 0 or 1, back closes the activity with no
			// result.
			finish();
		}
	}

	// ////////////////////////LOGIC BEGIN////////////////////////////////////
	private void getAllRegion() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getAllRegino");
		}
		MapCache map = new MapCache();
		// The number after "@" matches the case label in onSearchFinised for this request.
		map.put("MapKey", mKey + "@" + 1161);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.getAllRegino);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	/**
	 * 本类调用
	 * 
	 * @param name
	 */
	private void SearchRegion(String name) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SearchRegion");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1162);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.SearchRegion);
		// The end level is sent along with the search name.
		map.put("EndType", endType);
		map.put("Name", name);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 本类调用
	 */
	private void getProvince() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetProvince");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1158);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.GetProvince);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}	
	
	/**
	 * 本类调用
	 * 
	 * @param id
	 */
	private void getCityOrDivision(String id) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetCityOrDivision");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1159);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.GetCityOrDivision);
		map.put("Id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 本类调用
	 * 
	 * @param id
	 */
	private void getCityOrProvince(String id) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetCityOrProvince");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1163);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.GetCityOrProvince);
		map.put("Id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 本类调用
	 * 
	 */
	private void getDivision(String id) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetDivision");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1160);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.GetDivision);
		map.put("Id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	/**
	 * 本类调用
	 * 
	 */
	private void selectedRegion(RegionInfo region) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SelectedRegion");
		}
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1164);
		map.put("Callback", mHandler);
		map.put("DataType", Constant.DataType.SelectedRegion);
		// A municipality picked below province level is replaced by its first city from
		// CityDataHelper, with the address rebuilt from the three names.
		if(region.isMunicipality() && endType !=  0) {
			List<RegionInfo> citys = new ArrayList<RegionInfo>();
			CityDataHelper.getInstance(mContext).getCitysInfo(region.getId(), citys);
			region = citys.get(0);
			region.setTotalAddress(provinceName+" "+cityName + " "+ areaName);
		}
		map.put("RegionInfo", region);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	// ////////////////////////LOGIC END////////////////////////////////////

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object data) {
		switch(what) {
			// Puts the resolved place into the GPS cell: the province on a province picker,
			// falling back to the city when the province is missing, and the city otherwise.
			case MessageConstant.LocationMsg.AddrParseSuccessed:
				{
					AMapLocation curLocation = (AMapLocation)data;
					if (curLocation != null) {
						if (endType == 0) {
							if (Validator.isEffective(curLocation.getProvince())) {
								gcv_gps.setTextKey(curLocation.getProvince());
							} else {
								gcv_gps.setTextKey(curLocation.getCity());
							}
						}else {
							gcv_gps.setTextKey(curLocation.getCity());
						}
					}
				}
				break;
		}
	}

	
	@Override
	protected void onSearchFinised(int requestType, int ret, final Object data) {
		// Dispatches on the request code that each request put after "@" in its MapKey.
		switch (requestType) {
		case 1161:
			if (GenConstant.DEBUG) {
				Log.d(TAG, "getAllRegion end!");
			}
			break;
		case 1162:
			// The search reply is the list itself, not wrapped in a BaseInfo like the other list
			// replies.
			List<RegionInfo> region = (List<RegionInfo>) data;
			showRegionList(region);
			break;
		case 1164:
			BaseInfo info = (BaseInfo) data;
			// Only error code "0" returns a result; any other code leaves the activity open.
			if (info.getErrCode().equals("0")) {
				RegionInfo select = (RegionInfo) info.getResult();
				Intent intent = new Intent();
				intent.putExtra("RegionId", select.getId());
				intent.putExtra("RegionName",select.getName());
				intent.putExtra("TotalName", select.getTotalAddress());
				int type = select.getType();
				// The "全部" entry stands for its parent level, so its type is lowered by one: a 全部
				// row of type 2 is returned as type 1, one of type 1 as type 0.
				if("全部".equals(select.getName())){
					if(2 == type){
						type = 1;
					}else if(1 == type){
						type = 0;
					}
				}
				intent.putExtra("RegionType", type);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		// These four list requests share handling: the BaseInfo result is the list to show.
		case 1158:
		case 1163:
		case 1159:
		case 1160:
			info = (BaseInfo) data;
			region = (List<RegionInfo>) info.getResult();
			showRegionList(region);
			break;
		}
	}
}
