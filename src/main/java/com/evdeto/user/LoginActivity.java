/*
 * Login screen that checks the account and password fields, clears the stored chat credentials and
 * logs out of the chat SDK, then sends the login request after a 500 ms delay. Every request is
 * built the same way: a MapCache holding MapKey, DataType, Callback (mHandler) and any arguments,
 * posted as RequireData to the application handler. Replies are handled in onSearchFinised,
 * switched on DataType. LoginTip fills the labels, UserLogin stores chat credentials, starts a
 * chat login and closes the screen, and GetOlService leads into GetChatUser to open a
 * customer-service chat.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.ReceivedRedEnvelopeListActivity;
import com.evdeto.user.info.LoginTipInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class LoginActivity extends GenFragmentActivity {

	Button btn_close, btn_login, btn_forget;
	TextView tv_os,tv_settings,tv_redenv;
	EditText et_account, et_pwd;
	/**
	 * Read from the "JumpCenter" extra, default false; when true, a successful login opens the
	 * user center before this screen finishes.
	 */
	private boolean mJumpCenter;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_login;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJumpCenter = intent.getBooleanExtra("JumpCenter", false);
	}

	TextView tv_title;
	/**
	 * The three registration rows start RegistActivity with Type 1, 2 and 3, and the LoginTip
	 * reply labels them from registerList entries 0, 1 and 2 in that order.
	 */
	LinearLayout ll_student_reg, ll_parents_reg, ll_teacher_reg;
	TextView tv_student, tv_parents, tv_teacher;
	TextView tv_student_tip, tv_parents_tip, tv_teacher_tip;
	@Override
	protected View findViews() {
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		tv_redenv = (TextView) findViewById(R.id.tv_redenv);

		ll_student_reg = (LinearLayout) findViewById(R.id.ll_student_reg);
		ll_parents_reg = (LinearLayout) findViewById(R.id.ll_parents_reg);
		ll_teacher_reg = (LinearLayout) findViewById(R.id.ll_teacher_reg);

		tv_student = (TextView) findViewById(R.id.tv_student);
		tv_parents = (TextView) findViewById(R.id.tv_parents);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);

		tv_student_tip = (TextView) findViewById(R.id.tv_student_tip);
		tv_parents_tip = (TextView) findViewById(R.id.tv_parents_tip);
		tv_teacher_tip = (TextView) findViewById(R.id.tv_teacher_tip);


		tv_os = (TextView) findViewById(R.id.tv_os);
		tv_settings = (TextView) findViewById(R.id.tv_settings);
		return null;
	}

	@Override
	protected void setListener() {
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both values are final so the delayed Runnable below can capture them.
				final String account = et_account.getText().toString();
				final String pwd = et_pwd.getText().toString();

				// An empty account or password shows that field's hint as a toast and returns
				// before any logout or request happens.
				if (!Validator.isEffective(account)) {
					HardWare.ToastShort(mContext, et_account.getHint()
							.toString());
					return;
				}
				if (!Validator.isEffective(pwd)) {

					HardWare.ToastShort(mContext, et_pwd.getHint().toString());
					return;
				}


				// Clears the stored chat id and password up front; only a successful UserLogin
				// reply writes new ones, so a failed login leaves them empty.
				GenConfigure.setChatId(mContext, "");
				GenConfigure.setChatPassword(mContext, "");

				// First logout is unconditional, and any exception is swallowed so the login still
				// proceeds.
				try {
					ChatHXSDKHelper.getInstance().logout(null);
					if (GenConstant.DEBUG)
						Log.e(TAG, "bbbbbb -- ChatHXSDKHelper.getInstance().logout(null)");

				} catch (Exception e1) {
					e1.printStackTrace();
					if (GenConstant.DEBUG)
						Log.e(TAG, "cccccc -- ChatHXSDKHelper.getInstance().logout(null)");

				}
				// Second logout runs only if the SDK still reports a logged-in session after the
				// first attempt.
				try {
					if (ChatHXSDKHelper.getInstance().isLogined()){
						ChatHXSDKHelper.getInstance().logout(null);
						if (GenConstant.DEBUG)
							Log.e(TAG, "dddddd -- ChatHXSDKHelper.getInstance().logout(null)");
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (GenConstant.DEBUG)
					Log.e(TAG, "ChatHXSDKHelper.getInstance().logout(null);");

				// Give the chat logout time to finish before logging in again
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						userLogin(account, pwd);
					}
				}, 500);

			}
		});
		tv_redenv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReceivedRedEnvelopeListActivity.class);
				// Opens the received red-envelope list with the "isjbhoperedenvelope" flag set to
				// true.
				intent.putExtra("isjbhoperedenvelope", true);
				startActivity(intent);
			}
		});
		btn_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FindPwdActivity.class);
				startActivity(intent);
			}
		});
		ll_student_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("Type", 1);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
		ll_parents_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("Type", 2);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
		ll_teacher_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("Type", 3);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
		tv_os.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled to block repeat taps while the request is pending; the GetOlService
				// reply re-enables it whatever its error code.
				tv_os.setEnabled(false);
				getOlService();
			}
		});
		tv_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// Forces the window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The login tip request is sent once here; its reply supplies the texts for the title,
		// login button, red-envelope link, registration rows and service link.
		loginTip();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	ChatUserInfo mCsOnline;
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.LoginTip == dataType) {
			LoginTipInfo info = (LoginTipInfo) result;
			// Error code "0" marks success; any other code is passed with the whole reply to
			// ToastShortAndJump.
			if ("0".equals(info.getErrCode())) {
				String title = info.getTitle();
				// An empty title is removed from the layout (GONE), while an empty red-envelope
				// text only hides its view (INVISIBLE) and keeps its space.
				if (Validator.isEffective(title)) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(info.getTitle());
				}else{
					tv_title.setVisibility(View.GONE);
				}
				btn_login.setText(info.getLogin());
				if (Validator.isEffective(info.getRedEnv())) {
					tv_redenv.setVisibility(View.VISIBLE);
					tv_redenv.setText(info.getRedEnv());
				}else{
					tv_redenv.setVisibility(View.INVISIBLE);
				}

				// Reads indexes 0 to 2 directly, so the reply's register list must hold at least
				// three entries; a null entry just leaves that row's default texts.
				CategoryInfo catInfo0 = info.getRegisterList().get(0);
				if(catInfo0 != null){
					tv_student.setText(catInfo0.getName());
					tv_student_tip.setText(catInfo0.getIntro());
				}
				CategoryInfo catInfo1 = info.getRegisterList().get(1);
				if(catInfo1 != null){
					tv_parents.setText(catInfo1.getName());
					tv_parents_tip.setText(catInfo1.getIntro());
				}
				CategoryInfo catInfo2 = info.getRegisterList().get(2);
				if(catInfo2 != null){
					tv_teacher.setText(catInfo2.getName());
					tv_teacher_tip.setText(catInfo2.getIntro());
				}
				// With no service entry, tv_os keeps its layout text.
				CategoryInfo catServiceInfo = info.getService();
				if(catServiceInfo != null){
					tv_os.setText(catServiceInfo.getName());
				}

			} else {
				HardWare.ToastShortAndJump(mContext, info);
			}
		} else if (Constant.DataType.UserLogin == dataType) {
			final UserInfo user = (UserInfo) result;

			// The toast is shown for every login reply, success or not; only error code "0"
			// continues below.
			HardWare.ToastShortAndJump(mContext, user);
			if ("0".equals(user.getErrCode())) {
				ChatUserInfo chat = user.getChatUserInfo();
				if (GenConstant.DEBUG)
					Log.d(TAG, "EMChatManager login imid : " + chat.getId());
				// The chat id and password from the reply are saved before the SDK login is
				// attempted.
				GenConfigure.setChatId(mContext, chat.getId());
				GenConfigure.setChatPassword(mContext, chat.getPasswd());

				try {
					// The SDK login runs only when no chat session exists. It is asynchronous:
					// onSuccess stores the avatar, nickname and head image URL, and onError only
					// logs.
					if (!ChatHXSDKHelper.getInstance().isLogined()){
						EMChatManager.getInstance().login(chat.getId(),
								chat.getPasswd(), new EMCallBack() {

							@Override
							public void onSuccess() {
								if (GenConstant.DEBUG)
									Log.d(TAG, "EMChatManager login onSuccess");
								ChatHXSDKHelper.getInstance().setCurAvatar(user.getImageUrl());
								GenConfigure.setUserNickName(mContext, user.getNickName());
								GenConfigure.setHeadImageUrl(mContext, user.getImageUrl());
							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}

							@Override
							public void onError(int arg0, final String arg1) {
								if (GenConstant.DEBUG)
									Log.d(TAG, "EMChatManager login fail : "
											+ arg1);
							}
						});
					}
				} catch (Exception e) {
					if(GenConstant.DEBUG)
					e.printStackTrace();
				}
				if (mJumpCenter) {
					JumpMananger.getInstance(mContext).jump2UserCenter(true);
				}
				// Broadcasts a post-login refresh, then a city refresh whose first argument is the
				// saved city id parsed to int, second is -1 and object is the saved city name.
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshAfterLogin);
				HardWare.getInstance(mContext).sendMessage(
						MessageConstant.RefreshBySelectedCity,
						DataConverter.parseInt(GenConfigure
								.getSelectedCityId(mContext)),
						-1,
						GenConfigure.getSelectedCityName(mContext));
				// Finishes without waiting for the chat login callback, which may run after the
				// screen is gone.
				finish();

			}
		}else if(Constant.DataType.GetOlService == dataType){
			// Kept in a field because the GetChatUser branch later reads its id as the chat
			// target.
			mCsOnline = (ChatUserInfo) result;
			if ("0".equals(mCsOnline.getErrCode())) {
				// On success, chains into a chat-user request of type 1; the customer-service chat
				// opens only after that reply.
				getChatUser(1);
			} else {
				HardWare.ToastShortAndJump(mContext, mCsOnline);
			}
			tv_os.setEnabled(true);
		}else if (Constant.DataType.GetChatUser == dataType) {
			ChatUserInfo chat = (ChatUserInfo) result;
			if ("0".equals(chat.getErrCode())) {
				if (GenConstant.DEBUG)
					Log.d(TAG, "EMChatManager login imid : " + chat.getId());
				GenConfigure.setChatId(mContext, chat.getId());
				GenConfigure.setChatPassword(mContext, chat.getPasswd());

				try {
					// If a chat session already exists, this branch starts no chat screen;
					// ChatActivity opens only from the onSuccess of a fresh login.
					if (!ChatHXSDKHelper.getInstance().isLogined()){
						EMChatManager.getInstance().login(chat.getId(),
								chat.getPasswd(), new EMCallBack() {

							@Override
							public void onSuccess() {
								if (GenConstant.DEBUG)
									Log.d(TAG, "EMChatManager login onSuccess");
								Intent intent = null;
								intent = new Intent(mContext, ChatActivity.class);
								// chatType 1 with the customer-service id from mCsOnline as the
								// partner.
								intent.putExtra("chatType", 1);
								intent.putExtra("userId", mCsOnline.getId());
								startActivity(intent);
							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}

							@Override
							public void onError(int arg0, final String arg1) {
								if (GenConstant.DEBUG)
									Log.d(TAG, "EMChatManager login fail : "
											+ arg1);
							}
						});
					}
				} catch (Exception e) {
					if(GenConstant.DEBUG)
					e.printStackTrace();
				}
			}else{
				HardWare.ToastShortAndJump(mContext, chat);
			}
			tv_os.setEnabled(true);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 2304 with RESULT_OK closes this screen and opens the user center;
		// other results are ignored here.
		if (2304 == arg0 && RESULT_OK == arg1){
			finish();
			JumpMananger.getInstance(mContext).jump2UserCenter(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge request is sent on every resume, not only the first.
		ApiBadgeinfo();
	}

	private void ApiBadgeinfo() {
		MapCache mapArgs = new MapCache();
		// MapKey is the string form of mKey, then "@", then a per-request number; for example mKey
		// "k" gives "k@1524" here, while the other requests use 1519, 1056, 1041 and 1210.
		mapArgs.put("MapKey",
				"" + mKey + "@" + 1524);

		mapArgs.put("DataType", Constant.DataType.ApiBadgeinfo);
		mapArgs.put("Callback", mHandler);

		// execute task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Requests the login-screen texts; the reply arrives as DataType LoginTip.
	 */
	private void loginTip() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "loginTip start");
		MapCache mapArgs = new MapCache();

		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1519);

		mapArgs.put("DataType", Constant.DataType.LoginTip);
		mapArgs.put("Callback", mHandler);

		// execute task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	/**
	 * Sends the credentials under the keys "account" and "passwd"; the reply arrives as DataType
	 * UserLogin.
	 */
	private void userLogin(String account, String passwd) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "userLogin start");
		MapCache mapArgs = new MapCache();

		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1056);

		mapArgs.put("DataType", Constant.DataType.UserLogin);

		mapArgs.put("account", account);
		mapArgs.put("passwd", passwd);

		mapArgs.put("Callback", mHandler);

		// execute task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Requests the online customer-service account; the reply arrives as DataType GetOlService.
	 */
	private void getOlService() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getOlService start");
		MapCache mapArgs = new MapCache();

		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1041);

		mapArgs.put("DataType", Constant.DataType.GetOlService);
		mapArgs.put("Callback", mHandler);

		// execute task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Requests chat credentials for the given type (only 1 is used here); the reply arrives as
	 * DataType GetChatUser.
	 */
	private void getChatUser(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getChatUser start");
		MapCache mapArgs = new MapCache();

		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1210);

		mapArgs.put("DataType", Constant.DataType.GetChatUser);

		mapArgs.put("type", type);

		mapArgs.put("Callback", mHandler);

		// execute task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
}
