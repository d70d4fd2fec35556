/*
 * Shows a paged list of school papers for the jurid passed in the intent, ten items per page, and
 * launches exam screens from it. Both getList and onResume call getMySchoolPaper, which posts a
 * RequireData message to the application handler with mHandler as the callback. The reply comes
 * back through onSearchFinised, which tells requests apart by dataType. Tapping an item either
 * opens a paper's cover, or, for an item carrying a subject, first asks the server to start that
 * subject and opens the answering screen only when the reply's error code is "0". The
 * needGetNewData flag is set whenever an exam screen is launched, and it makes the next onResume
 * reload page 1.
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
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MySchoolPaperListActivity extends GenListActivity{
	/**
	 * Read from the "Jurid" intent extra in getIntentData, sent with every list request and passed
	 * on to the correction-result screen; it is null if the extra is absent.
	 */
	String jurid;
	/**
	 * Set after an exam screen is launched, so that onResume fetches page 1 again once when the
	 * user comes back.
	 */
	boolean needGetNewData = false;
	/**
	 * psid of the subject tapped most recently. onSearchFinised pairs the start reply with this
	 * value, so a second tap before the first reply arrives makes both replies use the later psid.
	 */
	String mPsid;
	
	@Override
	public int getHolderType() {
		return 199;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		try{
			// Items that are not DepotInfo are ignored. A depot with a SmlSubject goes through the
			// server start request; one without is treated as a plain paper and opens its cover
			// directly. Any exception, such as a depot with neither a subject nor a paper, is
			// caught and only printed.
			if(info instanceof DepotInfo){
				DepotInfo depot = (DepotInfo) info;
				SmlSubjectInfo subject = depot.getSmlSubject();
				if(null != subject){
					mPsid = subject.getId();
					ExamSubjectStart(subject.getId());
				}else{
					PaperInfo paper = depot.getPaper();
					Intent intent = new Intent(mContext, ExamCoverActivity.class);
					intent.putExtra("ppid", paper.getPpid());
					startActivity(intent);
					needGetNewData = true;
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	
	@Override
	public void getList(String page) {
		getMySchoolPaper(page);
	}
	
	@Override
	public void onListItemOperate(int operateType, int extra, Object subInfo) {
		try{
			// Operate type 5 opens the correction results for an item. For a subject item, the
			// ppid and name come from its origin paper and the psid is added. For a plain paper
			// there is no psid extra, and the papertype string differs between the two cases.
			if(5 == operateType){
				DepotInfo info = (DepotInfo)subInfo;
				PaperInfo paper = info.getPaper();
				SmlSubjectInfo smlSubject = info.getSmlSubject();
				Intent intent = new Intent(mContext, CheckCorrectResultListActivity.class);
				intent.putExtra("jurid", jurid);
				if(null != smlSubject){
					intent.putExtra("ppid", smlSubject.getOriginPaper().getPpid());
					intent.putExtra("psid", smlSubject.getId());
					intent.putExtra("papertype", HardWare.getString(mContext, R.string.papertype_subject));
					intent.putExtra("papername", smlSubject.getOriginPaper().getName());
				}else{
					intent.putExtra("ppid", paper.getPpid());
					intent.putExtra("papertype", HardWare.getString(mContext, R.string.papertype_paper));
					intent.putExtra("papername", paper.getName());
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
	}
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_schoolpaper));
	}
	@Override
	protected void getIntentData(Intent intent) {
		jurid = intent.getStringExtra("Jurid");
	}
	@Override
	protected void onSearchFinised(int dataType, int dataCount, Object result) {
		// Paper list reply: result is a key string that DataProvider resolves to the agent holding
		// the parsed sheet, which is shown together with the agent's error state.
		if(Constant.DataType.ExamMySchoolPaperList == dataType){
			DataProvider dp = DataProvider.getInstance(mContext);
			DepotSheetAgent agent = dp.getDepotSheetAgent((String) result);
			DepotSheetInfo sheet = (DepotSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		}else if(Constant.DataType.ExamSubjectStart == dataType){
			PaperStartInfo paperstartinfo = (PaperStartInfo)result;	
			// Only error code "0" opens the answering screen, with ispaper false because this path
			// always starts a subject. Any other code goes to ToastShortAndJump with the whole
			// reply.
			if(paperstartinfo.getErrCode().equals("0")){
				Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
				intent.putExtra("psid", mPsid);
				intent.putExtra("upid", paperstartinfo.getUpid());
				intent.putExtra("ispaper", false);
				startActivity(intent);	
				needGetNewData = true;
			}else{
				HardWare.ToastShortAndJump(mContext, paperstartinfo);
			}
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
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so each return from an exam screen triggers
		// exactly one reload, of page 1.
		if(needGetNewData){
			needGetNewData = false;
			getMySchoolPaper("1");
		}
	}
	
	/**
	 * Builds the request map for the paper list. MapKey combines this screen's mKey with 1422,
	 * DataType routes the reply to onSearchFinised, and page is the page number as a string, e.g.
	 * "1" for the first page.
	 */
	private void getMySchoolPaper(String page){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getExamClass start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1422);
		mapArgs.put("DataType", Constant.DataType.ExamMySchoolPaperList);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	/**
	 * Asks the server to start subject psid. The reply arrives in onSearchFinised as a
	 * PaperStartInfo, which supplies the upid for the answering screen.
	 */
	private void ExamSubjectStart(String psid){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1426);
		mapArgs.put("DataType", Constant.DataType.ExamSubjectStart);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
			
	}
}
