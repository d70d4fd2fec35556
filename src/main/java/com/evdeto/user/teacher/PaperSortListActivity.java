/*
 * Shows one paper's items as an image list that the user can reorder or delete, then saves the new
 * order. getList calls getResourceList, which posts a GetSetPaperList request to the application
 * handler, and the reply reaches onSearchFinised, which hands it to showContents. Delete, move-up
 * and move-down edit the adapter's own list in place, then set mcanSaved and enable the save text.
 * saveData sends each item's psid in display order as a SaveSortSubject request. The back key and
 * the left title button ask whether to save first whenever there are unsaved edits.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SmallSubjectSheetAgent;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class PaperSortListActivity extends GenListActivity {
	
	/**
	 * Operation codes for onListItemOperate: ClickMoveLast swaps the item at arg2 with the one
	 * before it, and ClickMoveNext swaps it with the one after; code 4 is handled there as delete.
	 */
	public interface ResSortListItemOperate extends GenListActivity.GenListItemOperater{
		public static final int ClickMoveLast  = 11;
		public static final int ClickMoveNext  = 12;
	}

	@Override
	public int getListType() {
		return 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Asks the VM for a collection on every resume; any exception is ignored.
		try {System.gc();} catch (Exception e) {}
	}

	@Override
	public int getHolderType() {
		return 234;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
	}

	/**
	 * Refresh and load-more are both off, so the whole list comes from the single request made in
	 * getList.
	 */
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
	protected View inflateOtherView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		// The tapped item must implement ImageAble; it gets Normal scale and is sent alone in a
		// one-element list under the "images" extra, and the raw ArrayList cast lets it pass as a
		// parcelable list.
		ImageAble img = (ImageAble)info;
		img.setScaleType(Constant.ScaleType.Normal);
		Intent intent = new Intent(mContext, ShowBigImageActivity.class);
		List<ImageAble> imgList = new ArrayList<ImageAble>();
		imgList.add(img);
		intent.putParcelableArrayListExtra("images", (ArrayList)imgList);
		startActivity(intent);	
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		getResourceList();
	}

	@Override
	public void onListItemOperate(final int operateType, final int arg2, final Object result) {
		// Delete asks for confirmation first; OK removes index arg2 from the adapter data,
		// refreshes the list and marks the screen as having unsaved edits.
		if(4 == operateType) {
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){

				@Override
				public boolean onClickFirstBtn() {
					List<Object> list = mListAdapter.getData();
					list.remove(arg2);
					// The remaining bottom row is flagged as the last one.
					if(list.size()>=1){
						((CategoryInfo)list.get(list.size()-1)).setLastObj(true);
					}
					mListAdapter.notifyDataSetChanged();
					mcanSaved = true;
					tb_titlebar.setRightEnableTextColor(true);	
					return true;
				}
				
			};
			// Title, message and button texts are set after show(); only the OK and cancel buttons
			// are visible.
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(getString(R.string.delete_pic_confirm));
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}else if(ResSortListItemOperate.ClickMoveLast == operateType){
			// Move up; arg2 must be at least 1. Example with [a, b, c] and arg2 = 2: the size 3
			// equals arg2+1, so c loses its last flag; set(1, c) returns b, b becomes last, and
			// set(2, b) gives [a, c, b].
			List<Object> list = mListAdapter.getData();
			CategoryInfo selectinfo = (CategoryInfo)result;
			if(list.size() == arg2+1){
				selectinfo.setLastObj(false);
			}
			// List.set returns the element it replaced, so the swap needs no temporary index
			// lookup.
			CategoryInfo info = (CategoryInfo)list.set(arg2-1, selectinfo);
			if(list.size() == arg2+1){
				info.setLastObj(true);
			}
			list.set(arg2, info);
			mListAdapter.notifyDataSetChanged();
			mcanSaved = true;
			tb_titlebar.setRightEnableTextColor(true);	
			
		}else if(ResSortListItemOperate.ClickMoveNext == operateType){
			// Move down; arg2+1 must be a valid index. Example with [a, b, c] and arg2 = 1: the
			// size 3 equals arg2+2, so b becomes last; set(2, b) returns c, c loses its flag, and
			// set(1, c) gives [a, c, b].
			List<Object> list = mListAdapter.getData();
			CategoryInfo selectinfo = (CategoryInfo)result;
			if(list.size() == arg2+2){
				selectinfo.setLastObj(true);
			}
			CategoryInfo info = (CategoryInfo)list.set(arg2+1, selectinfo);
			// The item moved up can never end as the last row, so its flag is always cleared.
			info.setLastObj(false);
			list.set(arg2, info);
			mListAdapter.notifyDataSetChanged();
			mcanSaved = true;
			tb_titlebar.setRightEnableTextColor(true);	
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	/**
	 * Query values read once in getIntentData and sent as they are by getResourceList; only mPpid
	 * is also sent when saving.
	 */
	private String mPpid;
	private String mYid;
	private String mGrid;
	private String mCoid;
	private String mTid;
	private String mName;
	private String mSchool;
	private String mJprid;
	/**
	 * True from the first edit until a save succeeds; it drives the save text colour, the exit
	 * prompt and the guard in saveData.
	 */
	private boolean mcanSaved = false;
	/**
	 * Set only by the exit dialog's Yes, so that the successful save reply closes the screen.
	 */
	private boolean mNeedFinish = false;
	@Override
	protected void getIntentData(Intent intent) {
		mPpid = intent.getStringExtra("ppid");
		mYid = intent.getStringExtra("yid");
		mGrid = intent.getStringExtra("grid");
		mCoid = intent.getStringExtra("coid");
		mTid = intent.getStringExtra("tid");
		mName = intent.getStringExtra("name");
		mSchool = intent.getStringExtra("school");
		mJprid = GenConfigure.getSelectedCityId(mContext);
	}

	@Override
	protected void onSearchFinised(final int dataType, final int arg1, final Object result) {
		// result is the string key used to fetch the parsed sheet agent from DataProvider.
		if(Constant.DataType.GetSetPaperList == dataType) {
			SmallSubjectSheetAgent agent = DataProvider.getInstance(mContext).getSmallSubjectSheetAgent((String)result);
			showContents((ListPageAble<?>)agent.getCurData(), agent.hasError());
		}else if(Constant.DataType.SaveSortSubject == dataType) {
			// An errCode of "0" means saved: the caller gets RESULT_OK, save is disabled again,
			// and a pending close runs. Any other code only shows the message and leaves the edits
			// marked unsaved, so the user can retry.
			BaseInfo info = (BaseInfo)result;
			if("0".equals(info.getErrCode())){
				setResult(Activity.RESULT_OK);
				tb_titlebar.setRightEnableTextColor(false);	
				mcanSaved = false;
				if(mNeedFinish){
					mNeedFinish = false;
					finish();
				}
			}else{
				HardWare.ToastShort(mContext, info.getMsg());
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.sort_my_paper));
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mcanSaved){
					showExitDialog();
				}else{
					finish();
				}
			}
		});
		// Save starts disabled until the first edit.
		tb_titlebar.setRightEnableTextColor(false);
		tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.save), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A save from the title bar keeps the screen open, so any earlier close request is
				// dropped.
				mNeedFinish = false;
				saveData();
			}
		});
	}

	/**
	 * Yes saves and closes once the save succeeds, No discards the edits and finishes at once, and
	 * Cancel leaves the screen as it is.
	 */
	private void showExitDialog() {
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){

			@Override
			public boolean onClickThirdBtn() {
				return true;
			}

			@Override
			public boolean onClickFirstBtn() {
				saveData();
				mNeedFinish = true;
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				finish();
				return true;
			}
			
		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(HardWare.getString(mContext, R.string.save_content));
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		dialog.setThirdBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
		dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		dialog.setFirstText(HardWare.getString(mContext, R.string.yes));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.no));
		dialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
	}

	private void saveData() {
		// Does nothing when there are no unsaved edits. Each item gives its psid in current
		// display order, so three rows give a three-element array, and an empty list sends an
		// empty array.
		if(mcanSaved){
			List<Object> list = mListAdapter.getData();
			JSONArray dataArray = new JSONArray();
			if(list!=null&&list.size()>0){
				for(Object info:list){
					SmallSubjectInfo categoryinfo = (SmallSubjectInfo) info;
					dataArray.add(categoryinfo.getPsid());
				}
			}
			startSaveData(dataArray.toJSONString());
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
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	boolean ret = false;
    	// Back behaves like the left title button, and the key is consumed in both cases.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(mcanSaved){
				showExitDialog();
			}else{
				finish();
			}
    		ret = true;
    	} else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
    
	private void getResourceList() {
		MapCache mapArgs = new MapCache();
		// MapKey joins this screen's mKey with a request-specific suffix; the request goes to the
		// application handler as RequireData, and mHandler is passed as Callback for the reply.
		mapArgs.put("MapKey", mKey+"@"+1451);
		mapArgs.put("DataType", Constant.DataType.GetSetPaperList);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("yid", mYid);
		mapArgs.put("jprid", mJprid);
		mapArgs.put("grid", mGrid);
		mapArgs.put("tid", mTid);
		mapArgs.put("coid", mCoid);
		mapArgs.put("name", mName);
		mapArgs.put("school", mSchool);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The save request carries only the paper id and the JSON array of psids.
	 */
	private void startSaveData(String jsonString) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1450);
		mapArgs.put("DataType", Constant.DataType.SaveSortSubject);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("psids", jsonString);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
