/*
 * Lists the user's favorites page by page and opens each one according to its column: 3 opens the
 * blackboard, 2 the exam paper viewer, 1 the question details and 4 the exam cover. Column 5 first
 * sends an ExamSubjectStart request and opens the answering screen only if the reply has error
 * code "0". A delete callback asks for confirmation and then sends SaveFavorite, and its reply
 * reloads page 1. The needGetNewData flag is set after opening a cover or a started paper, so
 * onResume reloads page 1 once when the user comes back.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyCollectSheetAgent;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.ExamStudentDoPaperActivity;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.lesson.UtilBlackboardActivity;
import com.evdeto.question.QuestionDetailListActivity;
import com.evdeto.user.info.MyCollectInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MyCollectListActivity extends GenListActivity{
	/**
	 * Holds the psid of the tapped column-5 item until the ExamSubjectStart reply, which is then
	 * put into the intent as "psid". A second tap before the reply arrives overwrites it.
	 */
	private String mPsid;
	/**
	 * Set when a screen is opened whose result can change this list; onResume clears it and
	 * reloads.
	 */
	boolean needGetNewData=false;
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 47;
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
	protected View inflateOtherView(LayoutInflater inflater, View parent_view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		MyCollectInfo collectinfo= (MyCollectInfo)info;
		// Column values other than 1 to 5 leave the tap without effect.
		int type=collectinfo.getColumn();
		if(3==type){
			Intent intent = new Intent(mContext, UtilBlackboardActivity.class);
			intent.putExtra("Jurid", collectinfo.getJurid());
			intent.putExtra("Rurid", collectinfo.getCoid());
			intent.putExtra("Clid", collectinfo.getClid());
			intent.putExtra("Type", 3);
			// The role comes from the stored configuration, not from the favorite item.
			intent.putExtra("AsRole", GenConfigure.getUserRole(mContext));
			startActivity(intent);
		}else if(2==type){
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			intent.putExtra("epid", collectinfo.getCoid());
			// The paper viewer gets the favorite's coid as "epid" together with the VIEW action.
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}else if(1==type){
			Intent intent = new Intent(mContext, QuestionDetailListActivity.class);
			intent.putExtra("Qqid", collectinfo.getCoid());
			startActivity(intent);
		}else if(4==type){
			Intent intent = new Intent(mContext, ExamCoverActivity.class);
			intent.putExtra("ppid", collectinfo.getPaper().getPpid());
			startActivity(intent);
			// For column 4 the flag is set as soon as the cover is opened. For column 5 it is set
			// only after a successful start reply.
			needGetNewData=true;
		}else if(5==type){
			mPsid=collectinfo.getSmlSubject().getId();
			// For column 5 both getPaper() and getSmlSubject() must return objects. The ppid comes
			// from the paper and the psid from the subject.
			ExamSubjectStart(collectinfo.getPaper().getPpid(),mPsid);
		}
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operateType, int dataType, Object result) {
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		switch (what) {
		case MessageConstant.ClickDelete:
			// Case 23 shows the confirmation dialog first. The first button sends the item's column
			// and coid to saveFavorite, and the second only closes it.
			final MyCollectInfo info=(MyCollectInfo)result;
			GenIntroDialog dialog = new GenIntroDialog (mContext, R.style.Dialog_Fullscreen,
					Gravity.CENTER, null) {
				@Override
				public boolean onClickFirstBtn() {
					saveFavorite(info.getColumn(),info.getCoid());
					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr("您要取消收藏吗？");
			// The first and second buttons are shown and the third is hidden, which matches the
			// sure and cancel labels set next.
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
			break;
		}
		
	}

	@Override
	public void getList(String page) {
		getCollectList(page);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheets) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int errorId, Object result) {
		if(dataType == Constant.DataType.GetCollect){
			MyCollectSheetAgent collectSheets= DataProvider.getInstance(mContext).getMyCollectSheetAgent((String) result);
			showContents(collectSheets.getCurData(), collectSheets.hasError());
		}else if(dataType == Constant.DataType.SaveFavorite){
			// The reply reloads page 1, so the list shows the current state whether or not the
			// request succeeded.
			getList("1");
		}else if(dataType == Constant.DataType.ExamSubjectStart){
			PaperStartInfo data=(PaperStartInfo)result;
			// A non-"0" error code leaves needGetNewData unchanged and opens nothing.
			if("0".equals(data.getErrCode())){
				Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
				// ispaper is false here, which separates this small-paper start from a full paper.
				intent.putExtra("psid", mPsid);
				intent.putExtra("upid", data.getUpid());
				intent.putExtra("ispaper", false);
				startActivity(intent);
				needGetNewData=true;
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(needGetNewData){
			// The flag is cleared before reloading, so each return to this screen triggers at most
			// one reload.
			needGetNewData=false;
			getList("1");
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_collect));
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	private void getCollectList(String page) {
		if (GenConstant.DEBUG) Log.d(TAG, "getDepotIndex start");
		MapCache mapArgs = new MapCache();
		// Page numbers are passed as strings; "1" is what every reload in this activity requests.
		mapArgs.put("MapKey", mKey + "@" + 1196);
		mapArgs.put("DataType", Constant.DataType.GetCollect);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	private void saveFavorite(int column,String coid){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1212);
		mapArgs.put("DataType", Constant.DataType.SaveFavorite);
		// The column and coid are taken from the item being deleted. This method is reached only
		// through the confirmation dialog.
		mapArgs.put("column", column);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	/**
	 * 小卷子开始
	 */
	private void ExamSubjectStart(String ppid,String psid) {
		// Sends psid and ppid with suffix 1426. The reply is handled in the ExamSubjectStart
		// branch of onSearchFinised, which reads mPsid set before this call.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1426);
		mapArgs.put("DataType", Constant.DataType.ExamSubjectStart);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("psid", psid);
		mapArgs.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
