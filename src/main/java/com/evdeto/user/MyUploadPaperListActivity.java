/*
 * Shows a paged list of the user's uploaded papers, opens a paper's detail screen on tap and
 * offers an upload action in the title bar. getList posts a RequireData request with the page and
 * mHandler to the application handler, and onSearchFinised turns the GetUploadedPaper reply into
 * list content. When an upload launched from the title bar returns RESULT_OK, onActivityResult
 * reloads the list from page 1.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UploadedPaperSheetAgent;
import com.evdeto.exam.ExamUploadActivity;
import com.evdeto.user.info.uploadedPaperInfo;
import com.evdeto.user.info.uploadedPaperSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MyUploadPaperListActivity extends GenListActivity{
	
	
	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public int getHolderType() {
		return 219;
	}

	@Override
	public int getListType() {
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
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
	}

	@Override
	public boolean canRefresh() {
		return true;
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
	protected View inflateOtherView(LayoutInflater inflater, View containerView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// Items are expected to be uploadedPaperInfo; only the paper's puid is passed on to
		// UploadedPaperDetailActivity.
		uploadedPaperInfo paperinfo = (uploadedPaperInfo) info;
		Intent intent = new Intent(mContext, UploadedPaperDetailActivity.class);
		intent.putExtra("puid", paperinfo.getPuid());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		getUploadedPaper(page);
	}

	@Override
	public void onListItemOperate(int arg1, int arg2, Object result) {
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Both dialog hooks return false for every message, where the teacher list returns true;
		// what that value changes is decided by the base class.
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onResume() {
		// Only delegates to super; nothing here reloads the list on resume, so the refresh after
		// an upload comes from onActivityResult.
		super.onResume();
	}

	private void getUploadedPaper(String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUploadedPaper start");
		MapCache mapArgs = new MapCache();
		// The MapKey suffix is a fixed number while DataType comes from the constant; no jurid or
		// other filter is sent, so the request varies only by page.
		mapArgs.put("MapKey", this.mKey + "@"
				+ 1441);
		mapArgs.put("DataType", Constant.DataType.GetUploadedPaper);
		mapArgs.put("page", page);
		mapArgs.put("Callback", this.mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies of any other data type are ignored.
		if (Constant.DataType.GetUploadedPaper == dataType) {
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			UploadedPaperSheetAgent uploadedPaperSheetAgent = dataProvider
					.getUploadedPaperSheetAgent((String) result);	
			// The current sheet is passed to showContents even when it is null, together with the
			// agent's error flag.
			uploadedPaperSheetInfo uploadedPaperSheetInfo = (uploadedPaperSheetInfo) uploadedPaperSheetAgent.getCurData();
			showContents(uploadedPaperSheetInfo, uploadedPaperSheetAgent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_upload_paper));
		// The right-hand title bar action opens ExamUploadActivity for a result rather than a
		// plain start, so its outcome can trigger the reload below.
		tb_titlebar.setRightOperation(
				getString(R.string.upload_exam), 
				new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						MyUploadPaperListActivity.this.mContext,
						ExamUploadActivity.class);	
				
				// request code 2304: reload the list after a new upload
				startActivityForResult(intent, 
						2304);
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only a RESULT_OK for this request code reloads; a cancelled or failed upload leaves the
		// list as it was.
		if (2304 == arg0
				&& Activity.RESULT_OK == arg1) {
			getList("1");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
