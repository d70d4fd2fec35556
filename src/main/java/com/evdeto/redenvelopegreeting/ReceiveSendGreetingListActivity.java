/*
 * Lists either received or sent greetings, with the direction chosen by the greetingType extra.
 * The GenListActivity base drives paging by calling getList with a page, ten items per page, and
 * this class turns that into a request to the application handler. Each reply reaches
 * onSearchFinised, which looks up the matching sheet agent in DataProvider by the returned string
 * and passes its current data to showContents. A header built in inflateTopView shows the user's
 * head image and the sheet's key and val through showBeyondListContent. Both the header title and
 * the request choice depend on greetingType, which is set only in getIntentData.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ReceiveGreetingSheetAgent;
import com.evdeto.datacenter.SendGreetingSheetAgent;
import com.evdeto.redenvelopegreeting.info.ReceiveGreetingSheetInfo;
import com.evdeto.redenvelopegreeting.info.SendGreetingSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class ReceiveSendGreetingListActivity extends GenListActivity {

	/**
	 * These match the greetingType values 1 and 2 that MyRedEnvGreetingActivity puts in its
	 * intent.
	 */
	public interface Greeting {
		public static final int Receive = 1;
		public static final int Send = 2;
	}

	private TextView tv_name;
	private TextView tv_greeting_num;
	private TextView tv_type;

	private GenImageCircleView gicv_head;
	private View headView;

	/**
	 * Defaults to Receive when the extra is absent. getList treats any value other than 1 as a
	 * send list, but a title is set only for 1 or 2.
	 */
	private int greetingType;

	private ImagesNotifyer mImagesNotifyer;

	@Override
	public int getListType() {

		return 0;
	}

	@Override
	public int getHolderType() {

		return 263;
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
		return 1;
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
		// The header also configures the title bar, so greetingType must already be set when the
		// base class calls this.
		headView = inflater.inflate(R.layout.greeting_head, null);
		gicv_head = (GenImageCircleView) headView.findViewById(R.id.gicv_head);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_greeting_num = (TextView) headView.findViewById(R.id.tv_greeting_num);
		tv_type = (TextView) headView.findViewById(R.id.tv_type);
		tv_type.setText(getString(R.string.number));
		// mImagesNotifyer is created only here, and showBeyondListContent uses it to load the head
		// image.
		mImagesNotifyer = new ImagesNotifyer();
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
		if (greetingType == Greeting.Receive) {
			tb_titlebar.setTitle(getString(R.string.receive_greeting));
		}
		if (greetingType == Greeting.Send) {
			tb_titlebar.setTitle(getString(R.string.send_greeting));
		}
		tb_titlebar.setBackgroundResource(R.color.color_44);
		return headView;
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
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {

		return false;
	}

	@Override
	public void getList(String page) {
		// page is passed through unchanged to the request map under the key "page".
		if (Greeting.Receive == greetingType) {
			getReceiveList(page);
		} else {
			getSendList(page);
		}

	}

	@Override
	protected void init() {
		super.init();
		this.setBackgroundColor(getResources().getColor(R.color.color_11));
		this.setFailViewBackground(getResources().getColor(R.color.color_11));
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

		// A GreetingFinish message closes this screen; other callbacks are ignored.
		if (MessageConstant.GreetingFinish == what) {
			finish();
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// If no head image URL is configured, nothing is loaded and gicv_head keeps its current
		// content. Otherwise bg_yuanhuanchongtu is the fallback drawable.
		String imgurl = GenConfigure.getHeadImageUrl(mContext);
		if (imgurl != null) {
			ImageAble head = new ImageAble();
			head.setImageUrl(imgurl, 2002, true);
			mImagesNotifyer.loadShowImage(mHandler, head, gicv_head, R.drawable.bg_yuanhuanchongtu);
		}

		// The sheet is cast to the info type that matches greetingType, and its key and val fill
		// the name and count. For any other type, or a null sheet, the texts are left unchanged.
		if (Greeting.Receive == greetingType && sheet != null) {
			ReceiveGreetingSheetInfo receiveGreetingSheetInfo = (ReceiveGreetingSheetInfo) sheet;
			tv_name.setText(receiveGreetingSheetInfo.getKey());
			String val = receiveGreetingSheetInfo.getVal();
			tv_greeting_num.setText(val);
		}

		if (Greeting.Send == greetingType && sheet != null) {
			SendGreetingSheetInfo sendGreetingSheetInfo = (SendGreetingSheetInfo) sheet;
			tv_name.setText(sendGreetingSheetInfo.getKey());
			String val = sendGreetingSheetInfo.getVal();
			tv_greeting_num.setText(val);
		}

	}

	@Override
	protected void getIntentData(Intent intent) {
		greetingType = intent.getIntExtra("greetingType", Greeting.Receive);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		switch (dataType) {
		// 1500 is the same number getSendList places after "@" in its MapKey. result is the string
		// used to look up the send agent.
		case 1500:
			SendGreetingSheetAgent sendAgent = DataProvider.getInstance(mContext).getSendSheetAgent((String) result);
			showContents((ListPageAble) sendAgent.getCurData(), sendAgent.hasError());
			// An empty page with errCode "0", "1" or "205" shows the fail view with bg_wuxinxi and
			// the server message, padded 35dp from the top. For example, size 0 with code "205"
			// shows it, while size 0 with code "3" does not.
			if (((ListPageAble) sendAgent.getCurData()).size() == 0
					&& (((ListPageAble) sendAgent.getCurData()).getErrCode().equals("0")
							|| ((ListPageAble) sendAgent.getCurData()).getErrCode().equals("1") || ((ListPageAble) sendAgent
							.getCurData()).getErrCode().equals("205"))) {
				showFailView(false, true, false, R.drawable.bg_wuxinxi,
						((ListPageAble) sendAgent.getCurData()).getMsg());
				failview.setPadding(0, HardWare.dip2px(mContext, 35.0F), 0, 0);
				setFailViewBackground(mContext.getResources().getColor(R.color.color_11));
				pl_list.setBackgroundResource(R.color.color_11);
			}
			// Any code other than "0" recolors the fail view and the list background, whether or
			// not the page is empty.
			if (!((ListPageAble) sendAgent.getCurData()).getErrCode().equals("0")) {
				setFailViewBackground(mContext.getResources().getColor(R.color.color_11));
				pl_list.setBackgroundResource(R.color.color_11);
			}
			break;
		case 1501:
			ReceiveGreetingSheetAgent receiveAgent = DataProvider.getInstance(mContext).getReceiveSheetAgent(
					(String) result);
			showContents((ListPageAble) receiveAgent.getCurData(), receiveAgent.hasError());
			// Applies the same empty-page rule as the send branch, but on that path it only pads
			// the fail view and does not recolor the backgrounds.
			if (((ListPageAble) receiveAgent.getCurData()).getSize() == 0
					&& (((ListPageAble) receiveAgent.getCurData()).getErrCode().equals("0")
							|| ((ListPageAble) receiveAgent.getCurData()).getErrCode().equals("1") || ((ListPageAble) receiveAgent
							.getCurData()).getErrCode().equals("205"))) {
				showFailView(false, true, false, R.drawable.bg_wuxinxi,
						((ListPageAble) receiveAgent.getCurData()).getMsg());
				failview.setPadding(0, HardWare.dip2px(mContext, 35.0F), 0, 0);
			}
			if (!((ListPageAble) receiveAgent.getCurData()).getErrCode().equals("0")) {
				setFailViewBackground(mContext.getResources().getColor(R.color.color_11));
				pl_list.setBackgroundResource(R.color.color_11);
			}
			break;
		default:
			break;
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

	private void getReceiveList(String page) {
		MapCache mapArgs = new MapCache();
		// 1501 here pairs with the case 1501 branch that reads the receive agent in
		// onSearchFinised.
		mapArgs.put("MapKey", mKey + "@" + 1501);
		mapArgs.put("DataType", Constant.DataType.GreetReceiveList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getSendList(String page) {
		MapCache mapArgs = new MapCache();
		// 1500 here pairs with the case 1500 branch that reads the send agent in onSearchFinised.
		mapArgs.put("MapKey", mKey + "@" + 1500);
		mapArgs.put("DataType", Constant.DataType.GreetSendList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
