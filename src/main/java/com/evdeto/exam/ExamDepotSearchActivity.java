/*
 * Searches depots by keyword and lists the matches in pages. Starting a search stores the keyword
 * and requests page 1. getList sends a request and turns pull-refresh and get-more on only when
 * the keyword is effective. Tapping an item either asks the server to start a subject, opening
 * ExamStudentDoPaperActivity when it succeeds, or opens ExamCoverActivity for the paper. Both
 * routes set needGetNewData, so onResume reloads page 1 once the user comes back.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.DepotSheetInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.SmartSearchActivity;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class ExamDepotSearchActivity extends SmartSearchActivity {

	@Override
	protected String getHint() {
		return getString(R.string.search_paper);
	}

	@Override
	protected void onSearchTextChange(View v, CharSequence s) {
		
	}

	@Override
	protected void onSearchStart(View v, String key) {
		// The keyword is stored before getList because getList and searchDepotList both read
		// mKeyword.
		mKeyword = key;
		getList("1");
	}

	@Override
	public int getHolderType() {
		return 215;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 200;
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
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater,
			View fatherLayout) {
		return null;
	}

	/**
	 * Holds the subject id between the click and the asynchronous ExamSubjectStart reply, because
	 * the reply itself is used only for its upid.
	 */
	private String mPsid;
	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object item) {
		if(item instanceof DepotInfo){
			DepotInfo depotInfo = (DepotInfo) item;
			SmlSubjectInfo subjctInfo = depotInfo.getSmlSubject();
			// A depot with a subject starts that subject; one without a subject opens the paper's
			// cover page instead.
			if(null != subjctInfo){
				mPsid = depotInfo.getSmlSubject().getId();
				ExamSubjectStart(depotInfo.getPaper().getPpid(), mPsid);
			}else{
				PaperInfo info = depotInfo.getPaper();
				Intent intent = new Intent(mContext, ExamCoverActivity.class);
				intent.putExtra("ppid", info.getPpid());
				startActivity(intent);
				// Setting the flag after the launch makes onResume reload page 1 when this screen
				// returns to the front.
				needGetNewData = true;
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object item) {
		return false;
	}

	@Override
	public void getList(String page) {
		// With no effective keyword, no request is sent and both pull gestures are turned off, so
		// the list is never fetched with an empty keyword.
		if (Validator.isEffective(mKeyword)) {
			((PullRefreshListView)pl_list).setNeedGetNew(true);
			((PullRefreshListView)pl_list).setNeedGetMore(true);
			searchDepotList(page);
		}else{
			((PullRefreshListView)pl_list).setNeedGetNew(false);
			((PullRefreshListView)pl_list).setNeedGetMore(false);
		}
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, final Object obj) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheetInfo) {
		
	}
	
	String mKeyword;
	@Override
	protected void onSearchFinised(int dataType, int id, Object obj) {
		if (Constant.DataType.SearchDepotList == dataType) {
			DepotSheetAgent agent = DataProvider.getInstance(mContext).getDepotSheetAgent((String) obj);
			DepotSheetInfo sheetInfo = (DepotSheetInfo) agent.getCurData();
			showContents(sheetInfo, agent.hasError());
		}else if(Constant.DataType.ExamSubjectStart == dataType){
			// Here obj is the parsed PaperStartInfo itself, not an agent key string as in the
			// SearchDepotList branch.
			PaperStartInfo info = (PaperStartInfo) obj;
			// When errCode is not "0", nothing happens: there is no navigation and no reload flag.
			if("0".equals(info.getErrCode())){
				Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
				intent.putExtra("psid", mPsid);
				intent.putExtra("upid", info.getUpid());
				// false tells the answering screen that it is working on a single subject
				// (identified by psid) rather than a whole paper.
				intent.putExtra("ispaper", false);
				startActivity(intent);
				needGetNewData =  true;
			}
		}
	}
	
	boolean needGetNewData = false;
	@Override
	protected void onResume() {
		super.onResume();
		if(needGetNewData){
			// The flag is cleared before reloading, so one return to this screen triggers only one
			// reload.
			needGetNewData = false;
			getList("1");
		}
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		// No loading dialog is shown for either request this screen sends.
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	private void searchDepotList(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SearchDepotList start");
		}
		MapCache mapArgs = new MapCache();
		// Suffixes 1425 and 1426 give the search and subject-start requests different MapKeys.
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1425);
		mapArgs.put("DataType", Constant.DataType.SearchDepotList);
		mapArgs.put("keyword", mKeyword);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void ExamSubjectStart(String ppid, String psid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1426);
		mapArgs.put("DataType", Constant.DataType.ExamSubjectStart);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("psid", psid);
		mapArgs.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
}
