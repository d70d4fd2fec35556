/*
 * Photo search history list built on GenListActivity. The overrides set up an image list that
 * cannot be pulled to refresh but can load more, at 200 items per page. getList passes the page to
 * getPhotoSearchList, which posts a RequireData message to the application handler, with mHandler
 * as the callback. The answer comes back in onSearchFinised under data type 1454, matching the
 * MapKey suffix. There the result key is used to fetch a ResSheetAgent, whose data and error flag
 * go to showContents. A tapped item opens AnswerSearchingAndResultActivity, and callback 114
 * reloads from the first page.
 */
package com.evdeto.question;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ResSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class PhotoSearchHistoryListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 238;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Each request asks for up to 200 records per page.
		return 200;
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
		return 10;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {

		// info is cast to ImageAble, so every list item is expected to be one. A null info passes
		// the cast and is then rejected by the check below.
		ImageAble photo = (ImageAble) info;
		// The tap is only acted on when the item exists, its drawable and bitmap are loaded, and
		// its file path passes Validator.isEffective. Otherwise nothing happens.
		if (null != photo && photo.getRecyclingBitmapDrawable() != null
				&& photo.getRecyclingBitmapDrawable().getBitmap() != null
				&& Validator.isEffective(photo.getImageFilePath())) {
			Intent intent = new Intent(mContext, AnswerSearchingAndResultActivity.class);
			// The whole ImageAble is passed under "photo" for the result screen to read.
			intent.putExtra("photo", photo);
			startActivity(intent);
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		getPhotoSearchList(page);
	}

	@Override
	protected void setListener() {
		super.setListener();
		
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// Callback 114 restarts the list at page "1" rather than loading the next page.
		if (114 == what) {
			getList("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		switch (dataType) {
			case 1454:
				// Here result is the agent key, not the data. The agent supplies both the current
				// sheet and whether the request failed, and showContents receives both.
				ResSheetAgent agent = DataProvider.getInstance(mContext)
						.getResSheetAgent((String) result);

				showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
				break;

			default:
				break;
		}
	}

	@Override
	protected void init() {
		super.init();
		// The title is set after the base init has run.
		tb_titlebar.setTitle(getString(R.string.photo_history));
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private void getPhotoSearchList(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getForcastIndex start");
		}
		MapCache mapArgs = new MapCache();
		// The "@1454" suffix on the key matches the case handled in onSearchFinised.
		mapArgs.put("MapKey", mKey + "@" + 1454);
		mapArgs.put("DataType", Constant.DataType.PhotoSearchList);
		// The page travels as the string passed to getList, for example "1" from the reload in
		// onListOtherCallback.
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
