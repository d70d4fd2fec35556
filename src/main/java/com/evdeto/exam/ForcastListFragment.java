/*
 * Shows a refreshable, pageable list of forecast exam papers for one course. getIntentData stores
 * the "Ecid" argument, and each getList call from the base list forwards it, the section id and
 * the page to getForcastIndex. getForcastIndex packs these into a MapCache request and sends it to
 * the application handler, with mHandler as the reply target. onSearchFinised then looks up the
 * result agent in DataProvider and hands its current data and error flag to showContents. Buttons
 * on the rows come back through onListItemOperate, which opens either the paper viewer or the
 * class list for the tapped paper.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ForcastIndexSheetAgent;
import com.evdeto.exam.info.ForcastIndexInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class ForcastListFragment extends GenListFragment{
	
	/**
	 * Codes that rows pass as operateType; onListItemOperate acts only on ClickPractice and
	 * ClickExplain, so ClickItem and any other code do nothing here.
	 */
	public interface FLItemOperate{
		public static final int ClickItem = 1;
		public static final int ClickPractice = 2;
		public static final int ClickExplain = 3;
	}

	/**
	 * Course id read from the "Ecid" argument in getIntentData and sent as "ecid" with every list
	 * request.
	 */
	String mEcid;
	
	@Override
	public int getHolderType() {
		return 19;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View containView) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View containView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	
	@Override
	public boolean canGetMore() {
		return true;
	}

	/**
	 * The page string goes through unchanged, and the section id comes from the base class, so
	 * refresh and load-more differ only in page.
	 */
	@Override
	public void getList(String page) {
		getForcastIndex(mEcid, getSectionId(), page);
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	/**
	 * data is cast to ForcastIndexInfo in both branches, and its getEpInfo() paper supplies the
	 * ids; note the extra key is "epid" for the paper viewer but "Epid" for the class list, each
	 * matching its own receiver.
	 */
	@Override
	public void onListItemOperate(int operateType, int fromPosition, Object data) {
		if(FLItemOperate.ClickPractice == operateType) {
			ForcastIndexInfo depot = (ForcastIndexInfo)data;
			Intent intent = new Intent(mContext, ExamPaperActivity.class);
			
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("ExamType", 0);
			
			intent.putExtra("epid", depot.getEpInfo().getId());
			intent.putExtra("title", depot.getEpInfo().getName());
			
			startActivity(intent);
			
		}
		
		else if(FLItemOperate.ClickExplain == operateType ) {
			ForcastIndexInfo forcast = (ForcastIndexInfo)data;
			Intent intent = new Intent(mContext, ExamClassListActivity.class);
			intent.putExtra("Epid", forcast.getEpInfo().getId());
			startActivity(intent);
		}
		
	}

	@Override
	protected void getIntentData() {
		mEcid = getArguments().getString("Ecid");
	}

	/**
	 * result is taken as the map key under which DataProvider holds the sheet agent; replies of
	 * any other data type are ignored.
	 */
	@Override
	protected void onSearchFinised(int dataType, int arg, Object result) {
		if(Constant.DataType.GetForcastIndex == dataType) {
			String mapKey = (String) result;
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			ForcastIndexSheetAgent agent = dataProvider.getForcastIndexSheetAgent(mapKey);
			showContents(agent.getCurData(), agent.hasError());
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		return;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/**
	 * Hides the inherited title bar, and only after super.init() has done the base setup.
	 */
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
	}

	/**
	 * 获取预测试卷列表
	 */
	private void getForcastIndex(String ecid,String coid, String page) {
		if( GenConstant.DEBUG ) {
			Log.d(TAG, "getForcastIndex start");
		}
		
		MapCache mapCache = new MapCache();
		// MapKey joins this fragment's mKey with a fixed suffix.
		mapCache.put("MapKey", mKey + "@"+ 1172);
		mapCache.put("DataType", Constant.DataType.GetForcastIndex);
		mapCache.put("ecid", ecid);
		mapCache.put("coid", coid);
		mapCache.put("page", page);
		mapCache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapCache);
	}

}
