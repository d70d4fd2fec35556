/*
 * Shows a grid of red-envelope and greeting categories and routes each tap to a list screen or a
 * conversion flow. The grid is reloaded on every resume: getMyRedEnvGreetingData posts a request
 * to the application handler with mHandler as callback, and the reply comes back through
 * onSearchFinised, which builds a fresh adapter. Taps on ids "5" and "6" first record changeType
 * and then send a pre-change request. When that reply arrives, changeType decides between a bottom
 * payout dialog and the point conversion screen, so the field must be set before the request goes
 * out.
 */
package com.evdeto.redenvelopegreeting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.ChangeRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.MyRedEnvGreetingInfo;
import com.evdeto.user.Change2CardActivity;
import com.evdeto.user.Change2PointActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class MyRedEnvGreetingActivity extends GenFragmentActivity {

	/**
	 * onItemClick compares each CategoryInfo's getId() with these strings. An id that matches none
	 * of them does nothing.
	 */
	public interface RedEnvGreetingType {
		public static final String ReceivedGreeting = "1";
		public static final String SendGreeting = "2";
		public static final String ReceivedRedEnv = "3";
		public static final String SendRedEnv = "4";
		public static final String TakeMoney = "5";
		public static final String ChangeToPoint = "6";
	}

	private GenGridView ggv_list;

	private GenListAdapter mListAdapter;

	/**
	 * Holds -1 until an id "5" or "6" item is tapped, then 1 or 2. While it is -1, a
	 * PreChangeRedEnvelope reply with code "0" takes neither branch.
	 */
	private int changeType = -1;

	@Override
	protected int getLayoutResID() {

		return R.layout.my_redenv_greeting;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {

		// Only the grid is looked up here; tb_titlebar is inherited and used as is.
		ggv_list = (GenGridView) findViewById(R.id.ggv_list);

		return null;
	}

	@Override
	protected void setListener() {
		// TOP TITLE BAR
		tb_titlebar.setLeftOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ggv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("devuser", "position = " + position);
				// The grid only has items once onSearchFinised has installed mListAdapter, so a
				// click implies the adapter exists.
				CategoryInfo info = (CategoryInfo) mListAdapter.getItem(position);
				if (info != null) {
					String reid = info.getId();
					if (RedEnvGreetingType.ReceivedGreeting.equals(reid)) {
						Intent intent = new Intent(mContext, ReceiveSendGreetingListActivity.class);
						// 1 and 2 match ReceiveSendGreetingListActivity.Greeting.Receive and Send,
						// which that screen reads in getIntentData.
						intent.putExtra("greetingType", 1);
						startActivity(intent);
					} else if (RedEnvGreetingType.SendGreeting.equals(reid)) {
						Intent intent = new Intent(mContext, ReceiveSendGreetingListActivity.class);
						intent.putExtra("greetingType", 2);
						startActivity(intent);
					} else if (RedEnvGreetingType.ReceivedRedEnv.equals(reid)) {
						Intent intent = new Intent(mContext, ReceivedRedEnvelopeListActivity.class);
						startActivity(intent);
					} else if (RedEnvGreetingType.SendRedEnv.equals(reid)) {
						Intent intent = new Intent(mContext, SendRedEnvelopeListActivity.class);
						startActivity(intent);
					} else if (RedEnvGreetingType.TakeMoney.equals(reid)) {
						// changeType is set before the request because the reply handler reads it.
						// A second tap before the reply overwrites it, so the reply is handled
						// with the latest type.
						changeType = 1;
						preChangeRedEnvelope();
					} else if (RedEnvGreetingType.ChangeToPoint.equals(reid)) {
						changeType = 2;
						preChangeRedEnvelope();
					}
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.my_redenv_greeting));
	}

	@Override
	protected boolean showDialog(Message msg) {

		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {

		return true;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetMyRedEnvGreeting == dataType) {
			MyRedEnvGreetingInfo info = (MyRedEnvGreetingInfo) result;
			if (info != null) {
				// Only errCode "0" counts as success. Any other code hands the whole info to
				// ToastShortAndJump.
				if ("0".equals(info.getErrCode())) {
					List<CategoryInfo> list = info.getSubList();
					// A null or empty list leaves any earlier adapter and items on the grid. A
					// non-empty list replaces the adapter with a new one on each successful
					// reload.
					if (list != null && list.size() > 0) {
						mListAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
								GenViewHolder.HolderType.MyRedEnvGreetingGridItem, true, mContext);
						mListAdapter.setCheckFalseItem(true);
						ggv_list.setAdapter(mListAdapter);
						mListAdapter.setData(list);
						mListAdapter.notifyDataSetChanged();
					}
				} else {
					HardWare.ToastShortAndJump(mContext, info);
				}
			}
		} else if (Constant.DataType.PreChangeRedEnvelope == dataType) {
			ChangeRedEnvelopeInfo changePreInfo = (ChangeRedEnvelopeInfo) result;
			// changeType 1 offers card or alipay payout through a dialog; changeType 2 opens the
			// point conversion screen directly.
			if ("0".equals(changePreInfo.getErrCode())) {
				if (changeType == 1) {
					showChangeRedEnvelopeToMoneyDialog(changePreInfo);
				} else if (changeType == 2) {
					// The ratio must exceed 1e-11, so 0.5 opens Change2PointActivity, while 0 or a
					// negative ratio shows the check_version_failure toast instead.
					if (changePreInfo.getM2pratio() > 1e-11) {
						Intent intent = new Intent(mContext, Change2PointActivity.class);
						intent.putExtra("changetype", 1);
						intent.putExtra("MaxMoney", changePreInfo.getRedenv());
						intent.putExtra("M2pratio", changePreInfo.getM2pratio());
						startActivity(intent);
					} else {
						HardWare.ToastShort(mContext, R.string.check_version_failure);
					}
				}
			} else {
				HardWare.ToastShortAndJump(mContext, changePreInfo);
			}
		}

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	private void getMyRedEnvGreetingData() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getMyRedEnvGreetingListData start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey joins mKey and a fixed number with "@". DataType is what onSearchFinised
		// later switches on to pick the branch.
		mapArgs.put("MapKey", mKey + "@" + 1514);
		mapArgs.put("DataType", Constant.DataType.GetMyRedEnvGreeting);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void preChangeRedEnvelope() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "preChangeRedEnvelope start");
		}
		MapCache mapArgs = new MapCache();
		// Uses a different number after "@" than the grid request, so the two requests carry
		// distinct keys.
		mapArgs.put("MapKey", mKey + "@" + 1498);
		mapArgs.put("DataType", Constant.DataType.PreChangeRedEnvelope);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume rather than only at creation means that returning from any screen
		// opened here reloads the grid.
		getMyRedEnvGreetingData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showChangeRedEnvelopeToMoneyDialog(final ChangeRedEnvelopeInfo changePreInfo) {
		// The dialog is shown first, then its window is stretched to full width, given the
		// change_dialog layout as content and pinned to the bottom edge.
		final Dialog change_dialog = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen).create();
		change_dialog.show();
		change_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.change_dialog, null);

		change_dialog.getWindow().setContentView(view);
		change_dialog.getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout dialog_ll_card = (LinearLayout) view.findViewById(R.id.dialog_ll_card);
		LinearLayout dialog_ll_alipay = (LinearLayout) view.findViewById(R.id.dialog_ll_alipay);
		Button bt_cancle = (Button) view.findViewById(R.id.dialog_bt_cancle);

		// The card and alipay rows send identical extras except change_type, which is 1 for the
		// card row and 2 for the alipay row. changetype 3, the three messages and maxmoney all
		// come from the same pre-change reply.
		dialog_ll_card.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Change2CardActivity.class);
				intent.putExtra("changetype", 3);
				intent.putExtra("tmsg", changePreInfo.getRotmsg());
				intent.putExtra("cmsg", changePreInfo.getRocmsg());
				intent.putExtra("bmsg", changePreInfo.getRobmsg());
				intent.putExtra("maxmoney", changePreInfo.getRedenv());
				intent.putExtra("change_type", 1);
				MyRedEnvGreetingActivity.this.startActivity(intent);

				// The dismiss comes after startActivity, so the dialog closes once the next screen
				// has been requested.
				change_dialog.dismiss();
			}
		});
		dialog_ll_alipay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Change2CardActivity.class);
				intent.putExtra("changetype", 3);
				intent.putExtra("tmsg", changePreInfo.getRotmsg());
				intent.putExtra("cmsg", changePreInfo.getRocmsg());
				intent.putExtra("bmsg", changePreInfo.getRobmsg());
				intent.putExtra("maxmoney", changePreInfo.getRedenv());
				intent.putExtra("change_type", 2);
				MyRedEnvGreetingActivity.this.startActivity(intent);

				change_dialog.dismiss();
			}
		});
		// Cancel only closes the dialog; no request is sent and changeType keeps its value.
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				change_dialog.dismiss();
			}
		});

	}
}
