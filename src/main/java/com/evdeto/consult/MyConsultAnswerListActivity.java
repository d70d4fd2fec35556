/*
 * Pages through consult answers fetched with GetConsultAnswers, 30 per page, and handles two item
 * actions. Tapping an item opens the question detail screen for that answer's question, passing
 * its cqid. Operation tag 4 shows a confirm dialog, and confirming deletes the answer. Requests
 * use code 1900 for list pages and 1901 for deletion. After a delete result, the list is reloaded
 * from page 1.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyConsultAnswerSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

/**
 * @describe描述 -我的问题咨询词典 我的答案
 */
public class MyConsultAnswerListActivity extends GenListActivity {

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_answer));
	}


	@Override
	protected void getIntentData(Intent intent) {
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 600;
	}

	@Override
	public int getEachPageSize() {
		return 30;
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
		// Puts a 10 dp divider between the answer cards.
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
	protected View inflateOtherView(LayoutInflater inflater, final View other) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		// The item is a MyConsultAnswerInfo. Its question's cqid is the extra that
		// ConsultQuestionDetailListActivity reads in getIntentData.
		MyConsultAnswerInfo info = (MyConsultAnswerInfo) item;
		ConsultQuestionInfo cinfo = info.getQuestion();
		Intent intent = new Intent(mContext, ConsultQuestionDetailListActivity.class);
		intent.putExtra("cqid", cinfo.getCqid());
		startActivity(intent);
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		return false;
	}
	@Override
	public void getList(String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1900);
		mapArgs.put("DataType", Constant.DataType.GetConsultAnswers);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public void onListItemOperate(int tag, int position, Object item) {
		// For tag 4 the item is the answer id string, which is cast and sent as caid once the
		// first button is pressed.
		if (4 == tag) {
			GenIntroDialog commentDialog = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
				@Override
				public boolean onClickFirstBtn() {
					deleteMyAnswer((String) item);
					return true;
				}
			};
			commentDialog.show();
			commentDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			commentDialog.setMessage(getString(R.string.delete_commit));
			commentDialog.setButtonVisiable(0, 0, View.GONE);
			// The first button confirms the deletion and the second button cancels it.
			commentDialog.setFirstText(HardWare.getString(mContext, R.string.ok));
			commentDialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}
	}
	@Override
	public void onListOtherCallback(int operateType, int extra1, int extra2,Object response) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	
	@Override
	protected void onSearchFinised(int type, int extra, Object result) {
		// The 1900 result is a key string naming the agent that holds the parsed page.
		if (1900 == type){
			MyConsultAnswerSheetAgent sheetAgent = DataProvider
					.getInstance(mContext).getConsultAnswerSheetAgent(
							(String) result);
			ListPageAble sheetInfo = (ListPageAble) sheetAgent.getCurData();
			showContents(sheetInfo, sheetAgent.hasError());
		}else if (1901 == type){
			BaseInfo baseInfo = (BaseInfo) result;
			// The delete result goes to ToastShortAndJump whatever its error code, and the list
			// reloads from page 1 either way.
			HardWare.ToastShortAndJump(mContext, baseInfo);
			getList("1");
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;//不显示等待界面
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;//不用关闭等待界面
	}
	
	
	/**
	 * Sends the delete request for one answer id. Its result returns as type 1901.
	 */
	private void deleteMyAnswer(String caid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1901);
		mapArgs.put("DataType", Constant.DataType.DelMyConsultAnswer);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("caid", caid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
