/*
 * Binds a phone number to the account, or replaces the bound one, through a captcha exchange. The
 * Type extra picks the mode: in bind mode the user enters a phone and asks for a captcha, while in
 * change mode the old number is shown and a password is also required. The text on btn_button
 * works as the step marker that its click listener switches on, and onSearchFinised moves it to
 * commit once a captcha request succeeds. A Timer drives a 45-second resend countdown through
 * mHandler, and a successful bind or reset returns the new phone to the caller and closes the
 * screen.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends GenFragmentActivity {
	/**
	 * Values of the "Type" intent extra, read into mType; init and onSearchFinised treat any value
	 * other than Bind as a change.
	 */
	public interface BindPhoneType{
		static final int Bind = 0;
		static final int Chage=1;
	}
//类型
	int mType = 0;
	/**
	 * Shown in tv_hasbind in change mode; getStringExtra gives null when the extra is absent.
	 */
	String mOldPhone;
//已绑定手机
	LinearLayout ll_hasbind;
	TextView tv_hasbind;
	EditText et_oldpwd;
	Button btn_forget;
//输入手机
	LinearLayout ll_bind;
	EditText et_bindphone;
//提交
	LinearLayout ll_bindcommit;
	TextView tv_catpcha;
	GenCellView gcv_catpcha;
	Button btn_button;
	/**
	 * mTimer and mCount are shared by onSearchFinised, which restarts them, the tick handling in
	 * onOtherCallback, and onDestroy, which stops the timer.
	 */
	Timer mTimer;
	int mCount;
	@Override
	protected int getLayoutResID() {
		return R.layout.user_bindphone;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mType = intent.getIntExtra("Type", BindPhoneType.Bind);
		mOldPhone = intent.getStringExtra("OldPhone");
	}

	@Override
	protected View findViews() {
		ll_hasbind = (LinearLayout) findViewById(R.id.ll_hasbind);
		tv_hasbind = (TextView) findViewById(R.id.tv_hasbind);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		et_bindphone = (EditText) findViewById(R.id.et_bindphone);
		ll_bindcommit = (LinearLayout) findViewById(R.id.ll_bindcommit);
		tv_catpcha = (TextView) findViewById(R.id.tv_catpcha);
		gcv_catpcha = (GenCellView) findViewById(R.id.gcv_catpcha);
		btn_button = (Button) findViewById(R.id.btn_button);
		return null;
	}

	@Override
	protected void setListener() {
		// 忘记密码
				btn_forget.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext,FindPwdActivity.class);
						startActivity(intent);
					}
				});
		// The inline captcha button checks the phone format with IsTelephone and disables itself
		// before sending, so repeated taps do not send duplicate requests; only the countdown
		// reaching zero enables it again.
		gcv_catpcha.setBtnOperate(getString(R.string.get_identifying), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String phone = et_bindphone.getText().toString();
				if( Validator.IsTelephone(phone)){
					gcv_catpcha.setBtnEnable(false);
					getCaptcha(phone);
				}
				else{
					gcv_catpcha.setReimd(getString(R.string.input_wrong_pbone_remind));
				}
			}
		});
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button's current text decides the step: next starts change mode,
				// get_identifying starts bind mode, and commit follows a sent captcha. These paths
				// check the phone with isEffective rather than IsTelephone.
				String strbtn = btn_button.getText().toString();
				if(strbtn.equals(getString(R.string.next))){
					// In change mode the old password is checked before the phone, and the hint of
					// the first failing field is shown as the toast.
					if (!Validator.isEffective(et_oldpwd.getText().toString())) {
						HardWare.ToastShort(mContext,et_oldpwd.getHint().toString());
					} else {
						String phone = et_bindphone.getText().toString();
						if (!Validator.isEffective(phone)) {
							HardWare.ToastShort(mContext,et_bindphone.getHint().toString());
						} else {
							getCaptcha(phone);
						}
					}
				}else if(strbtn.equals(getString(R.string.get_identifying))){
					String phone = et_bindphone.getText().toString();
					if (!Validator.isEffective(phone)) {
						HardWare.ToastLong(mContext,et_bindphone.getHint().toString());
					} else {
						getCaptcha(phone);
					}
				}else if(strbtn.equals(getString(R.string.commit))){
					String phone =   et_bindphone.getText().toString();
					String captcha =   gcv_catpcha.getTextValue();
					String pwd =   et_oldpwd.getText().toString();
					if (!Validator.isEffective(captcha)) {
						HardWare.ToastLong(mContext,gcv_catpcha.getHintValue());
					} else {
						if(BindPhoneType.Chage==mType){
							if (!Validator.isEffective(pwd)) {
								HardWare.ToastLong(mContext,et_oldpwd.getHint().toString());
							} else {
									userBindOrResetPhone(phone, captcha, pwd, 1028);
							}
						}else{
							// This branch runs whenever mType is not Chage, so a Type of 0 gives
							// 1027, while any other value, such as 2, gives 1028.
							userBindOrResetPhone(phone, captcha, pwd, BindPhoneType.Bind==mType ? 1027 : 1028);
						}
					}
				}
				
			}
		});
	}

	@Override
	protected void init() {
		if(BindPhoneType.Bind==mType){
			tb_titlebar.setTitle(getString(R.string.bind_phone));
			ll_hasbind.setVisibility(View.GONE);
			btn_button.setText(getString(R.string.get_identifying));
		}else{
			tb_titlebar.setTitle(getString(R.string.chage_bind_phone));
			ll_hasbind.setVisibility(View.VISIBLE);
			btn_button.setText(getString(R.string.next));
			tv_hasbind.setText(mOldPhone);
		}
		gcv_catpcha.initView("", 0, "", true, getString(R.string.input_indentifying), "", R.drawable.btn_seletor_input);
		gcv_catpcha.setMarginValue(0, 0, 0, 0);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object obj) {
		if(Constant.DataType.UserCaptcha==dataType){
			BaseInfo base = (BaseInfo)obj;
			// An error code of "0" counts as success; any other code is reported by
			// ToastShortAndJump and the step does not advance.
			if("0".equals(base.getErrCode())){
				if(BindPhoneType.Bind==mType){
					ll_bind.setVisibility(View.GONE);
					ll_bindcommit.setVisibility(View.VISIBLE);
				}else{
					ll_hasbind.setVisibility(View.GONE);
					ll_bind.setVisibility(View.GONE);
					ll_bindcommit.setVisibility(View.VISIBLE);
				}
				String phone = et_bindphone.getText().toString();
				// The prompt is built as HTML so that the entered phone shows in bold red between
				// the two string resources.
				tv_catpcha.setText(Html.fromHtml((getString(R.string.input_catpcha4pwd_please_start))+"<font color='#ff3030'><b>  "+phone+" </b></font>"+(getString(R.string.input_catpcha4pwd_please_end))));
				btn_button.setText(getString(R.string.commit));
			    // Any earlier Timer is cancelled before the restart, so a second captcha request
			    // does not leave two tickers each decrementing mCount.
			    mCount = 45;
				if(null!=mTimer){
					mTimer.cancel();
					mTimer = null;
				}
				mTimer = new Timer();
				// 每秒刷新一次倒计时
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						// A TimerTask runs on the Timer's own thread, so it only posts TimerCount
						// to mHandler and the view updates happen in onOtherCallback.
						HardWare.sendMessage(mHandler,  MessageConstant.TimerCount);
					}
				};
				// With zero delay the first tick arrives at once, so the label reads 44s right
				// after the captcha is sent.
				mTimer.schedule(timerTask, 0, 1000);
			}else{
				HardWare.ToastShortAndJump(mContext,base );
			}
		}else if(Constant.DataType.UserBindPhone==dataType||Constant.DataType.UserResetPhone==dataType){
			BaseInfo base = (BaseInfo)obj;
			// The toast is shown for both outcomes; only errCode "0" returns the entered phone
			// under "Phone" with RESULT_OK and closes.
			HardWare.ToastShortAndJump(mContext,base );
			if("0".equals(base.getErrCode())){
				Intent intent = new Intent();
				intent.putExtra("Phone", et_bindphone.getText().toString());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		}
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		switch(what){
		case MessageConstant.TimerCount:
				// Trace: ticks 1 to 45 take mCount from 45 down to 0 while the button stays
				// disabled; the 46th tick finds 0 and enables it, and from tick 45 on the label
				// reads 0s.
				if(mCount>0){
					mCount--;
					gcv_catpcha.setBtnEnable(false);
				}else{
					gcv_catpcha.setBtnEnable(true);
				}
				if (GenConstant.DEBUG) Log.d(TAG, "count : "+mCount);
				gcv_catpcha.setBtnText(getString(R.string.re_get)+"（"+mCount+"s）");
				break;
			default:
				break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from posting to mHandler after the screen is gone.
		if(null!=mTimer){
			mTimer.cancel();
			mTimer = null;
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

	private void getCaptcha(String phone) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "registerUser start");
		// Both modes request the captcha with the same type and key suffix 1052, and the reply is
		// tagged UserCaptcha for onSearchFinised.
		MapCache map = new MapCache();
		map.put("MapKey", mKey+ "@" + 1052);
		map.put("DataType", Constant.DataType.UserCaptcha);
		map.put("phone", phone);
		map.put("type", 2);//2:绑定手机号
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	private void userBindOrResetPhone(String phone,String captcha,String pwd,int servicecode) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "userBindOrResetPhone start");
		MapCache map = new MapCache();
		// servicecode is used as both the key suffix and the DataType; pwd is sent in both modes,
		// though only change mode requires it to be non-empty.
		map.put("MapKey", mKey+ "@" + servicecode);
		map.put("DataType", servicecode);
		map.put("phone", phone);
		map.put("password", pwd);
		map.put("captcha", captcha);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
