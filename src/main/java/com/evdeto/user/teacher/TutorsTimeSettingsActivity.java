/*
 * Lets a tutor choose a start hour, an end hour and a set of days for one teaching period, then
 * submits them. The intent supplies the period id, the current times and the day list. The main
 * list shows those days, and each tap toggles a day and redraws the list. The two lists in the top
 * view offer hourly slots for the period, with exactly one selected in each. Commit checks that
 * start is before end, then sends the times and the selected day ids as JSON. Its reply closes the
 * screen, with a toast first if it failed.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class TutorsTimeSettingsActivity extends GenListActivity {

	/**
	 * Period id "1", "2" or "3"; it picks the hour range in init and is sent back unchanged with
	 * the times.
	 */
	String mId;
	String mDay;
	String mStime, mEtime;
	/**
	 * Backs the main list, and its selection flags are what exit reads when it collects the day
	 * ids.
	 */
	CategorySheetInfo mDaySheet = new CategorySheetInfo();
	GenListView glv_start;
	GenListView glv_end;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 75;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public int getListDividerHeightDp() {
		return 1;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.user_center_teacher_time_top,
				null);
		glv_start = (GenListView) view.findViewById(R.id.glv_start);
		glv_end = (GenListView) view.findViewById(R.id.glv_end);
		return view;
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
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> list) {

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
	protected void init() {
		super.init();

		tb_titlebar.setTitle(getString(R.string.set_teaching_time));
		List<CategoryInfo> startList = new ArrayList<CategoryInfo>();
		List<CategoryInfo> endList = new ArrayList<CategoryInfo>();
		// hourly slots from 7:00 to 23:00, split into three periods by mId
		for (int i = 0; i < 16; i++) {
			CategoryInfo start = new CategoryInfo();
			CategoryInfo end = new CategoryInfo();
			if ("1".equals(mId) && i < 5) {
				start.setName(new StringBuilder(String.valueOf(i + 7))
						.append(":00").toString());
				end.setName(new StringBuilder(String.valueOf(i + 8)).append(
						":00").toString());
				startList.add(start);
				endList.add(end);
			} else if ("2".equals(mId) && i >= 5 && i < 11) {
				start.setName(new StringBuilder(String.valueOf(i + 7))
						.append(":00").toString());
				end.setName(new StringBuilder(String.valueOf(i + 8)).append(
						":00").toString());
				startList.add(start);
				endList.add(end);
			} else if ("3".equals(mId) && i >= 11) {
				start.setName(new StringBuilder(String.valueOf(i + 7))
						.append(":00").toString());
				end.setName(new StringBuilder(String.valueOf(i + 8)).append(
						":00").toString());
				startList.add(start);
				endList.add(end);
			}
		}
		// Preselects the slots whose names equal the incoming times exactly, so "9:00" matches but
		// "09:00" does not.
		for (int i = 0; i < startList.size(); i++) {
			CategoryInfo cate = startList.get(i);
			cate.setSel(cate.getName().equals(mStime));
		}
		for (int i = 0; i < endList.size(); i++) {
			CategoryInfo cate = endList.get(i);
			cate.setSel(cate.getName().equals(mEtime));
		}

		// Without a match, the range defaults to the widest span, from the first start to the last
		// end; for id "1" that is 7:00–12:00.
		if (CategoryInfo.getSelectedList(startList).size() <= 0) {
			startList.get(0).setSel(true);
		}
		if (CategoryInfo.getSelectedList(endList).size() <= 0) {
			endList.get(endList.size() - 1).setSel(true);
		}
		GenListAdapter adapter_start = new GenListAdapter(
				LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.TeachingTimeItem, false, mContext);
		adapter_start.setData(startList);
		glv_start.setAdapter(adapter_start);
		adapter_start.notifyDataSetChanged();
		GenListAdapter adapter_end = new GenListAdapter(
				LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.TeachingTimeItem, false, mContext);
		adapter_end.setData(endList);
		glv_end.setAdapter(adapter_end);
		adapter_end.notifyDataSetChanged();
	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("Id");
		mDay = intent.getStringExtra("Day");
		mStime = intent.getStringExtra("Stime");
		mEtime = intent.getStringExtra("Etime");
		// The parcelable day list becomes the main list's data; its items keep their selection
		// flags until the user changes them.
		List<CategoryInfo> dayList = intent.getParcelableArrayListExtra("DayList");
		mDaySheet.setObjects(dayList);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperation(
				HardWare.getString(mContext, R.string.commit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Commit does not close the screen directly; exit either toasts a range
						// error or sends the request, and the reply's branch calls finish.
						exit();
					}
				});
		glv_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GenListAdapter adapter = (GenListAdapter) glv_start.getAdapter();
				List<Object> data = adapter.getData();
				// Keeps the choice single: only the tapped row stays selected, and exit reads the
				// first selected row.
				for (int i = 0; i < data.size(); i++) {
					CategoryInfo info = (CategoryInfo) data.get(i);
					info.setSel(position == i);
				}
				adapter.notifyDataSetChanged();
			}
		});
		glv_end.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GenListAdapter adapter = (GenListAdapter) glv_end.getAdapter();
				List<Object> data = adapter.getData();
				for (int i = 0; i < data.size(); i++) {
					CategoryInfo info = (CategoryInfo) data.get(i);
					info.setSel(position == i);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// The InitData reply carries no data of its own; it only redraws the day sheet already
		// held from the intent.
		if (Constant.DataType.InitData == dataType) {
			showContents(mDaySheet, false);
		} else if (Constant.DataType.SetOtoInfo == dataType) {
			BaseInfo base = (BaseInfo) result;
			// The screen closes after any reply; only a failure shows its message first.
			if (!"0".equals(base.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, base);
			}
			finish();
		}
	}

	@Override
	public void getList(String page) {
		// The page argument is ignored; each call sends a new InitData request, which redraws the
		// whole sheet.
		initData();
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object obj) {
		CategoryInfo info = (CategoryInfo) obj;
		// Toggles the tapped day in place, then goes through getList so the list is redrawn with
		// the new flags.
		info.setSel(!info.isSel());
		getList("1");
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		return false;
	}

	@Override
	public void onListItemOperate(int dataType, int arg2, Object result) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	private void initData() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "initData start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1001).toString());
		mapArgs.put("DataType", Constant.DataType.InitData);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Gathers the checked day ids, then the first selected start and end names, compares them and
	 * submits only a valid range.
	 */
	private void exit() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < mDaySheet.size(); i++) {
			CategoryInfo info = mDaySheet.getItem(i);
			if (info.isSel()) {
				array.add(info.getId());
			}
		}
		// They stay empty only if a list has no selected row.
		String stime = "";
		String etime = "";
		GenListAdapter startAdapter = (GenListAdapter) glv_start.getAdapter();
		GenListAdapter endAdapter = (GenListAdapter) glv_end.getAdapter();
		CategoryInfo info;
		for (int i = 0; i < startAdapter.getCount(); i++) {
			info = (CategoryInfo) startAdapter.getItem(i);
			if (info.isSel()) {
				stime = info.getName();
				break;
			}
		}
		for (int i = 0; i < endAdapter.getCount(); i++) {
			info = (CategoryInfo) endAdapter.getItem(i);
			if (info.isSel()) {
				etime = info.getName();
				break;
			}
		}
		// compare "H:00" times as numbers, e.g. "7:00" -> 700
		int s = DataConverter.parseInt(stime.replace(":", ""));
		int e = DataConverter.parseInt(etime.replace(":", ""));
		// Equal times are rejected as well, so the range must cover at least one hour.
		if (s >= e) {
			HardWare.ToastShort(mContext, R.string.toast_right_time);
		} else {
			setOtoInfo(mId, stime, etime, array.toJSONString());
		}
	}

	/**
	 * Sends a SetOtoInfo request with the period id, the "H:00" times and the day ids as a JSON
	 * array string; the reply is handled in onSearchFinised.
	 */
	private void setOtoInfo(String id, String stime, String etime, String days) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SetOtoInfo start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1325).toString());
		mapArgs.put("DataType", Constant.DataType.SetOtoInfo);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("id", id);
		mapArgs.put("stime", stime);
		mapArgs.put("etime", etime);
		mapArgs.put("days", days);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
