/*
 * Runs a four-stage password reset on one screen: enter the phone number, enter the captcha, pick
 * an account, then set a new password. mStep holds the current stage. The operate button's handler
 * checks the input for that stage, and initView redraws the shared title cell, value cell, list
 * and button to match it. back() steps one stage back. Requests go to the application handler as
 * MapCache messages with mHandler as the callback. onSearchFinised, keyed by DataType, moves the
 * flow on from each reply, and a Timer drives the resend countdown through onOtherCallback.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends GenFragmentActivity {
	/**
	 * These are the values mStep takes. They number the stages in order, and the operate handler,
	 * initView and back() each switch on them.
	 */
	private interface Step {
		public static final int One = 0;
		public static final int Two = 1;
		public static final int Three = 2;
		public static final int Four = 3;
	}

	GenCellView gcv_title;
	GenCellView gcv_value;
	GenListView lv_list;
	Button btn_operate;

	/**
	 * The phone from stage One and the captcha from stage Two are sent again with the later
	 * requests, so they must stay set after the stage advances.
	 */
	String mPhone;
	String mCatpcha;
	String mPwd;

	GenListAdapter mListAdapter;
	/**
	 * These are the accounts returned for the phone. Each item carries its own selected flag, and
	 * stages Three and Four act on the first selected one.
	 */
	List<UserInfo> mUserList;

	int mStep;
	/**
	 * mTimer and mCount drive the captcha resend countdown. mCount is the number of seconds left,
	 * and only one timer should exist at a time.
	 */
	Timer mTimer;
	int mCount;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_findpwd;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		gcv_title = (GenCellView) findViewById(R.id.gcv_title);
		gcv_value = (GenCellView) findViewById(R.id.gcv_value);
		lv_list = (GenListView) findViewById(R.id.lv_list);
		lv_list.setInScrollView(true);
		btn_operate = (Button) findViewById(R.id.btn_operate);
		return null;
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the clicked row is marked as selected and all others are cleared, so the
				// later stages find a single selected account.
				if (mUserList != null) {
					for (int i = 0; i < mUserList.size(); i++) {
						UserInfo user = mUserList.get(i);
						user.setSel(position == i);
					}
				}
				mListAdapter.notifyDataSetChanged();
			}
		});
		btn_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = gcv_value.getTextValue();
				switch (mStep) {
				// Stage One does not advance here. The step moves to Two only when the captcha
				// reply has errCode "0". Invalid input shows the field's hint as a toast.
				case Step.One:
					if (Validator.isEffective(value)
							&& Validator.IsTelephone(value)) {
						mPhone = value;
						getCaptcha(mPhone, 1);
					} else {
						HardWare.ToastShort(mContext, gcv_value.getHintValue());
					}
					break;
				case Step.Two:
					// The captcha is not checked locally. The server checks it through
					// getForgetPwdUser.
					if (Validator.isEffective(value)) {
						mCatpcha = value;
						// mStep is set before initView so the list layout for stage Three is
						// drawn. The timer is cancelled because the resend countdown is no longer
						// needed.
						mStep = Step.Three;

						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						initView();
						getForgetPwdUser(mPhone, mCatpcha);
					} else {
						HardWare.ToastShort(mContext, gcv_value.getHintValue());
					}
					break;
				case Step.Three:
					// A null or empty list does nothing here and shows no toast. An account must
					// be selected before stage Four opens.
					if (mUserList != null && mUserList.size() > 0) {
						boolean hasSel = false;
						for (int i = 0; i < mUserList.size(); i++) {
							UserInfo user = mUserList.get(i);

							if (user.isSel()) {
								hasSel = true;
								break;
							}
						}
						if (hasSel) {
							mStep = Step.Four;
							initView();
						} else {
							HardWare.ToastShort(mContext,
									R.string.choose_account_please);
						}
					}
					break;
				case Step.Four:
					// The password goes out for the first selected account, together with the
					// phone and captcha from earlier stages. The activity finishes only when the
					// reply succeeds.
					mPwd = gcv_value.getTextValue();
					if (Validator.isEffective(mPwd)) {
						if (mUserList != null && mUserList.size() > 0) {
							for (int i = 0; i < mUserList.size(); i++) {
								UserInfo user = mUserList.get(i);

								if (user.isSel()) {
									changeUserPWD(mPhone, mCatpcha,
											user.getAccount(), mPwd);
									break;
								}
							}
						}
					} else {
						HardWare.ToastShort(mContext, gcv_value.getHintValue());
					}
					break;
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.foget_pwd));
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		gcv_value.setEditTextMargings(0, 0, 0, 0);
		// The flow always opens at stage One.
		mStep = Step.One;
		initView();
	}

	@Override
	public void onBackPressed() {
		// Hardware back goes through back(), so it moves one stage back. It only closes the
		// activity at stage One.
		back();
	}

	/**
	 * gcv_value is reused for the phone, captcha and password input, and each stage reconfigures
	 * it with its own hint. The step-number text in gcv_title shows the stage.
	 */
	private void initView() {
		switch (mStep) {
		case Step.One:
			gcv_value.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			// This clears the countdown text that stage Two may have left on the value cell's
			// button.
			gcv_value.setBtnText("");

			gcv_title.initView("1", R.drawable.shape_ov_c1,
					getString(R.string.input_bind_phone_please), false, "", "",
					0);
			gcv_value.initView("", 0, "", true,
					getString(R.string.input_phone11), "", 0);
			btn_operate.setText(getString(R.string.get_identifying));
			break;
		case Step.Two:
			gcv_value.setVisibility(View.VISIBLE);
			// The side button requests a new captcha for mPhone and disables itself. The countdown
			// in onOtherCallback enables it again after the next successful captcha reply.
			gcv_value.setBtnOperate(getString(R.string.get_identifying),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gcv_value.setBtnEnable(false);
							getCaptcha(mPhone, 1);
						}
					});
			lv_list.setVisibility(View.GONE);

			gcv_title.initView("2", R.drawable.shape_ov_c1,
					getString(R.string.input_catpcha4pwd_please_start) + mPhone
							+ getString(R.string.input_catpcha4pwd_please_end),
					false, "", "", 0);
			gcv_value.initView("", 0, "", true,
					getString(R.string.get_identifying), "", 0);
			gcv_value.setBtnOperate(getString(R.string.get_identifying),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gcv_value.setBtnEnable(false);
							getCaptcha(mPhone, 1);
						}
					});
			btn_operate.setText(getString(R.string.next));
			break;
		case Step.Three:
			gcv_value.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			gcv_value.setBtnText("");

			gcv_title.initView("3", R.drawable.shape_ov_c1,
					getString(R.string.choose_account_please), false, "", "", 0);
			btn_operate.setText(getString(R.string.next));
			break;
		case Step.Four:
			gcv_value.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);

			gcv_title.initView("4", R.drawable.shape_ov_c1,
					getString(R.string.input_new_pwd_please), false, "", "", 0);
			gcv_value.initView("", 0, "", true,
					getString(R.string.input_pwd_please), "", 0);
			btn_operate.setText(getString(R.string.done));
			break;
		}
	}

	/**
	 * back() sets the views of the previous stage directly and then lowers mStep by one. Stage
	 * Three returns to Two without asking for a new captcha.
	 */
	private void back() {
		switch (mStep) {
		case Step.One:
			finish();
			break;
		case Step.Two:
			gcv_value.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			gcv_value.setBtnText("");

			gcv_title.initView("1", R.drawable.shape_ov_c1,
					getString(R.string.input_bind_phone_please), false, "", "",
					0);
			gcv_value.initView("", 0, "", true,
					getString(R.string.input_phone11), "", 0);
			btn_operate.setText(getString(R.string.get_identifying));

			// The timer is cancelled so TimerCount messages stop once the captcha stage is left.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mStep = Step.One;
			break;
		case Step.Three:
			gcv_value.setVisibility(View.VISIBLE);
			gcv_value.setBtnOperate(getString(R.string.get_identifying),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gcv_value.setBtnEnable(false);
							getCaptcha(mPhone, 1);
						}
					});
			lv_list.setVisibility(View.GONE);

			gcv_title.initView("2", R.drawable.shape_ov_c1,
					getString(R.string.input_catpcha4pwd_please_start) + mPhone
							+ getString(R.string.input_catpcha4pwd_please_end),
					false, "", "", 0);
			gcv_value.initView("", 0, "", true,
					getString(R.string.get_identifying), "", 0);
			gcv_value.setBtnOperate(getString(R.string.get_identifying),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gcv_value.setBtnEnable(false);
							getCaptcha(mPhone, 1);
						}
					});
			btn_operate.setText(getString(R.string.next));

			mStep = Step.Two;
			break;
		case Step.Four:
			gcv_value.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			gcv_value.setBtnText("");

			gcv_title.initView("3", R.drawable.shape_ov_c1,
					getString(R.string.choose_account_please), false, "", "", 0);
			btn_operate.setText(getString(R.string.next));

			mStep = Step.Three;
			break;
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
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetForgetPWDUsers == dataType) {
			// A failed account lookup shows the error. If the flow is still at stage Three it
			// drops back to Two so the captcha can be entered again.
			if (!"0".equals(((BaseInfo) result).getErrCode())) {
				HardWare.ToastShortAndJump(mContext, (BaseInfo) result);
				if (mStep == Step.Three) {
					back();
				}
				return;
			}
			UserInfo base = (UserInfo) result;

			// The adapter is created on the first successful reply and reused on later ones.
			if (mListAdapter == null) {
				mListAdapter = new GenListAdapter(lv_list,
						LayoutInflater.from(mContext), mHandler,
						mImagesNotifyer, GenViewHolder.HolderType.MyUserItem, true,
						mContext);
			}
			mUserList = base.getSubList();
			if (mUserList != null && mUserList.size() > 0) {
				// The first account is preselected so stage Three can pass without a tap.
				mUserList.get(0).setSel(true);
			}
			mListAdapter.setData(mUserList);
			lv_list.setAdapter(mListAdapter);
			mListAdapter.notifyDataSetChanged();
		} else if (Constant.DataType.ChangeUserPWD == dataType) {
			BaseInfo base = (BaseInfo) result;
			// The result toast is shown whatever the outcome, but the activity finishes only on
			// errCode "0".
			HardWare.ToastShortAndJump(mContext, base);
			if ("0".equals(base.getErrCode())) {

				finish();
			}
		} else if (Constant.DataType.UserCaptcha == dataType) {
			BaseInfo base = (BaseInfo) result;
			if ("0".equals(base.getErrCode())) {
				// The old timer is cancelled before a new one is made, so only one posts ticks.
				// The delay 0 and period 1000 ms mean the first tick comes at once. Ticks 1 to 45
				// count 45 down to 0 with the button disabled. The 46th tick, about 45 s later,
				// enables it.
				mCount = 45;
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				mTimer = new Timer();
				// tick every second to update the resend countdown
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						// TimerTask runs on the Timer's thread, so it only posts a message. The
						// views are updated in onOtherCallback through mHandler.
						HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
					}
				}, 0, 1000);
				// A resend from stage Two also lands here, which restarts the countdown and
				// redraws stage Two.
				mStep = Step.Two;
				gcv_value.setBtnEnable(false);
				initView();
			} else {
				HardWare.ToastShortAndJump(mContext, base);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		switch (what) {
		case MessageConstant.TimerCount:
			// At 0 the counter stops lowering and the button is enabled, but the timer keeps
			// ticking until something cancels it.
			if (mCount > 0) {
				mCount--;
				gcv_value.setBtnEnable(false);
			} else {
				gcv_value.setBtnEnable(true);
			}
			if (GenConstant.DEBUG) {
				Log.d(TAG, "count : " + mCount);
			}
			gcv_value.setBtnText(getString(R.string.re_get) + "（" + mCount
					+ "s）");
			break;
		}
	}

	/**
	 * The captcha request's reply returns with DataType UserCaptcha. Every caller here passes type
	 * 1.
	 */
	private void getCaptcha(String phone, int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "registerUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1052);
		mapArgs.put("DataType", Constant.DataType.UserCaptcha);
		mapArgs.put("phone", phone);
		mapArgs.put("type", type);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The reply returns with DataType GetForgetPWDUsers and carries the account list in
	 * getSubList.
	 */
	private void getForgetPwdUser(String phone, String captcha) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getForgetPwdUser start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1058);
		mapArgs.put("DataType", Constant.DataType.GetForgetPWDUsers);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The reply returns with DataType ChangeUserPWD. The phone and captcha from earlier stages are
	 * sent with the chosen account.
	 */
	private void changeUserPWD(String phone, String captcha, String account,
			String passwd) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getForgetPwdUser start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1059);
		mapArgs.put("DataType", Constant.DataType.ChangeUserPWD);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);
		mapArgs.put("account", account);
		mapArgs.put("passwd", passwd);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
