/*
 * Lists the user's subscriptions ten per page and lets each one be subscribed or cancelled in
 * place. getSubScribe fetches pages. setSubScribeState sends a toggle request and queues the item
 * in pendingTrainingInfos, and onSearchFinised takes replies off that queue in order, flips the
 * item's isSubscribe flag on success and redraws the list. Cancelling asks for confirmation first,
 * while subscribing sends the request at once and, on success, shows the reply's name and intro. A
 * NotifyDataSetChanged callback with subtype 2304 marks the data stale, so the next onResume
 * reloads page 1.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SubscribeSheetAgent;
import com.evdeto.exam.info.SubscribeSheetInfo;
import com.evdeto.exam.info.TrainingInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.LoginActivity;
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

import java.util.LinkedList;
import java.util.List;

public class MySubScribeListActivity extends GenListActivity{
	/**
	 * Item that the next setSubScribeState call sends. It must be set first, because the request
	 * reads its grid and coid. onSearchFinised overwrites it with the item taken from the queue.
	 */
	private TrainingInfo selectedTrainingInfo;
	/**
	 * Items whose toggle request is still waiting for its 1398 reply, in the order sent.
	 */
	private final LinkedList<TrainingInfo> pendingTrainingInfos = new LinkedList<TrainingInfo>();
	/**
	 * mGrid and mCoid are copied from the first item of the latest 1392 page. Both stay null
	 * until a non-empty page arrives.
	 */
	private String mGrid;
	private String mCoid;
	/**
	 * Set by onListOtherCallback and consumed by onResume.
	 */
	private boolean needGetNewData = false;
	@Override
	public Intent getIntent() {
		return super.getIntent();
	}
	@Override
	public int getHolderType() {
		return 197;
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
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	
	@Override
	public void getList(String page) {
		getSubScribe(page);
	}
	
	@Override
	public void onListItemOperate(int operateType, int extra, Object subInfo) {
		// Type 1 toggles the subscription. Without a login it opens LoginActivity and sends
		// nothing. A subscribed item shows a confirm dialog whose first button sends the toggle
		// and whose second button only closes the dialog; an unsubscribed item is toggled at once.
		if(1 == operateType){
			if(GenConfigure.getIsLogined(mContext)){
				final TrainingInfo trainingInfo = (TrainingInfo)subInfo;
				if(trainingInfo.isSubscribe()){
					
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						@Override
						public boolean onClickFirstBtn() {
							
							// trainingInfo is captured from the enclosing call, so the item
							// toggled is the one tapped even if another tap has changed
							// selectedTrainingInfo in the meantime.
							selectedTrainingInfo = trainingInfo;
							setSubScribeState(trainingInfo.getPtid());
							return true;
						}
						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage("您要取消订阅吗？");
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				}else{
					selectedTrainingInfo = trainingInfo;
					setSubScribeState(trainingInfo.getPtid());
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
		}else if(2 == operateType){
			// Type 2 opens the item's detail list, passing its grid, ptid and coid, with its name
			// as the title.
			TrainingInfo info = (TrainingInfo)subInfo;
			Intent intent = new Intent(mContext, ExamTrainingMoreActivity.class);
			intent.putExtra("grid", info.getGrid());
			intent.putExtra("ptid", info.getPtid());
			intent.putExtra("coid", info.getCoid());
			intent.putExtra("title", info.getName());
			startActivity(intent);
		}
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	
	@Override
	public void onListOtherCallback(int what,int subType, int arg1, Object obj) {
		// Only NotifyDataSetChanged with subtype 2304 marks the list stale. The reload waits until
		// onResume instead of running here.
		if(MessageConstant.NotifyDataSetChanged == what){
			if(2304 == subType){
				needGetNewData = true;
			}
		}
	}
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_suscribe));
	}
	@Override
	protected void getIntentData(Intent intent) {
	}
	
	@Override
	protected void onSearchFinised(int dataType, int dataCount, Object result) {
		if(Constant.DataType.GetSubScribe == dataType){
			DataProvider dp = DataProvider.getInstance(mContext);
			SubscribeSheetAgent agent = dp.getSubscribeSheetAgent((String) result);
			SubscribeSheetInfo sheet = (SubscribeSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
			
			// An empty or null page leaves mGrid and mCoid at their earlier values.
			List<TrainingInfo> list = sheet.getDatas();
			if(null != list && list.size()>0){
				TrainingInfo info = list.get(0);
				mGrid = info.getGrid();
				mCoid = info.getCoid();
			}
			
		}else if(Constant.DataType.SubScribeOrCancel == dataType){
			CategoryInfo info = (CategoryInfo)result;
			// Replies are matched to items by order: after toggles on A and then B the queue holds
			// [A, B], so the first reply is paired with A. The item leaves the queue whether or
			// not its toggle succeeded.
			selectedTrainingInfo = pendingTrainingInfos.poll();
			// Only error code "0" changes local state. It flips the flag rather than fetching
			// again, so the list shows the new state without a reload. A newly subscribed item
			// also gets a one-button dialog with the reply's name and intro rendered from HTML.
			if("0".equals(info.getErrCode())){
				if(selectedTrainingInfo.isSubscribe()){
					selectedTrainingInfo.setSubscribe(false);
				}else{
					selectedTrainingInfo.setSubscribe(true);
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						@Override
						public boolean onClickFirstBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(Html.fromHtml(info.getName()));
					dialog.setMessage(Html.fromHtml(info.getIntro()));
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
				}
				
				mListAdapter.notifyDataSetChanged();
			}
			// The server message is toasted on success and on failure alike.
			HardWare.ToastShort(mContext, info.getMsg());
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
	protected void onResume() {
		super.onResume();
		if(needGetNewData){
			needGetNewData = false;
			// Goes through getList, which calls getSubScribe with page "1".
			getList("1");
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void getSubScribe(String page){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getSubScribe start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1392);
		mapArgs.put("DataType", Constant.DataType.GetSubScribe);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}	
	
	/**
	 * Reads grid and coid from selectedTrainingInfo, so callers set that field first. The item is
	 * queued before the message is sent, which keeps the queue in the same order as the requests.
	 */
	private void setSubScribeState(String ptid){
		MapCache mapArgs = new MapCache();
		// Each toggle has its own key: of two requests in flight under one key only the first
		// reply comes back, which would leave pendingTrainingInfos out of step.
		mapArgs.put("MapKey", mKey + "@" + 1398 + "@" + mapArgs.hashCode());
		mapArgs.put("DataType", Constant.DataType.SubScribeOrCancel);
		mapArgs.put("ptid", ptid);
		mapArgs.put("grid", selectedTrainingInfo.getGrid());
		mapArgs.put("coid", selectedTrainingInfo.getCoid());
		pendingTrainingInfos.add(selectedTrainingInfo);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
