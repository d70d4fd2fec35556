/*
 * Base fragment for a payment screen: it shows one button per payment method the server offers,
 * submits an order for the chosen method, and starts the matching payment flow when the order
 * reply arrives. A click sets payType and asks the subclass for extra arguments. When their flag
 * is 1, the account nickname is first checked with a 1053 request; otherwise the order is
 * submitted at once. Both requests are posted to the application handler as message 73, and their
 * replies return through onSearchFinised, told apart by data type. payType, flag, account, passwd
 * and payinfo carry state between these asynchronous steps.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.user.info.PayMethodInfo;
import com.evdeto.user.info.PayMethodSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

public abstract class GenAbstractPayFragment extends GenFragment {

	Button btn_zhifubao;
	Button btn_weixin;
	Button btn_union;
	public TextView tv_amount;

	PayMethodSheetInfo mPaySheet;
	// 2: UnionPay, 3: Alipay, 4: WeChat
	private int payType = -1;
	/**
	 * Filled from the subclass arguments by checkValidate, then reused when the order reply is
	 * saved to configuration and shown in the reminder dialog.
	 */
	private String account;
	private String passwd;
	Map<String, Object> otherArgs;
	private PayMethodInfo payinfo;

	/**
	 * Copied from the "flag" argument in checkValidate. At 0, credential checks and user saving
	 * are skipped. Any nonzero value saves the returned user, and 1 also shows the reminder dialog
	 * before paying.
	 */
	private int flag;
	/**
	 * Created and registered in onCreate; sendPayReq depends on it, so it must exist before any
	 * WeChat payment is sent.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Once a WeChat payment was chosen with a nonzero flag, the next resume (for example,
		// coming back from the WeChat app) posts message 119 and closes the screen.
		if (payType == 4 && flag != 0) {
			HardWare.getInstance(mContext).sendMessage(119);
			finish();
		}
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View root_view = inflater.inflate(R.layout.general_pay, null);
		btn_zhifubao = (Button) root_view.findViewById(R.id.btn_zhifubao);
		btn_weixin = (Button) root_view.findViewById(R.id.btn_weixin);
		btn_union = (Button) root_view.findViewById(R.id.btn_union);
		tv_amount = (TextView) root_view.findViewById(R.id.tv_amount);
		return root_view;
	}

	@Override
	protected void setListener() {

		btn_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button follows the same steps with its own payType. A null or empty
				// argument map does nothing. A non-empty map must hold an Integer "flag", or the
				// unboxing throws.
				payType = 3;
				otherArgs = getCategoryOtherArgs();

				if (null != otherArgs && otherArgs.size() > 0) {
					String account1 = (String) otherArgs.get("account");
					int flag1 = (Integer) otherArgs.get("flag");
					if (1 == flag1) {
						checkNickName(account1);
					} else {
						putOrderByType();
					}

				}

			}
		});

		btn_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The install check runs before payType is set, so when WeChat is missing the
				// previous payType stays as it was.
				boolean isInstall = WXShare.getInstance(mContext)
						.isWXAppInstalled();
				if (!isInstall) {
					HardWare.ToastShort(
							mContext,
							HardWare.getString(mContext,
									R.string.wx_not_install));
				} else {
					payType = 4;

					otherArgs = getCategoryOtherArgs();

					if (null != otherArgs && otherArgs.size() > 0) {
						String account1 = (String) otherArgs.get("account");
						int flag1 = (Integer) otherArgs.get("flag");
						if (1 == flag1) {
							checkNickName(account1);
						} else {
							putOrderByType();
						}

					}
				}
			}
		});

		btn_union.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 2;
				otherArgs = getCategoryOtherArgs();
				if (null != otherArgs && otherArgs.size() > 0) {
					String account1 = (String) otherArgs.get("account");
					int flag1 = (Integer) otherArgs.get("flag");
					if (1 == flag1) {
						checkNickName(account1);
					} else {
						putOrderByType();
					}
				}
			}
		});

	}

	@Override
	protected void init() {

	}

	private void checkNickName(String account) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "checkNickName start");
		// The reply arrives in onSearchFinised as data type 1053, and only a "0" error code lets
		// the order go ahead.
		MapCache mapArgs = new MapCache();
		// The key joins the fragment key and data type; for example, mKey "pay" gives "pay@1053".
		mapArgs.put("MapKey", mKey + "@" + 1053);
		mapArgs.put("DataType", 1053);
		mapArgs.put("nickname", account);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), 73, mapArgs);
	}

	private void putOrderByType() {

		// Arguments are fetched again so validation sees the subclass's current values, not the
		// ones captured at click time.
		otherArgs = getCategoryOtherArgs();
		if (checkValidate()) {
			// Stored chat credentials are cleared and chat is logged out before ordering, because
			// a successful reply may sign in as a different user.
			resetChatInfo();
			putOrder(getPayDataType(), payType, otherArgs);

		}
	}

	public abstract int getPayDataType();

	/**
	 * Must run after findViews has bound the buttons. Only a sheet with error code "0" reveals
	 * buttons, each one labelled with its item's name. Methods not in the sheet keep the layout's
	 * visibility.
	 */
	public void initViews(PayMethodSheetInfo sheet) {
		mPaySheet = sheet;
		if ("0".equals(sheet.getErrCode())) {
			for (int i = 0; i < sheet.size(); i++) {
				PayMethodInfo item = sheet.getItem(i);
				int typePay = item.getType();
				if (3 == typePay) {
					btn_zhifubao.setVisibility(View.VISIBLE);
					btn_zhifubao.setText(item.getName());
				}
				if (4 == typePay) {
					btn_weixin.setVisibility(View.VISIBLE);
					btn_weixin.setText(item.getName());

				}
				if (2 == typePay) {
					btn_union.setVisibility(View.VISIBLE);
					btn_union.setText(item.getName());

				}
			}
		}

	}

	private boolean checkValidate() {
		// A null or empty map fails without a toast, so nothing is sent.
		if (null != otherArgs && otherArgs.size() > 0) {
			account = (String) otherArgs.get("account");
			passwd = (String) otherArgs.get("passwd");
			flag = (Integer) otherArgs.get("flag");

			if (flag != 0) {
				if (!Validator.isEffective(account)) {
					HardWare.ToastShort(mContext, R.string.input_account_please);
					return false;
				}
				if (!Validator.isEffective(passwd)) {
					HardWare.ToastShort(mContext, R.string.input_pwd_please);
					return false;
				}
				// Both values need at least 6 characters; for example, account "abc12" (5) stops
				// here with a toast.
				if (account.length() < 6) {
					HardWare.ToastShort(mContext,
							R.string.input_6_12_char_num_account);
					return false;
				}

				if (passwd.length() < 6) {
					HardWare.ToastShort(mContext,
							R.string.input_6_12_char_pwd);
					return false;
				}

			}

		} else {
			return false;
		}
		return true;

	}

	private void resetChatInfo() {
		GenConfigure.setChatId(mContext, "");
		GenConfigure.setChatPassword(mContext, "");
		// Logout errors are printed and swallowed, so the order is still placed.
		try {
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				ChatHXSDKHelper.getInstance().logout(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int result, Object object) {

		// The object is cast to PayMethodInfo, so the subclass's data type must yield that type.
		if (dataType == getPayDataType()) {
			payinfo = (PayMethodInfo) object;
			if ("0".equals(payinfo.getErrCode())) {

				if (flag != 0) {
					final UserInfo user = payinfo.getUserInfo();

					GenConfigure.setAccount(mContext, account);
					GenConfigure.setUserId(mContext, user.getUserId());
					GenConfigure.setUserRole(mContext, user.getRole());
					GenConfigure.setUserNickName(mContext, user.getNickName());
					GenConfigure.setUserHeadImageUrl(mContext, user.getAvatar()
							.getImageUrl());
					GenConfigure.setPassword(mContext, passwd);
					GenConfigure.setIsLogined(mContext, true);

					// With flag 1 the user sees their credentials before paying. The dialog's
					// callback calls goToPay whether or not it is confirmed.
					if (1 == flag) {
						showRememberAccountDialog();
					} else {
						goToPay();
					}

					// Chat login starts after payment has been launched, so paying does not wait
					// on it. The stored chat id and password are replaced by the new user's.
					ChatUserInfo chat = user.getChatUserInfo();
					if (GenConstant.DEBUG)
						Log.d(TAG, "EMChatManager login imid : " + chat.getId());

					GenConfigure.setChatId(mContext, chat.getId());
					GenConfigure.setChatPassword(mContext, chat.getPasswd());
					try {
						// Login is skipped when chat is already signed in. On success, the avatar,
						// nickname and head image are updated from the returned user.
						if (!ChatHXSDKHelper.getInstance().isLogined()) {
							EMChatManager.getInstance().login(chat.getId(),
									chat.getPasswd(), new EMCallBack() {

										@Override
										public void onSuccess() {
											if (GenConstant.DEBUG)
												Log.d(TAG,
														"EMChatManager login onSuccess");
											ChatHXSDKHelper.getInstance()
													.setCurAvatar(
															user.getImageUrl());
											GenConfigure.setUserNickName(
													mContext,
													user.getNickName());
											GenConfigure.setHeadImageUrl(
													mContext,
													user.getImageUrl());

										}

										@Override
										public void onProgress(int arg0,
												String arg1) {
										}

										@Override
										public void onError(int arg0,
												String arg1) {
											if (GenConstant.DEBUG)
												Log.d(TAG,
														"EMChatManager login fail : "
																+ arg1);
										}
									});
						}
					} catch (Exception e) {
						if (GenConstant.DEBUG)
							e.printStackTrace();
					}
					// Messages 114 and 104 go out after saving; 104 carries the selected city id
					// parsed to an int, -1, and the city name.
					HardWare.getInstance(mContext).sendMessage(114);
					HardWare.getInstance(mContext).sendMessage(
							104,
							DataConverter.parseInt(GenConfigure
									.getSelectedCityId(mContext)), -1,
							GenConfigure.getSelectedCityName(mContext));

				} else {
					goToPay();
				}

			} else {
				HardWare.ToastShort(mContext, payinfo.getMsg());
			}
		} else if (1053 == dataType) {
			BaseInfo base = (BaseInfo) object;
			if (!"0".equals(base.getErrCode())) {
				HardWare.ToastShort(mContext, base.getMsg());
			} else {
				putOrderByType();
			}
		}

	}

	@Override
	protected void onOtherCallback(int what, int result, int errCode,
			Object object) {

	}

	protected abstract Map<String, Object> getCategoryOtherArgs();

	private void goToPay() {
		// The order reply's getName carries the payment payload: a URL for type 3, a JSON string
		// for type 4, and the argument passed to the type 2 SDK. Other types do nothing.
		switch (payinfo.getType()) {

		case 3:
			Intent intent = new Intent(mContext, ZhifubaoHtmlActivity.class);
			intent.putExtra("PayUrl", payinfo.getName());
			startActivityForResult(intent, 2308);
			break;
		case 4:
			sendPayReq(payinfo.getName());
			break;
		case 2:
			String tn = "00";
			UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class,
					null, null, payinfo.getName(), tn);
			break;
		}
	}

	private void showRememberAccountDialog() {

		// The message shows the account and password just validated, and only the first button is
		// visible.
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, 17, null);
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

			@Override
			public void onDialogCallback(boolean isConfirmed, Object data) {
				goToPay();
			}
		});

		dialog.show();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage("请记住您的账号" + account + "，您的密码" + passwd);

		dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
	}

	private void sendPayReq(String mapPay) {

		if (GenConstant.DEBUG)
			Log.d(TAG, "sendPayReq payJsonObject : " + mapPay);
		// A payload that is not effective sends nothing. Otherwise each PayReq field comes from
		// the matching lowercase JSON key.
		if (Validator.isEffective(mapPay)) {
			JSONObject payJsonObject = JSONObject.parseObject(mapPay);

			PayReq req = new PayReq();
			req.appId = payJsonObject.getString("appid");
			req.partnerId = payJsonObject.getString("partnerid");
			req.prepayId = payJsonObject.getString("prepayid");
			req.nonceStr = payJsonObject.getString("noncestr");
			req.timeStamp = payJsonObject.getString("timestamp");
			req.packageValue = payJsonObject.getString("package");
			req.sign = payJsonObject.getString("sign");
			if (GenConstant.DEBUG){
				Log.d(TAG, "sign : " + req.sign );
			}

			// The result is only logged; payment progress is observed when the fragment resumes.
			boolean flag = api.sendReq(req);
			if (GenConstant.DEBUG)
				Log.d(TAG, "flag : " + flag);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG)
			Log.d(TAG, "requestCode : " + requestCode + " resultCode : "
					+ resultCode + " data : " + data + " flag:" + flag);

		// Runs for every result, before the result code is checked.
		if (flag != 0) {
			HardWare.getInstance(mContext).sendMessage(119);
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only request code 10 with RESULT_OK and non-null data shows a dialog. The
			// "pay_result" extra is matched case-insensitively.
			case 10:
				if (data == null) {
					return;
				}
				String msg = "";
				String str = data.getExtras().getString("pay_result");
				// Any other value leaves the message empty, but the dialog still appears.
				if (Validator.isEffective(str)) {
					if (str.equalsIgnoreCase("success")) {
						msg = getString(R.string.pay_success);
					} else if (str.equalsIgnoreCase("fail")) {
						msg = getString(R.string.pay_fail);
					} else if (str.equalsIgnoreCase("cancel")) {
						msg = getString(R.string.pay_user_cancel);
					}
				}
				GenTextDialog dialog = new GenTextDialog(mContext);

				dialog.show();
				dialog.setTitleStr(getString(R.string.pay_alert));
				dialog.setMessage(msg);

				break;
			default:
				break;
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

	private void putOrder(int dataType, int paytype,
			Map<String, Object> otherArgs) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "putOrder dataType : " + dataType);
		MapCache mapArgs = new MapCache();
		// The request map holds the key, data type and pay type, then the subclass arguments, then
		// the handler that receives the reply.
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		mapArgs.put("paytype", paytype);

		// Arguments are copied after "paytype", so an argument with that key replaces it.
		// "Callback" is added last and cannot be replaced.
		if (otherArgs != null && otherArgs.size() > 0) {
			for (String key : otherArgs.keySet()) {
				mapArgs.put(key, otherArgs.get(key));
			}
		}
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), 73, mapArgs);

	}
}
