/*
 * Shows every material category as a list of toggleable rows and hands the chosen set back to the
 * caller. The caller's previous choice arrives as a JSON id array in the "oldid" extra and is kept
 * in mOldId. When the categories load, rows whose ids are in it start selected, and the same
 * string is the baseline for deciding whether anything changed. Tapping a row flips its selection;
 * Save calls exit(false), while Back and the left title-bar action call exit(true). A save puts
 * the ids and a slash-joined name string into the result Intent and moves the baseline to the new
 * selection.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MaterialChooseListActivity extends GenListActivity {

	/**
	 * JSON array text of the ids last received or saved; the current selection is compared with it
	 * as text to detect changes.
	 */
	String mOldId;

	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public int getHolderType() {
		return 225;
	}
	@Override
	public boolean isShowImage() {
		return false;
	}
	@Override
	public int getEachPageSize() {
		return 100;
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
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.general_line_hor_c2_h10, null);
	}
	@Override
	public boolean canTopViewScroll() {
		return true;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflater, 
			View tmpContentView) {
		return null;
	}
	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		// info is the row's own CategoryInfo, so flipping its flag and notifying the adapter
		// redraws it; Save takes its enabled color on any tap, even one that restores the original
		// selection.
		CategoryInfo cate = (CategoryInfo) info;
		cate.setSel(!cate.isSel());
		mListAdapter.notifyDataSetChanged();
		tb_titlebar.setRightEnableTextColor(true);
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Both title-bar actions go through exit: the left one passes true (leave, asking first if
		// changed), the right Save one passes false (save and stay).
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit(true);
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit(false);
			}
		});
	}
	
	// Saves the selected categories; when leaving with unsaved changes, asks first
	private void exit(final boolean exit) {
		// Walks the rows in list order, putting selected ids into idArray and names into a
		// slash-terminated string, e.g. selected "Algebra" and "Essay" give "Algebra/Essay/".
		List<Object> list = mListAdapter.getData();
		if (list != null && list.size() > 0) {
			final JSONArray idArray = new JSONArray(); 
			String tmp = "";
			for (int i = 0; i < list.size(); i++) {
				CategoryInfo cate = (CategoryInfo) list.get(i);
				if (cate.isSel()) {
					idArray.add(cate.getId());
					tmp += cate.getName() + "/";
				}
			}
			final String name = tmp;
			// Unchanged only when the JSON text equals mOldId exactly, so the same ids in a
			// different order, or a null mOldId, count as a change; when unchanged, leaving just
			// finishes and Save does nothing.
			if (idArray.toJSONString().equals(mOldId)) {
				if (exit) {
					finish();
				}
				return;
			}
			// Leaving with changes shows a three-button dialog (0 is View.VISIBLE, so all three
			// are shown): yes saves and leaves, no leaves without saving, cancel stays.
			if (exit) {
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, 
						Gravity.CENTER, null) {
					
					@Override
					public boolean onClickSecondBtn() {
						if (exit) {
							((Activity) MaterialChooseListActivity.this.mContext).finish();
						}
						return true;
					}
					
					@Override
					public boolean onClickFirstBtn() {
						// Save and leave: builds the same result Intent as the direct Save path
						// below.
						Intent data = new Intent();
						data.putExtra("id", idArray.toJSONString());
						data.putExtra("name", name);
						setResult(Activity.RESULT_OK, data);
						HardWare.ToastShort(MaterialChooseListActivity.this.mContext, R.string.save_success);
						if (exit) {
							((Activity) MaterialChooseListActivity.this.mContext).finish();
						} else {
							mOldId = idArray.toJSONString();
							tb_titlebar.setRightEnableTextColor(false);
						}
						return true;
					}
					@Override
					public boolean onClickThirdBtn() {
						// Cancel does nothing besides returning true, so the selection, result and
						// baseline stay as they were.
						return true;
					}
				};
				dialog.show();
				dialog.setTitle(HardWare.getString(mContext, R.string.alert));
				dialog.setMessage("您要保存当前内容吗？");
				dialog.setButtonVisiable(0, 0, 0);
				dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
				dialog.setFirstText(getString(R.string.yes));
				dialog.setSecoundText(getString(R.string.no));
				dialog.setThirdText(getString(R.string.cancel));
			} else {
				// Save without leaving: setResult now so this result is returned when the activity
				// later finishes, then make this selection the new baseline and put Save back in
				// its disabled color.
				Intent data = new Intent();
				data.putExtra("id", idArray.toJSONString());
				data.putExtra("name", name);
				setResult(Activity.RESULT_OK, data);
				HardWare.ToastShort(mContext, R.string.save_success);
				mOldId = idArray.toJSONString();
				tb_titlebar.setRightEnableTextColor(false);
			}
		} else {
			// Empty or missing list: nothing to save, so Back just finishes and Save does nothing.
			if (exit) {
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through exit so changed selections get the same prompt as the left title-bar
		// action.
		exit(true);
	}
	@Override
	public void getList(String page) {
		// The page argument is ignored; the request carries no page, and canRefresh and canGetMore
		// both return false.
		getMaterialCategory();
	}
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.goodat));
		tb_titlebar.setRightOperation(getString(R.string.save));
		// Save starts in its disabled color until a row is tapped.
		tb_titlebar.setRightEnableTextColor(false);
	}
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		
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
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object result) {
		
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}
	@Override
	protected void getIntentData(Intent intent) {
		// Null when the extra is absent; then no row is pre-selected and exit treats any
		// selection, even an empty one, as changed.
		mOldId = intent.getStringExtra("oldid");
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		switch (dataType) {
		// Reply tagged with the same number used in the MapKey by getMaterialCategory; the
		// category's sub-list becomes the rows.
		case 1437:
			CategoryInfo info = (CategoryInfo) result;
			CategorySheetInfo sheet = new CategorySheetInfo();
			sheet.setErrCode(info.getErrCode());
			sheet.setMsg(info.getMsg());
			sheet.setObjects(info.getSubList());
			if ("0".equals(info.getErrCode())) {//初始化，set sel
				if (Validator.isEffective(mOldId)) {
					// For each saved id, marks the first row whose id is equal and moves on; ids
					// without a row are skipped, and because equals is used the row id and parsed
					// JSON element must be the same type.
					JSONArray array = JSONArray.parseArray(mOldId);
					for (int i = 0; i < array.size(); i++) {
						for (int j = 0; j < sheet.size(); j++) {
							CategoryInfo cate = sheet.getItem(j);
							if (cate.getId().equals(array.get(i))) {
								cate.setSel(true);
								break;
							}
						}
					}
				}
			}
			// The second argument is true whenever the error code is anything but "0".
			showContents(sheet, ("0".equals(sheet.getErrCode()) ? false : true));
			break;
		}
	}

	/**
	 * Sends a RequireData message to the application-wide handler, with mHandler as the Callback
	 * entry and a MapKey made of this screen's mKey and 1437.
	 */
	private void getMaterialCategory() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetMaterialCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1437);
		mapArgs.put("DataType", Constant.DataType.GetMaterialCategory);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
	
}
