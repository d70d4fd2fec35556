/*
 * Shows the list of red envelopes the user has sent, with a summary header above it, on top of
 * GenListActivity. getList passes a page to startGetData, which posts a GetSendRedEnvelopeList
 * request whose reply reaches onSearchFinised. There the returned string is used as a key to fetch
 * the parsed sheet from DataProvider's agent. The sheet fills the header through showTotalInfo and
 * the rows through showContents. Tapping a row opens RedEnvelopeDetailActivity for that envelope.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SendRedEnvelopeSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.SendRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.SendRedEnvelopeSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class SendRedEnvelopeListActivity extends GenListActivity {
	
	private GenImageCircleView gicv_head;
	private TextView tv_name;
	private TextView tv_greeting_num;
	private TextView tv_send_title;
	private TextView tv_send_num;
	
	private TextView tv_type;
	private LinearLayout ll_send_show;
	
	@Override
	protected void init() {
		super.init();
		setBackgroundColor(getResources().getColor(R.color.color_11));
		setFailViewBackground(getResources().getColor(R.color.color_11));
		tb_titlebar.setTitle(getString(R.string.send_redenvelope));
		tb_titlebar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_44));
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 262;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Thirty rows are asked for per page.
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
		// Header view. Its name and count texts are filled later by showTotalInfo, after data
		// arrives.
		View v_top = inflater.inflate(R.layout.received_send_red_envelop_top, null);
		gicv_head = (GenImageCircleView) v_top.findViewById(R.id.gicv_head);
		tv_name = (TextView) v_top.findViewById(R.id.tv_name);
		tv_greeting_num = (TextView) v_top.findViewById(R.id.tv_greeting_num);
		tv_type = (TextView) v_top.findViewById(R.id.tv_type);
		ll_send_show = (LinearLayout) v_top.findViewById(R.id.ll_send_show);
		tv_send_title = (TextView) v_top.findViewById(R.id.tv_send_title);
		tv_send_num = (TextView) v_top.findViewById(R.id.tv_send_num);
		// Unit label for the sent total, and the sent-summary block is made visible.
		tv_type.setText(HardWare.getString(mContext, R.string.yuan));
		ll_send_show.setVisibility(View.VISIBLE);
		
		String imgurl = GenConfigure.getHeadImageUrl(mContext);
		// The avatar loads only when a head image URL is stored. With no URL, the layout's image
		// stays as it is.
		if (imgurl != null) {
			ImageAble head = new ImageAble();
			head.setImageUrl(imgurl, 2002, true);
			mImagesNotifyer.loadShowImage(mHandler, head,
					gicv_head, R.drawable.bg_yuanhuanchongtu);
		}
		return v_top;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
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
		// The row's info may be null, in which case the tap does nothing. rbid identifies the
		// envelope for the detail screen, which is also given type 1.
		SendRedEnvelopeInfo redEnvelop = (SendRedEnvelopeInfo) info;
		if(redEnvelop != null){
			Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
			intent.putExtra("rbid", redEnvelop.getRbid());
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	public void getList(String page) {
		// Each page request, first page or further ones, goes through the same request builder.
		startGetData(page);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetSendRedEnvelopeList == dataType){
			// The result is a String key naming the agent whose current data holds this page's
			// sheet.
			SendRedEnvelopeSheetAgent agent = DataProvider.getInstance(mContext).getSendRedEnvelopeSheetAgent((String)result);
			SendRedEnvelopeSheetInfo sheetinfo = (SendRedEnvelopeSheetInfo) agent.getCurData();
			showTotalInfo(sheetinfo);
			// The same sheet object is passed both as header data and as list page, together with
			// the agent's error flag.
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}
	
	/**
	 * Each text is set only when Validator.isEffective accepts the value. A missing name or value
	 * leaves the earlier text, and a null sheet or section changes nothing.
	 */
	private void showTotalInfo(SendRedEnvelopeSheetInfo sheetinfo){
		if(sheetinfo != null){
			CategoryInfo sumInfo = sheetinfo.getSumInfo();
			if(sumInfo != null){
				if(Validator.isEffective(sumInfo.getName())){
					tv_name.setText(sumInfo.getName());
				}
				if(Validator.isEffective(sumInfo.getValue())){
					tv_greeting_num.setText(sumInfo.getValue());
				}
			}
			CategoryInfo redEnvelopeInfo = sheetinfo.getRedEnvelopeInfo();
			if(redEnvelopeInfo != null){
				if(Validator.isEffective(redEnvelopeInfo.getName())){
					tv_send_title.setText(redEnvelopeInfo.getName());
				}
				if(Validator.isEffective(redEnvelopeInfo.getValue())){
					tv_send_num.setText(redEnvelopeInfo.getValue());
				}
			}
		}
	}

	/**
	 * The page string is sent unchanged. The reply is routed back through mHandler and matched by
	 * DataType GetSendRedEnvelopeList.
	 */
	private void startGetData(String page){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1505);
		mapArgs.put("DataType", Constant.DataType.GetSendRedEnvelopeList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
