/*
 * Signs in with an existing account. login checks that both fields are non-empty, clears the
 * stored chat credentials and logs out of the chat helper if needed. After a 200 ms delay,
 * userLogin posts a UserLogin request to the application handler. onSearchFinised stores the new
 * chat credentials on success, starts a chat login and finishes with RESULT_OK. The forget link
 * opens FindPwdActivity.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class NewLoginActivity extends GenFragmentActivity implements View.OnClickListener {
	private GenTitleBar tb_titlebar;
	private EditText et_account;
	private EditText et_psw;
	private Button btn_login;
	private TextView tv_forget;

	@Override
	protected int getLayoutResID(){
		return R.layout.login;
	}

	@Override
	protected void getIntentData(Intent intent){

	}

	@Override
	protected View findViews(){
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		et_account = (EditText) findViewById(R.id.et_account);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget = (TextView) findViewById(R.id.tv_forget);

		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);

		return null;
	}

	@Override
	protected void setListener(){

	}

	/**
	 * The title bar's left action finishes without setting a result, so the opener sees no
	 * RESULT_OK.
	 */
	@Override
	protected void init(){
		tb_titlebar.setTitle(getString(R.string.user_login));
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				finish();
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result){
		if(Constant.DataType.UserLogin == dataType){
			final UserInfo user = (UserInfo)result;
			// On success, HardWare.ToastShortAndJump is called with the user before the chat
			// credentials are stored; errors other than "254" use the same call.
			if("0".equals(user.getErrCode())){
				HardWare.ToastShortAndJump(mContext, user);
				//全局缓存该用户的聊天id 和 password
				ChatUserInfo chatUserInfo = user.getChatUserInfo();
				if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login imid : " + chatUserInfo.getId());
				GenConfigure.setChatId(mContext, chatUserInfo.getId());
				GenConfigure.setChatPassword(mContext, chatUserInfo.getPasswd());
				// 环信登录
				try{
					// The chat login starts only if the helper reports no login, and its callback
					// may run after this activity has finished.
					if(!ChatHXSDKHelper.getInstance().isLogined()){
						EMChatManager.getInstance().login(chatUserInfo.getId(), chatUserInfo.getPasswd(),
							new EMCallBack(){
								@Override
								public void onSuccess(){
									if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login onSuccess");
									ChatHXSDKHelper.getInstance().setCurAvatar(user.getImageUrl());
									GenConfigure.setUserNickName(mContext, user.getNickName());
									GenConfigure.setHeadImageUrl(mContext, user.getImageUrl());
								}

								@Override
								public void onProgress(int progress, String status){

								}

								@Override
								public void onError(int code, String message){
									if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : " + message);
								}
							});
					}
				}catch (Exception e){
					if(GenConstant.DEBUG)e.printStackTrace();
				}
				// RESULT_OK tells the activity that opened this screen that the login succeeded.
				setResult(Activity.RESULT_OK);
				finish();
			}else if("254".equals(user.getErrCode())){
				HardWare.ToastShort(mContext, "网络异常,获取信息失败！");
			}else{
				HardWare.ToastShortAndJump(mContext, user);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int extra1, int extra2, Object result){

	}

	@Override
	protected boolean showDialog(Message msg){
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg){
		return true;
	}

	@Override
	public void onClick(View v){
		int vid = v.getId();
		switch(vid){
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_forget:
				forgetPsw();
				break;
		}
	}

	/**
	 * Unlike the boot screen, these values are not trimmed or length-checked; the only check is
	 * Validator.isEffective.
	 */
	private void login(){
		final String account = et_account.getText().toString();
		final String pwd = et_psw.getText().toString();
		if(!Validator.isEffective(account)){
			HardWare.ToastShort(mContext, et_account.getHint().toString());
		}else if(!Validator.isEffective(pwd)){
			HardWare.ToastShort(mContext, et_psw.getHint().toString());
		}else{
			// Clearing the stored chat credentials first means a failed login leaves none of the
			// previous user's chat credentials stored.
			GenConfigure.setChatId(mContext, "");
			GenConfigure.setChatPassword(mContext, "");
			try{
				if(ChatHXSDKHelper.getInstance().isLogined()){
					ChatHXSDKHelper.getInstance().logout(null);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			if(GenConstant.DEBUG)Log.e(TAG, "ChatHXSDKHelper.getInstance().logout(null);");
			// The request waits 200 ms on a main-thread Handler after the logout call. The
			// captured account and password are final locals, so edits made during the delay are
			// not sent.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run(){
					userLogin(account,pwd);
				}
			}, 200);
		}
	}
	
	/**
	 * Builds the same request map as the boot screen's getLogin: MapKey mKey + "@" + 1056,
	 * DataType UserLogin, the credentials, and mHandler as the callback.
	 */
	private void userLogin(String account,String passwd) {
		if (GenConstant.DEBUG)	Log.d(TAG, "userLogin start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(mKey)).append("@").append
				(1056).toString());
		mapArgs.put("DataType", Constant.DataType.UserLogin);
		mapArgs.put("account", account);
		mapArgs.put("passwd", passwd);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void forgetPsw(){
		HardWare.openActivity(mContext, FindPwdActivity.class);
	}
}
