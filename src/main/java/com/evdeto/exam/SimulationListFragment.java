/*
 * Shows one paged list for a category, driven by the Type and Ecid arguments that
 * SimulationColumnsActivity sets on the fragment. GenListFragment calls getList with a page value,
 * which posts a RequireData message to the application handler. The reply arrives in
 * onSearchFinised, where the result string selects a SimulationIndexSheetAgent whose current data
 * goes to showContents. showBeyondListContent fills the header title from the same sheet, and item
 * operations open an exam paper viewer or a lesson pager.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SimulationIndexSheetAgent;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.SimLyClassInfo;
import com.evdeto.exam.info.SimulationIndexSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

/**
 * 模考列表，请求内容由type区分
 */
public class SimulationListFragment extends GenListFragment {

	int mType;
	String mEcid;
	TextView tv_title;
	
	@Override
	public int getHolderType() {
		return 20;
	}
	
	@Override
	public boolean isShowImage() {
		return false;
	}
	
	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		// The header holds the title text that showBeyondListContent fills.
		View head = inflater.inflate(R.layout.exam_simulation_list_top, null);
		tv_title = (TextView) head.findViewById(R.id.tv_title);
		return head;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	public int getListDividerHeightDp() {
		return 10;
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
		getSimulationIndex(mType, mEcid, page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Only operation type 0 is handled. Results that are neither ExamPaperInfo nor
		// SimLyClassInfo are ignored.
		if (0==operateType) {
			if(result instanceof ExamPaperInfo){
				ExamPaperInfo paper = (ExamPaperInfo)result;
				// Opens the paper viewer with ExamType 0 and the paper's id and name.
				Intent intent=new Intent(mContext, ExamPaperActivity.class); 
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("ExamType", 0);
				intent.putExtra("epid", paper.getId());
				intent.putExtra("title", paper.getName());
				startActivity(intent);
			}else if (result instanceof SimLyClassInfo) {
				SimLyClassInfo simly=(SimLyClassInfo)result;
				// Opens the lesson pager for the class in the item's tcInfo, with AsRole 1.
				Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
            	intent.putExtra("Clid", simly.getTcInfo().getId());
            	intent.putExtra("AsRole", 1);
            	intent.setAction(Intent.ACTION_VIEW);
            	mContext.startActivity(intent);
			}
		}
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// The sheet must be a SimulationIndexSheetInfo, as the cast requires; its title fills the
		// header.
		SimulationIndexSheetInfo simu=(SimulationIndexSheetInfo)sheet;
		tv_title.setText(simu.getTitle());
	}
	
	@Override
	public int getEachPageSize() {
		return 0;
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
	protected void getIntentData() {
		// The fragment must be created with arguments, as createFragment does; a missing Type
		// gives 0.
		mType = getArguments().getInt("Type");
		mEcid = getArguments().getString("Ecid");
	}
	
	@Override
	protected void init() {
		super.init();
		// Inside SimulationColumnsActivity, the activity's own title bar sits above the pages, and
		// this one is hidden.
		tb_titlebar.setVisibility(View.GONE);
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
	protected void onSearchFinised(int dataType, int status, Object result) {
		// Only replies tagged GetSimulationIndex are handled. The result is the string key that
		// selects the agent holding the loaded sheet and its error state.
		if(Constant.DataType.GetSimulationIndex == dataType){
			SimulationIndexSheetAgent agent = DataProvider.getInstance(mContext)
					.getSimulationIndexSheetAgent((String)result);
			showContents(agent.getCurData(), agent.hasError());
		}
	}
	
	private void getSimulationIndex(int type, String ecid, String page) {
		if(GenConstant.DEBUG) Log.d(TAG, "getSimulationIndex start");
		MapCache mapArgs = new MapCache();
		// The cache key joins this fragment's key with 1173; mKey "abc" gives "abc@1173".
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1173).toString());
		mapArgs.put("DataType", Constant.DataType.GetSimulationIndex);
		mapArgs.put("type", type);
		mapArgs.put("ecid", ecid);
		mapArgs.put("page", page);
		// Replies come back through this fragment's handler and arrive in onSearchFinised.
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
