/*
 * Lists the resource images of one class id, lets the user delete rows or move them one place up
 * or down, and submits the new order. getList posts a request map to the application handler with
 * mHandler as callback, and the reply reaches onSearchFinised, which hands the sheet to
 * showContents. Each edit changes the adapter's own list in place and sets mcanSaved, which lights
 * the save button and makes back or the left title button ask before leaving. saveData sends the
 * ids in current row order. A successful commit clears mcanSaved and, when mNeedFinish was set by
 * the exit dialog, closes the screen.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ResSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.info.ResSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ResourceSortListActivity extends GenListActivity{
	private String mTitle;
	private String mClid;
	private int mResType;
	private TextView tv_intro;
	
	/**
	 * True once a delete or move has changed the order and no successful commit has followed; it
	 * gates saveData and the exit prompt.
	 */
	private boolean mcanSaved=false;
	/**
	 * Set by the exit dialog's yes button so that the commit reply closes the screen; cleared only
	 * by a successful commit or by the save button.
	 */
	private boolean mNeedFinish=false;
	/**
	 * Read when opening an image: for PC resources no background colour extra is passed to the
	 * viewer.
	 */
	private boolean mIsPcRes=false;
	
	/**
	 * Operate codes for the move buttons; onListItemOperate checks these two and treats the
	 * literal 4 as delete.
	 */
	public interface ResSortListItemOperate extends GenListItemOperater{
		public static final int ClickMoveLast = 11;
		public static final int ClickMoveNext = 12;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			System.gc();
		} catch (Exception e) {
		}
	}
	@Override
	public int getHolderType() {
		return 90;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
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
		View top = inflater.inflate(R.layout.lession_assis_pc_top, null);
		// Kept for showBeyondListContent, which shows or hides the hint in this view.
		tv_intro = (TextView) top.findViewById(R.id.tv_intro);
		return top;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// The clicked row is wrapped in a one-element list because the viewer takes a parcelable
		// list; the cast on the extra holds because the list is built as an ArrayList.
		ImageAble img = (ImageAble) info;
		img.setScaleType(Constant.ScaleType.Normal);
		Intent intent = new Intent(mContext, ShowBigImageActivity.class);
		List<ImageAble> imgList = new ArrayList<ImageAble>();
		imgList.add(img);
		intent.putParcelableArrayListExtra("images",
				(ArrayList<ImageAble>) imgList);
		if(!mIsPcRes){
			intent.putExtra("backgroundcolor", R.color.color_29);
		}
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The page argument is ignored, and the full list is requested each time.
		getResourceList();
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object result) {
		if (4 == operateType) {
			GenIntroDialog dialog = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

			public boolean onClickFirstBtn() {
				// position is the index the dialog was opened for. The remaining bottom item is
				// flagged as last.
				List<Object> list = mListAdapter.getData();
				list.remove(position);
				if(list.size() >=1){
					((CategoryInfo)list.get(list.size()-1)).setLastObj(true);
				}
				mListAdapter.notifyDataSetChanged();
				mcanSaved = true;
				tb_titlebar.setRightEnableTextColor(true);
				return true;
			};
			};
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(getString(R.string.delete_pic_confirm));
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}else if (ResSortListItemOperate.ClickMoveLast == operateType) {
			// Swaps the row with the one above and moves the last-row flag. With [A,B,C] and
			// position 2, C loses the flag, set(1,C) returns B, B gets the flag since it now sits
			// at the end, and set(2,B) gives [A,C,B].
			List<Object> list = mListAdapter.getData();
			CategoryInfo selectinfo=(CategoryInfo)result;
			if(list.size() == position+1){
				selectinfo.setLastObj(false);
			}
			CategoryInfo info = (CategoryInfo) list.set(position-1, selectinfo);
			if(list.size() == position+1){
				info.setLastObj(true);
			}
			list.set(position, info);
			mListAdapter.notifyDataSetChanged();
			mcanSaved = true;
			tb_titlebar.setRightEnableTextColor(true);
		}else if (ResSortListItemOperate.ClickMoveNext == operateType) {
			// Swaps the row with the one below. With [A,B,C] and position 1, size equals
			// position+2, so B takes the flag; set(2,B) returns C, C loses the flag, and set(1,C)
			// gives [A,C,B]. The item moving up is never last, so its flag is cleared without a
			// check.
			List<Object> list = mListAdapter.getData();
			CategoryInfo selectinfo=(CategoryInfo)result;
			if(list.size() == position+2){
				selectinfo.setLastObj(true);
			}
			CategoryInfo info = (CategoryInfo) list.set(position + 1, selectinfo);
			info.setLastObj(false);
			list.set(position, info);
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
		// The hint is rendered as HTML, and the view is hidden when Validator finds no effective
		// hint.
		if(Validator.isEffective(((ResSheetInfo)sheet).getHint())){
			tv_intro.setText(Html.fromHtml(((ResSheetInfo)sheet).getHint()));
			tv_intro.setVisibility(View.VISIBLE);
		}else{
			tv_intro.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		mTitle = intent.getStringExtra("title");
		mClid = intent.getStringExtra("clid");
		// Type defaults to 1 and goes unchanged into both the fetch and the commit request.
		mResType = intent.getIntExtra("type", 1);
		mIsPcRes  =  intent.getBooleanExtra("ispcres",false);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetResList == dataType) {
			// The result is a key string used to look up the stored sheet agent, not the data
			// itself.
			ResSheetAgent agent = DataProvider.getInstance(mContext)
					.getResSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(),
					agent.hasError());
		} else if (Constant.DataType.CommitResSort == dataType) {
			BaseInfo info = (BaseInfo) result;
			// An error code of "0" counts as success: the caller gets RESULT_OK, the save button
			// dims and the edits count as saved. The server message is toasted in every case.
			if("0".equals(info.getErrCode())){
				setResult(Activity.RESULT_OK);
				tb_titlebar.setRightEnableTextColor(false);
				mcanSaved=false;
				if(mNeedFinish){
					mNeedFinish=false;
					finish();
				}
			}
			HardWare.ToastShort(mContext, info.getMsg());
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
		// The left title button and the back key share one rule: prompt when there are unsaved
		// edits, otherwise finish.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mcanSaved) {
					showExitDialog();
				} else {
					finish();
				}
			}
		});
		// The save button starts dimmed and is lit by the first edit.
		tb_titlebar.setRightEnableTextColor(false);
		tb_titlebar.setRightOperation(
				HardWare.getString(mContext, R.string.save),
				new View.OnClickListener() {
					public void onClick(View v) {
						// Clearing the flag keeps a plain save from closing the screen when an
						// earlier save from the exit dialog failed and left mNeedFinish set.
						mNeedFinish = false;
						saveData();
					}
				});
	}

	private void showExitDialog(){
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
		public boolean onClickFirstBtn() {
			// Yes commits and marks the screen to close. The flag is read only when the commit
			// reply reaches onSearchFinised, so a failed commit leaves the screen open. No closes
			// without saving.
			saveData();
			mNeedFinish = true;
			return true;
		};
		public boolean onClickSecondBtn() {
			finish();
			return true;
		};
		public boolean onClickThirdBtn() {
			return true;
		};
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
	private void saveData(){
		// Does nothing when there are no pending edits. Ids are added in on-screen order, so
		// swapping the first two rows swaps the first two ids; an empty list still sends an empty
		// array.
		if(mcanSaved){
			List<Object> list = mListAdapter.getData();
			JSONArray dataArray = new JSONArray();
			if(list!=null&&list.size()>0){
				for(Object info:list){
					CategoryInfo categoryinfo = (CategoryInfo) info;
					dataArray.add(categoryinfo.getId());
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mcanSaved) {
				showExitDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/** 获取资源列表*/
	private void getResourceList() {
		MapCache mapArgs = new MapCache();
		// The map key joins this screen's mKey with a fixed number, and DataType selects the
		// onSearchFinised branch that handles the reply.
		mapArgs.put("MapKey", mKey+"@"+1363);
		mapArgs.put("DataType", Constant.DataType.GetResList);
		mapArgs.put("clid", mClid);
		mapArgs.put("type", mResType);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	private void startSaveData(String jsonString) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1364);
		mapArgs.put("DataType", Constant.DataType.CommitResSort);
		mapArgs.put("clid", mClid);
		mapArgs.put("type", mResType);
		// The new order travels as the JSON id array built by saveData.
		mapArgs.put("crids", jsonString);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
}
