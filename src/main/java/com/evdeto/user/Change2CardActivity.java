/*
 * Collects an amount, the card or Alipay details, a phone number and a captcha, then sends a
 * withdrawal: request 1313 for a card, 1434 for Alipay. mChangeWay is read in getLayoutResID and
 * chooses both the layout and which view fields are looked up. Fields of the other way stay null,
 * so every card-only step is guarded by the way. In card mode the bank, certificate type and city
 * come back from picker screens through onActivityResult, and a bank can also be looked up from
 * the card number (1317). Answers reach onSearchFinised; a successful withdrawal saves the details
 * and phone, sends a data-changed message and closes the screen.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.teacher.info.BankBaseInfo;
import com.evdeto.teacher.info.BankInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * Withdraws points, a scholarship or a red-envelope balance to a bank card (change_type 1) or to
 * an Alipay account (change_type 2). "changetype" is the kind of balance (1 points, 2 an
 * independent student's scholarship, 3 red envelopes) and is sent as myrewardtype; "maxmoney"
 * caps the amount; "tmsg", "cmsg" and "bmsg" are the server's tips for the top, the card part and
 * the bottom. The filled account details are kept in GenConfigure for the next time.
 */
public class Change2CardActivity extends GenFragmentActivity {

	/**
	 * The values match the "change_type" extra and choose the layout and the request.
	 */
	public interface ChangeWay {
		public static final int Card = 1;
		public static final int Alipay = 2;
	}

	/** Captcha type sent with the phone number: the withdrawal check. */
	public static final int CaptchaTypeChange = 3;

	/**
	 * Stays Card when the intent has no "change_type".
	 */
	int mChangeWay = ChangeWay.Card;
	/**
	 * Defaults to 1 when "changetype" is missing, and is sent unchanged as myrewardtype in both
	 * requests.
	 */
	int mRewardType = 1;
	/**
	 * May be null when the extra is absent; init then shows 0 as the total.
	 */
	String mMaxMoney;
	String mTmsg, mCmsg, mBmsg;

	/**
	 * The bank, city and certificate-type ids start empty. commit refuses to send until mBaid,
	 * mCtid and mCcid are set by a picker, the bank lookup or restoreAccount.
	 */
	String mBaid = "";
	String mCtid = "";
	String mCcid = "";

	/**
	 * tv_cmsg is looked up only in card mode and stays null for Alipay; setTip allows for that.
	 */
	TextView tv_tmsg, tv_cmsg, tv_bmsg, tv_total;
	EditText et_money;
	EditText et_phone, et_identifying;
	Button btn_identifying, btn_change;
	// card
	RelativeLayout rl_bank, rl_city, rl_cert;
	/**
	 * The card views below stay null in Alipay mode.
	 */
	TextView tv_bank, tv_city, tv_cert;
	EditText et_cardnum, et_cardname, et_cardaob, et_certnum;
	// alipay
	EditText et_alipay_num, et_alipay_name;

	/**
	 * Kept so that a new countdown and onDestroy can cancel the running one.
	 */
	CountDownTimer mCaptchaTimer;

	@Override
	protected int getLayoutResID() {
		// getIntentData runs after the layout is set, so the way is read here.
		mChangeWay = getIntent().getIntExtra("change_type", ChangeWay.Card);
		// For example, "change_type" 2 gives the Alipay layout; any other value gives the card
		// layout.
		return ChangeWay.Alipay == mChangeWay ? R.layout.user_change2alipay : R.layout.user_change2card;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The extras are read here, after the layout is already chosen from "change_type".
		mRewardType = intent.getIntExtra("changetype", 1);
		mMaxMoney = intent.getStringExtra("maxmoney");
		mTmsg = intent.getStringExtra("tmsg");
		mCmsg = intent.getStringExtra("cmsg");
		mBmsg = intent.getStringExtra("bmsg");
	}

	@Override
	protected View findViews() {
		tv_tmsg = (TextView) findViewById(R.id.tv_tmsg);
		tv_bmsg = (TextView) findViewById(R.id.tv_bmsg);
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_identifying = (EditText) findViewById(R.id.et_identifying);
		btn_identifying = (Button) findViewById(R.id.btn_identifying);
		btn_change = (Button) findViewById(R.id.btn_change);
		// Both layouts bind their amount box to et_money, so the rest of the code reads the amount
		// the same way in either mode.
		if (ChangeWay.Alipay == mChangeWay) {
			et_money = (EditText) findViewById(R.id.et_alipay_money);
			et_alipay_num = (EditText) findViewById(R.id.et_alipay_num);
			et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
		} else {
			et_money = (EditText) findViewById(R.id.et_money);
			tv_cmsg = (TextView) findViewById(R.id.tv_cmsg);
			rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
			tv_bank = (TextView) findViewById(R.id.tv_bank);
			rl_city = (RelativeLayout) findViewById(R.id.rl_city);
			tv_city = (TextView) findViewById(R.id.tv_city);
			rl_cert = (RelativeLayout) findViewById(R.id.rl_cert);
			tv_cert = (TextView) findViewById(R.id.tv_cert);
			et_cardnum = (EditText) findViewById(R.id.et_cardnum);
			et_cardname = (EditText) findViewById(R.id.et_cardname);
			et_cardaob = (EditText) findViewById(R.id.et_cardaob);
			et_certnum = (EditText) findViewById(R.id.et_certnum);
		}
		return null;
	}

	@Override
	protected void setListener() {
		btn_identifying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is trimmed before the check, so surrounding spaces don't fail it.
				String phone = et_phone.getText().toString().trim();
				if (!Validator.IsTelephone(phone)) {
					HardWare.ToastShort(mContext, R.string.input_right_phone);
				} else {
					// getCaptcha disables the button until the answer arrives.
					getCaptcha(phone);
				}
			}
		});
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		// Card-only listeners; in Alipay mode these views are null.
		if (ChangeWay.Card == mChangeWay) {
			rl_bank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(mContext, BankListActivity.class), Constant.CommonIntent.SelectBank);
				}
			});
			rl_cert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(mContext, CertListActivity.class), Constant.CommonIntent.SelectCert);
				}
			});
			rl_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CitySettingsActivity.class);
					// The bank's branch city: stop at the city level.
					intent.putExtra("EndType", 1);
					startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
				}
			});
			// Once the card number is complete, the bank is looked up from it.
			et_cardnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String bcard = et_cardnum.getText().toString().trim();
					// The lookup runs only when the field loses focus, holds at least 16
					// characters and no bank id is set yet. For example, a 19-digit number with no
					// bank chosen sends 1317 on blur; once mBaid is set (also by restoreAccount),
					// changing the number no longer triggers a lookup.
					if (!hasFocus && bcard.length() >= 16 && !Validator.isEffective(mBaid)) {
						getBank(bcard);
					}
				}
			});
		}
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The withdraw button follows the amount: for example "  " leaves it disabled and
				// "50" enables it.
				btn_change.setEnabled(Validator.isEffective(s.toString().trim()));
			}
		});
	}

	@Override
	protected void init() {
		// Unlike in the user centre, the title bar is used here without a null check.
		tb_titlebar.setTitle(getString(ChangeWay.Alipay == mChangeWay ? R.string.change_2_alipay : R.string.change_2_card));
		setTip(tv_tmsg, mTmsg);
		setTip(tv_cmsg, mCmsg);
		setTip(tv_bmsg, mBmsg);
		// A missing "maxmoney" is shown as 0 here.
		tv_total.setText(getString(R.string.can_change2money_) + (mMaxMoney == null ? "0" : mMaxMoney)
				+ getString(R.string.yuan));
		// Disabled at start because restoreAccount fills the account fields, not the amount, so
		// the button waits until an amount is typed.
		btn_change.setEnabled(false);
		// The phone of the last successful withdrawal is filled in again.
		et_phone.setText(GenConfigure.getChange2CardPhone(mContext));
		restoreAccount();
	}

	/**
	 * The tip is shown as HTML when it is non-empty and hidden otherwise; a null view, such as
	 * tv_cmsg in Alipay mode, is skipped.
	 */
	private void setTip(TextView tv, String tip) {
		if (tv == null)
			return;
		if (Validator.isEffective(tip)) {
			tv.setText(Html.fromHtml(tip));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the account fields from the details kept after the last successful withdrawal.
	 */
	private void restoreAccount() {
		// Any parse error is caught and printed; fields already filled keep their values.
		try {
			if (ChangeWay.Alipay == mChangeWay) {
				String saved = GenConfigure.getAliPayInfomation(mContext);
				if (!Validator.isEffective(saved))
					return;
				JSONObject obj = JSONObject.parseObject(saved);
				et_alipay_num.setText(obj.optString("aliuser"));
				et_alipay_name.setText(obj.optString("name"));
			} else {
				String saved = GenConfigure.getBankCardInfomation(mContext);
				if (!Validator.isEffective(saved))
					return;
				JSONObject obj = JSONObject.parseObject(saved);
				// The ids are restored together with their labels, so commit passes without
				// picking the bank, city and certificate type again.
				mBaid = obj.optString("baid");
				mCtid = obj.optString("ctid");
				mCcid = obj.optString("ccid");
				tv_bank.setText(obj.optString("bankname"));
				tv_city.setText(obj.optString("cityname"));
				tv_cert.setText(obj.optString("certname"));
				et_cardnum.setText(obj.optString("bcard"));
				et_cardname.setText(obj.optString("name"));
				et_cardaob.setText(obj.optString("aob"));
				et_certnum.setText(obj.optString("ccard"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores both the ids and the shown names so restoreAccount can refill the labels without new
	 * lookups. It is only called after a successful withdrawal.
	 */
	private void saveAccount() {
		try {
			JSONObject obj = new JSONObject();
			if (ChangeWay.Alipay == mChangeWay) {
				obj.put("aliuser", et_alipay_num.getText().toString().trim());
				obj.put("name", et_alipay_name.getText().toString().trim());
				GenConfigure.setAliPayInfomation(mContext, obj.toJSONString());
			} else {
				obj.put("baid", mBaid);
				obj.put("ctid", mCtid);
				obj.put("ccid", mCcid);
				obj.put("bankname", tv_bank.getText().toString());
				obj.put("cityname", tv_city.getText().toString());
				obj.put("certname", tv_cert.getText().toString());
				obj.put("bcard", et_cardnum.getText().toString().trim());
				obj.put("name", et_cardname.getText().toString().trim());
				obj.put("aob", et_cardaob.getText().toString().trim());
				obj.put("ccard", et_certnum.getText().toString().trim());
				GenConfigure.setBankCardInfomation(mContext, obj.toJSONString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the form and sends the withdrawal; each missing field toasts its hint.
	 */
	private void commit() {
		String money = et_money.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String captcha = et_identifying.getText().toString().trim();
		// For example, an empty amount or "0" shows the amount hint, and nothing is sent.
		if (!Validator.isEffective(money) || DataConverter.parseDouble(money) <= 0) {
			HardWare.ToastShort(mContext, R.string.input_change_money);
			return;
		}
		// For example, with a max of "100", an amount of "150.5" opens the dialog and nothing is
		// sent.
		if (DataConverter.parseDouble(money) > DataConverter.parseDouble(mMaxMoney)) {
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			// The dialog is shown before it is filled; its only button is the first one, labelled
			// "sure".
			dialog.show();
			dialog.setMessage(HardWare.getString(mContext, R.string.beyond_can_exchange_money));
			dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			dialog.hideTitle();
			return;
		}
		// The Alipay checks run in this order: account, name, then phone and captcha. The first
		// failure toasts and stops.
		if (ChangeWay.Alipay == mChangeWay) {
			String aliuser = et_alipay_num.getText().toString().trim();
			String name = et_alipay_name.getText().toString().trim();
			if (!Validator.isEffective(aliuser)) {
				HardWare.ToastShort(mContext, R.string.alipay_num);
				return;
			}
			if (!Validator.isEffective(name)) {
				HardWare.ToastShort(mContext, R.string.alipay_name);
				return;
			}
			if (!checkPhone(phone, captcha))
				return;
			change2Alipay(money, aliuser, name, phone, captcha);
		} else {
			String bcard = et_cardnum.getText().toString().trim();
			String name = et_cardname.getText().toString().trim();
			String aob = et_cardaob.getText().toString().trim();
			String ccard = et_certnum.getText().toString().trim();
			// The card checks run in this order: bank, city, card number, owner name, account
			// bank, certificate type and number, and last phone and captcha.
			if (!Validator.isEffective(mBaid)) {
				HardWare.ToastShort(mContext, R.string.select_bank);
				return;
			}
			if (!Validator.isEffective(mCtid)) {
				HardWare.ToastShort(mContext, R.string.card_city);
				return;
			}
			if (!Validator.isNumber(bcard)) {
				HardWare.ToastShort(mContext, R.string.card_num);
				return;
			}
			if (!Validator.isEffective(name)) {
				HardWare.ToastShort(mContext, R.string.card_owner_name);
				return;
			}
			if (!Validator.isEffective(aob)) {
				HardWare.ToastShort(mContext, R.string.card_aob_toast);
				return;
			}
			// A missing certificate type or a missing certificate number both give the same hint.
			if (!Validator.isEffective(mCcid) || !Validator.isEffective(ccard)) {
				HardWare.ToastShort(mContext, R.string.card_owner_certificate);
				return;
			}
			if (!checkPhone(phone, captcha))
				return;
			change2Card(money, mCtid, mBaid, name, bcard, mCcid, ccard, aob, phone, captcha);
		}
	}

	/**
	 * This runs last, so its hints only show once every account field has passed.
	 */
	private boolean checkPhone(String phone, String captcha) {
		if (!Validator.IsTelephone(phone)) {
			HardWare.ToastShort(mContext, R.string.input_right_phone);
			return false;
		}
		if (!Validator.isEffective(captcha)) {
			HardWare.ToastShort(mContext, R.string.input_identifying);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the current selection unchanged.
		if (Activity.RESULT_OK != resultCode || data == null)
			return;
		if (Constant.CommonIntent.SelectBank == requestCode) {
			mBaid = data.getStringExtra("bankid");
			tv_bank.setText(data.getStringExtra("bankname"));
		} else if (Constant.CommonIntent.SelectCert == requestCode) {
			mCcid = data.getStringExtra("certid");
			tv_cert.setText(data.getStringExtra("certname"));
		} else if (Constant.CommonIntent.SelecteCity == requestCode) {
			// The city keeps its id; for the label, the full name is preferred and the region name
			// is used when there is none.
			mCtid = data.getStringExtra("RegionId");
			String name = data.getStringExtra("TotalName");
			tv_city.setText(Validator.isEffective(name) ? name : data.getStringExtra("RegionName"));
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Only the two withdrawal requests get a loading dialog; the captcha and bank lookup run
		// without one.
		return 1313 == msg.arg1 || 1434 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1313 == msg.arg1 || 1434 == msg.arg1;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.ChangePointOrScholarship2Card == dataType || Constant.DataType.ChangePointOrScholarship2Alipay == dataType) {
			BaseInfo base = (BaseInfo) result;
			// The server's message is toasted whether or not the withdrawal succeeded.
			HardWare.ToastShortAndJump(mContext, base);
			if ("0".equals(base.getErrCode())) {
				// The details and phone are saved before finish, and only on error code "0", so a
				// failed try keeps the earlier saved details.
				saveAccount();
				GenConfigure.setChange2CardPhone(mContext, et_phone.getText().toString().trim());
				// The balances shown by the point and red-envelope screens are now stale.
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 10000, 0, null);
				finish();
			}
		} else if (Constant.DataType.ApiCaptcha == dataType) {
			BaseInfo base = (BaseInfo) result;
			if ("0".equals(base.getErrCode())) {
				// Success starts the 60 s lock; failure re-enables the button that getCaptcha
				// disabled.
				startCaptchaCount();
			} else {
				btn_identifying.setEnabled(true);
			}
			HardWare.ToastShortAndJump(mContext, base);
		} else if (Constant.DataType.GetBank == dataType) {
			BankBaseInfo info = (BankBaseInfo) result;
			BankInfo bank = info.getBankinfo();
			// The bank is filled in only on success with a non-empty id; otherwise the user has to
			// pick it from the list.
			if ("0".equals(info.getErrCode()) && bank != null && Validator.isEffective(bank.getBaid())) {
				mBaid = bank.getBaid();
				tv_bank.setText(bank.getName());
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	/** Disables the captcha button for 60 s, showing the seconds left. */
	private void startCaptchaCount() {
		// A running countdown is cancelled first, so two timers never write to the button.
		if (mCaptchaTimer != null)
			mCaptchaTimer.cancel();
		btn_identifying.setEnabled(false);
		mCaptchaTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds: for example, 45300 ms left shows "45s".
				btn_identifying.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				btn_identifying.setEnabled(true);
				btn_identifying.setText(getString(R.string.get_identifying));
			}
		};
		mCaptchaTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelled so no tick touches the button after the screen is gone.
		if (mCaptchaTimer != null)
			mCaptchaTimer.cancel();
		super.onDestroy();
	}

	private void getCaptcha(String phone) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getCaptcha start");
		// Disabled at once so the request can't be sent twice while it waits; the answer
		// re-enables it or starts the countdown.
		btn_identifying.setEnabled(false);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1523);
		mapArgs.put("DataType", Constant.DataType.ApiCaptcha);
		mapArgs.put("phone", phone);
		// Tells the server that the captcha is for a withdrawal.
		mapArgs.put("type", CaptchaTypeChange);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getBank(String bcard) {
		MapCache mapArgs = new MapCache();
		// Bank lookup by card number; its answer only fills in mBaid and the bank name.
		mapArgs.put("MapKey", mKey + "@" + 1317);
		mapArgs.put("DataType", Constant.DataType.GetBank);
		mapArgs.put("bcard", bcard);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void change2Card(String money, String ctid, String baid, String name, String bcard,
			String ccid, String ccard, String aob, String phone, String captcha) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "change2Card start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1313);
		mapArgs.put("DataType", Constant.DataType.ChangePointOrScholarship2Card);
		// The kind of balance to draw from, as received in "changetype".
		mapArgs.put("myrewardtype", mRewardType);
		mapArgs.put("money", money);
		mapArgs.put("ctid", ctid);
		mapArgs.put("baid", baid);
		mapArgs.put("name", name);
		mapArgs.put("bcard", bcard);
		mapArgs.put("ccid", ccid);
		mapArgs.put("ccard", ccard);
		mapArgs.put("aob", aob);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void change2Alipay(String money, String aliuser, String name, String phone, String captcha) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "change2Alipay start");
		MapCache mapArgs = new MapCache();
		// Alipay withdrawal, answered as ChangePointOrScholarship2Alipay and handled like the card
		// one.
		mapArgs.put("MapKey", mKey + "@" + 1434);
		mapArgs.put("DataType", Constant.DataType.ChangePointOrScholarship2Alipay);
		mapArgs.put("myrewardtype", mRewardType);
		mapArgs.put("money", money);
		mapArgs.put("aliuser", aliuser);
		mapArgs.put("name", name);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
