/*
 * Shows the paginated list of red envelopes the user has received, with a header of totals and a
 * footer with the remaining balance and buttons to convert it to cash or points. Each server
 * request is posted as a MapCache of arguments to BaseApplication's handler, tagged in MapKey with
 * a number, and the result comes back through onSearchFinised, which branches on that same number.
 * State is shared across these callbacks: redEnvelop is set when a list item is operated on and
 * read by the open, identify-code and dialog paths that follow. changeType is set by a footer
 * button before the pre-change request, so the result branch knows whether the user chose cash or
 * points.
 */
package com.evdeto.redenvelopegreeting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ReceivedRedEnvelopeSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.ChangeRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.IndentifyCodeInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeSheetInfo;
import com.evdeto.user.Change2CardActivity;
import com.evdeto.user.Change2PointActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.OpenRedEnvelopeDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ReceivedRedEnvelopeListActivity extends GenListActivity {
	
	private GenImageCircleView gicv_head;
	private TextView tv_name;		//用户姓名
	private TextView tv_greeting_num;  //发送祝福语个数
	
	// 头部显示总计红包数和积分数
	private TextView tv_type;
	private LinearLayout ll_receive_show;
	private TextView tv_left_num;		
	private TextView tv_left_key;
	private TextView tv_middle_num;
	private TextView tv_middle_key;
	private TextView tv_right_num;
	private TextView tv_right_key;
	
	// 底部红包显示
	private TextView tv_remain_money;
	private Button btn_take_money;
	private Button btn_change_to_point;
	
	/**
	 * The envelope from the most recent type-5 item operation. The open, identify-code and detail
	 * paths later read its rbid, so each of them depends on onListItemOperate having set it first.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	
	/**
	 * Holds a ChangeType value once a footer button is pressed. It is -1 until then, and neither
	 * conversion branch in onSearchFinised matches -1.
	 */
	private int changeType = -1;	
	/**
	 * Set from the notifystatus of an open result. 0 leads to the detail screen, and any other
	 * value is handed to OpenRedEnvelopeDialog.
	 */
	private int mRedEnvelopeType = -1;
	
	/**
	 * Conversion targets written into changeType by the two footer buttons and compared when the
	 * pre-change result arrives.
	 */
	interface ChangeType {
		int toMoney = 1;
		int toPoint = 2;
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.reception_redenvelope));
		tb_titlebar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_44));
		setBackgroundColor(getResources().getColor(R.color.color_11));
		setFailViewBackground(getResources().getColor(R.color.color_11));
	}
	
	@Override
	public int getListType() {
		return 0;
	}
	
	@Override
	public int getHolderType() {
		return 261;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Page size handed to the base list for paging. Refreshes request page "1".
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
		View v_top = inflater.inflate(R.layout.received_send_red_envelop_top, null);
		gicv_head = (GenImageCircleView) v_top.findViewById(R.id.gicv_head);
		tv_name = (TextView)v_top.findViewById(R.id.tv_name);
		tv_greeting_num = (TextView)v_top.findViewById(R.id.tv_greeting_num);
		tv_type = (TextView)v_top.findViewById(R.id.tv_type);
		ll_receive_show = (LinearLayout)v_top.findViewById(R.id.ll_receive_show);
		tv_left_num = (TextView)v_top.findViewById(R.id.tv_left_num);
		tv_left_key = (TextView)v_top.findViewById(R.id.tv_left_key);
		tv_middle_num = (TextView)v_top.findViewById(R.id.tv_middle_num);
		tv_middle_key = (TextView)v_top.findViewById(R.id.tv_middle_key);
		tv_right_num = (TextView)v_top.findViewById(R.id.tv_right_num);
		tv_right_key = (TextView)v_top.findViewById(R.id.tv_right_key);
		
		// Labels the header's total column with the currency unit string and forces the
		// three-column summary row to be visible. showTotalInfo fills that row later.
		tv_type.setText(HardWare.getString(mContext, R.string.yuan));
		ll_receive_show.setVisibility(View.VISIBLE);
		
		String imgurl = GenConfigure.getHeadImageUrl(mContext);
		// The avatar is loaded only when a head image URL is configured. The drawable is passed as
		// the fallback image for the circle view.
		if(imgurl != null) {
			ImageAble head = new ImageAble();
			head.setImageUrl(imgurl, 2002, true);
			mImagesNotifyer.loadShowImage(mHandler, head, gicv_head, R.drawable.bg_yuanhuanchongtu);
			
		}
		return v_top;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View v_bottom = inflater.inflate(R.layout.receive_red_envelop_bottom, null);
		tv_remain_money = (TextView)v_bottom.findViewById(R.id.tv_remain_money);
		btn_take_money = (Button)v_bottom.findViewById(R.id.btn_take_money);
		btn_change_to_point = (Button)v_bottom.findViewById(R.id.btn_change_to_point);
		// Users with the Device role cannot convert to points, so the button is removed from
		// layout altogether with GONE rather than just hidden.
		if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Device) {
			btn_change_to_point.setVisibility(View.GONE);
		} else {
			btn_change_to_point.setVisibility(View.VISIBLE);
		}
		
		return v_bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object object) {
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object object) {
		return false;
	}

	@Override
	public void getList(String page) {
		startGetData(page);
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Both buttons are assigned in inflateBottomView, so this method depends on that having
		// run first. Each click records the target in changeType before starting the shared
		// pre-change request.
		btn_take_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeType = ChangeType.toMoney;
				preChangeRedEnvelope();
			}
		});
		
		btn_change_to_point.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeType = ChangeType.toPoint;
				preChangeRedEnvelope();
			}
		});
	}

	@Override
	public void onListItemOperate(int operateType, int param, Object result) {
		// Operation 5 stores the envelope for later callbacks. If it can be opened, a dialog
		// appears first; otherwise the open request is sent straight away.
		if (5 == operateType) {
			redEnvelop = (ReceivedRedEnvelopeInfo) result;
			if (redEnvelop.isCanOpen()) {
				showRedEnvelopeDialog(redEnvelop);
			} else {
				openRedEnvelope(redEnvelop.getRbid());
			}
		} else if (operateType == 0) {
			ReceivedRedEnvelopeInfo redEnv = (ReceivedRedEnvelopeInfo) result;
			if (redEnv.isOpen()) {
				Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
				intent.putExtra("rbid", redEnv.getRbid());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// Request for an identify code, made for the envelope stored by the last type-5 operation.
		if (MessageConstant.GetIndentifyCode == what) {
			getIdentifyCode(redEnvelop.getRbid());
		}else if (MessageConstant.RefreshDataMsg.OpenRedEnvelope == what) {
			getList("1");
		}
	}
	
	private void showRedEnvelopeDialog(ReceivedRedEnvelopeInfo redEnvelop) {
		if (redEnvelop != null) {
			// When the sender's user id is exactly "1", the dialog shows the envelope's tip and
			// gets a custom open label. Other senders get no message and the default label.
			boolean isJbhopeRedEnvelope = false;
			UserInfo user = redEnvelop.getUserInfo();
			if (user != null) {
				if ("1".equals(user.getUserId())) {
					isJbhopeRedEnvelope = true;
				}
			}
			// Dialogs opened from the list always start with type 0. Non-zero types come only from
			// an open result's notifystatus.
			int redEnvelopeType = 0;
			if (isJbhopeRedEnvelope) {
				OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType, redEnvelop.getTip());
				dialog.show();
				dialog.setOpenText(getString(R.string.get_red_envelope));
			}else{
				OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType, null);
				dialog.show();
			}
		}
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> info) {

	}

	@Override
	protected void getIntentData(Intent intent) {


	}

	@Override
	protected void onSearchFinised(int type, int count, Object userData) {
		if (1506 == type) {
			// Fetches the list data by the key passed as userData. The sheet holds the summary
			// values and also serves as the page data given to showContents.
			ReceivedRedEnvelopeSheetAgent agent = DataProvider.getInstance(mContext).getReceivedRedEnvelopeSheetAgent((String) userData);
			ReceivedRedEnvelopeSheetInfo sheetinfo = (ReceivedRedEnvelopeSheetInfo) agent.getCurData();
			showTotalInfo(sheetinfo);
			if (Validator.isEffective(sheetinfo.getRedEnv())) {
				// The balance text is updated only when the value is valid, so an invalid value
				// leaves the previous text in place.
				tv_remain_money.setText(sheetinfo.getRedEnv() + HardWare.getString(mContext, R.string.yuan));
			}
			// The cash button is disabled when the balance is missing or parses to zero. For
			// example, "0.00" gives 0.0 and disables it, while "12.5" shows "12.5" plus the unit
			// and enables it.
			if (!Validator.isEffective(sheetinfo.getRedEnv()) || Double.valueOf(sheetinfo.getRedEnv()) == 0) {
				btn_take_money.setEnabled(false);
			} else {
				btn_take_money.setEnabled(true);
			}
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		}
		else if (1498 == type) {
			final ChangeRedEnvelopeInfo changePreInfo = (ChangeRedEnvelopeInfo) userData;
			// Only errCode "0" continues to a conversion. Any other code is shown as a toast
			// through ToastShortAndJump.
			if ("0".equals(changePreInfo.getErrCode())) {
				if (changeType == ChangeType.toMoney) { // 红包兑换成现金
					 showChangeRedEnvelopeToMoneyDialog(changePreInfo);
				}else if (changeType == ChangeType.toPoint) { // 红包兑换成积分
					// The points screen needs a strictly positive money-to-points ratio, with
					// anything at or below the tiny threshold treated as zero. A ratio of 0 shows
					// a toast instead of opening the screen.
					if (changePreInfo.getM2pratio() > 0.00000000001) {
						Intent intent = new Intent(mContext,Change2PointActivity.class);
						intent.putExtra("changetype", 1);
						intent.putExtra("MaxMoney", changePreInfo.getRedenv());
						intent.putExtra("M2pratio", changePreInfo.getM2pratio());
						startActivity(intent);
					}else{
						HardWare.ToastShort(mContext, R.string.check_version_failure);
					}
				}
			}else{
				HardWare.ToastShortAndJump(mContext, changePreInfo);
			}
			
		}
		else if (1499 == type) {
			// Open result. The fail view is hidden whatever the outcome.
			BaseInfo info = (BaseInfo) userData;
			hideFailView();
			// errCode "1" branches on notifystatus. Status 0 goes to the detail screen; any other
			// status shows a dialog with that status and the server message. Both paths broadcast
			// the open-envelope refresh.
			if ("1".equals(info.getErrCode())) {
				mRedEnvelopeType = info.getNotifystatus();
				if (mRedEnvelopeType == 0) {
					HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.OpenRedEnvelope);
					Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", redEnvelop.getRbid());
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, mRedEnvelopeType, info.getMsg());
					dialog.show();
					HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.OpenRedEnvelope);
				}
			} else if ("0".equals(info.getErrCode())) {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.OpenRedEnvelope);
				Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
				intent.putExtra("rbid", redEnvelop.getRbid());
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				HardWare.ToastShortAndJump(mContext, info);
			}
			
		}
		else if (1905 == type) {
			IndentifyCodeInfo info = (IndentifyCodeInfo) userData;
			if ("0".equals(info.getErrCode())) {
				// A non-empty captcha image URL means the user must enter a code in the dialog.
				// Without one, the detail screen opens directly, and unlike the other detail
				// launches it gets no "type" extra.
				if (Validator.isEffective(info.getImageUrl())) {
					RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(mContext, info, redEnvelop);
					dialog.show();
				}else{
					Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", redEnvelop.getRbid());
					mContext.startActivity(intent);
				}
			}else{
				HardWare.ToastLong(mContext, info.getMsg());
			}
			
		}
		
	}
	
	/**
	 * Requests one page of received envelopes. The key is mKey, "@" and 1506; for instance, mKey
	 * "k" gives "k@1506". 1506 is the number onSearchFinised checks for the list result.
	 */
	private void startGetData(String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1506);
		mapArgs.put("DataType", Constant.DataType.GetReceivedRedEnvelopeList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Asks the server to open the envelope with this rbid. The reply arrives as type 1499, the
	 * same number placed in MapKey.
	 */
	private void openRedEnvelope(String rbid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1499);
		mapArgs.put("DataType", Constant.DataType.OpenRedEnvelope);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getIdentifyCode(String rbid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1905);
		mapArgs.put("DataType", Constant.DataType.GetIdentifyCode);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends no rbid, so the request concerns the whole balance and not one envelope. The reply is
	 * type 1498, and changeType decides how it is used.
	 */
	private void preChangeRedEnvelope(){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1498);
		mapArgs.put("DataType", Constant.DataType.PreChangeRedEnvelope);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	private void showChangeRedEnvelopeToMoneyDialog(final ChangeRedEnvelopeInfo changePreInfo){
		
		// The dialog is shown before its window is sized and given content. AlertDialog installs
		// its own layout when shown, and that would replace a content view set before show().
		final Dialog change_dialog = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen).create();
		change_dialog.show();
		change_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.change_dialog, null);
		change_dialog.getWindow().setContentView(view);
		change_dialog.getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout dialog_ll_card = (LinearLayout) view
				.findViewById(R.id.dialog_ll_card);
		LinearLayout dialog_ll_alipay = (LinearLayout) view
				.findViewById(R.id.dialog_ll_alipay);
		Button bt_cancle = (Button) view.findViewById(R.id.dialog_bt_cancle);
		
		
		// The card and Alipay rows start the same screen with the same messages and limit. They
		// differ only in change_type, which is 1 for the card row and 2 for the Alipay row. Each
		// row closes the dialog after launching.
		dialog_ll_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext,Change2CardActivity.class);
				intent.putExtra("changetype", 3);
				intent.putExtra("tmsg", changePreInfo.getRotmsg());
				intent.putExtra("cmsg", changePreInfo.getRocmsg());
				intent.putExtra("bmsg", changePreInfo.getRobmsg());
				intent.putExtra("maxmoney", changePreInfo.getRedenv());
				intent.putExtra("change_type", 1);
				startActivity(intent);
				change_dialog.dismiss();
				
			}
		});
		dialog_ll_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext,Change2CardActivity.class);
				intent.putExtra("changetype", 3);
				intent.putExtra("tmsg", changePreInfo.getRotmsg());
				intent.putExtra("cmsg", changePreInfo.getRocmsg());
				intent.putExtra("bmsg", changePreInfo.getRobmsg());
				intent.putExtra("maxmoney", changePreInfo.getRedenv());
				intent.putExtra("change_type", 2);
				startActivity(intent);
				change_dialog.dismiss();
			}
		});
		
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change_dialog.dismiss();
			}
		});
		
	}
	
	private void showTotalInfo(ReceivedRedEnvelopeSheetInfo sheetinfo) {
		if (sheetinfo != null) {
			CategoryInfo sumInfo = sheetinfo.getSumInfo();
			if (sumInfo != null) {
				if (Validator.isEffective(sumInfo.getName())) {
					tv_name.setText(sumInfo.getName());
				}
				if (Validator.isEffective(sumInfo.getValue())){
					tv_greeting_num.setText(sumInfo.getValue());
				}
			}
			List<CategoryInfo> redEnvelopeInfoList = sheetinfo.getRedEnvelopeList();
			// The three header columns are filled only when exactly three entries arrive, in left,
			// middle, right order. With two or four entries the columns keep their earlier text.
			if (redEnvelopeInfoList != null && redEnvelopeInfoList.size() ==3) {
				CategoryInfo info1= redEnvelopeInfoList.get(0);
				CategoryInfo info2= redEnvelopeInfoList.get(1);
				CategoryInfo info3= redEnvelopeInfoList.get(2);
				
				tv_left_num.setText(info1.getValue());
				tv_left_key.setText(info1.getName());
				
				tv_middle_num.setText(info2.getValue());
				tv_middle_key.setText(info2.getName());
				
				tv_right_num.setText(info3.getValue());
				tv_right_key.setText(info3.getName());
				
			}
		}
		
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		super.onOtherCallback(what, arg1, arg2, obj);
		// The envelope list refresh broadcast reloads from page 1, after the base class has
		// handled the message.
		if (MessageConstant.RefreshDataMsg.RedEnvelopeList == what) {
			getList("1");
		}
	}
	
}
