/*
 * Shows the user's professional integral: a header with the total, an optional hint and the user's
 * title and level, above a list of integral entries of up to 200 per page. inflateTopView creates
 * the header and keeps its views in fields, which setListener and onSearchFinised then use, so
 * both depend on it having run first. getProfessionalIntegral requests a page with type "0", and
 * onSearchFinised fills the header from the reply before handing the same sheet to showContents.
 * The header's detail cell opens an HTML page whose URL comes from RemoteServer.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyIntegralSheetAgent;
import com.evdeto.exam.info.MyIntegralSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class ProfessionalIntegralListActivity extends GenListActivity{
	/**
	 * Header views, assigned in inflateTopView and null until it runs.
	 */
	private SmartLevelView mSlv_level;
	private TextView mTv_level;
	private TextView mTv_tip;
	private TextView mTv_integral;
	private GenCellSimpleView mGcsv_goto_detail;

	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public int getHolderType() {
		return 214;
	}
	@Override
	public boolean isShowImage() {
		return true;
	}
	@Override
	public int getEachPageSize() {
		// Up to 200 entries per request.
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
		// Inflated without a parent. The lookups below fill the header fields used later by
		// setListener and onSearchFinised.
		View v_top = inflater.inflate(R.layout.professionalintegral_top, null);
		mTv_integral = (TextView)v_top.findViewById(R.id.tv_integral);
		mTv_tip = (TextView)v_top.findViewById(R.id.tv_tip);
		mSlv_level = (SmartLevelView)v_top.findViewById(R.id.slv_level);
		mTv_level = (TextView)v_top.findViewById(R.id.tv_level);
		mGcsv_goto_detail = (GenCellSimpleView)v_top.findViewById(R.id.gcsv_goto_detail);
		v_top.setVisibility(View.VISIBLE);
		return v_top;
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
	protected void setListener() {
		super.setListener();
		
		// The detail cell opens GenSmartHtmlActivity with the URL from getLPointIntroUrl and the
		// professional_detail string as its title.
		mGcsv_goto_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = RemoteServer.getLPointIntroUrl(mContext);
				Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", HardWare.getString(mContext, R.string.professional_detail));
				startActivity(intent);
			}
		});
	}
	@Override
	public void getList(String page) {
		getProfessionalIntegral(page);
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_professional_integral));
	}
	
	@Override
	public void onListItemOperate(int operateType, int extra, Object subInfo) {
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
	}
	@Override
	protected void getIntentData(Intent intent) {
	}
	@Override
	protected void onSearchFinised(int dataType, int dataCount, Object result) {
		if(Constant.DataType.GetProfessionalIntegral == dataType){
			try{
				DataProvider dp = DataProvider.getInstance(mContext);
				MyIntegralSheetAgent agent = dp.getMyIntegralSheetAgent((String) result);
				MyIntegralSheetInfo sheet = (MyIntegralSheetInfo) agent.getCurData();
				
				// Error codes "0" and "1" both fill the header; for example, a sheet count of 120
				// shows "120". Any other code leaves the header as it was, but the list below is
				// still shown.
				if("0".equals(sheet.getErrCode()) || "1".equals(sheet.getErrCode())){
					int integral = sheet.getCount();
					mTv_integral.setText(String.valueOf(integral));
					// Without an effective hint, the tip view keeps its current text and
					// visibility.
					if(Validator.isEffective(sheet.getHint())){
						mTv_tip.setText(sheet.getHint());
						mTv_tip.setVisibility(View.VISIBLE);
					}
					UserInfo userInfo = sheet.getUser();
					// A reply without user info leaves the title and level unchanged.
					if(null != userInfo){
						mTv_level.setText(userInfo.getTitle());
						mSlv_level.setScore(userInfo.getLevel());
					}
				}
				// The same sheet is passed on, cast to ListPageAble. An exception above, such as
				// from a missing header view or a null sheet, is caught and skips this call, so
				// the list is not updated.
				showContents((ListPageAble) agent.getCurData(), agent.hasError());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * Sends type "0" together with the page. The reply comes back through mHandler into
	 * onSearchFinised as a key for the integral sheet agent.
	 */
	private void getProfessionalIntegral(String page){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getIntegral start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1432);
		mapArgs.put("DataType", Constant.DataType.GetProfessionalIntegral);
		mapArgs.put("page", page);
		mapArgs.put("type", "0");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
