/*
 * Turns an account, password and chosen role into a registration followed by a login. gotoMain
 * checks the form and, for roles 1 and 2, getRegister posts a RegisterUser request.
 * onSearchFinised handles that result by calling getLogin, and handles the UserLogin result by
 * storing the chat credentials, starting a chat-server login and finishing with RESULT_OK. Role 3
 * instead opens InformationCompleteActivity with the form values. The fields account, passwd and
 * type are shared by the form handlers, the request builders and the result handler. onResume runs
 * a version check that is skipped once its shown flag has been stored.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.InformationCompleteActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.UpdateVersionDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class NewBootLoginActivity extends GenFragmentActivity implements View.OnClickListener {
	private final Context context = this;
	private UserInfo userInfo;
	private EditText et_account;
	private Button btn_account_clear;
	private EditText et_psw;
	private Button btn_psw_clear;
	private ImageView iv_student;
	private ImageView iv_student_sel;
	private TextView tv_student;
	private ImageView iv_parent;
	private ImageView iv_parent_sel;
	private TextView tv_parent;
	private ImageView iv_teacher;
	private ImageView iv_teacher_sel;
	private TextView tv_teacher;
	private Button btn_goto_main;
	private Button btn_goto_login;
	private TextView tv_tip;
	/**
	 * Role code, written only by the select methods: 1 by selectStudent, 2 by selectParent and 3
	 * by selectTeacher. It starts as 1 because init calls selectStudent.
	 */
	private int type;
	/**
	 * Both account and passwd are first filled from the intent extras, then overwritten with
	 * trimmed text in gotoMain. getLogin later reads these fields, so the login after a
	 * registration uses the values from the last gotoMain.
	 */
	private String account;
	private String passwd;
	private String tip;
	private boolean mJumpCenter;// 是否跳转到用户中心
	/**
	 * Both teacher messages are only forwarded to InformationCompleteActivity when the role is 3,
	 * and only if they pass Validator.isEffective.
	 */
	private String registerTeacherCertmsg;
	private String registerTeacherSubmsg;

	/**
	 * 返回键按下次数，两秒内再次按下则退出
	 */
	volatile int mBackKeyPressedTimes = 0;

	@Override
	protected int getLayoutResID(){
		return R.layout.boot_login;
	}

	/**
	 * Extras are optional. With no bundle, the text fields keep their null defaults and init
	 * leaves the views untouched; JumpCenter defaults to false.
	 */
	@Override
	protected void getIntentData(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			account = bundle.getString("account");
			passwd = bundle.getString("passwd");
			tip = bundle.getString("tip");
			registerTeacherCertmsg = bundle.getString("registerTeacherCertmsg");
			registerTeacherSubmsg = bundle.getString("registerTeacherSubmsg");
		}
		mJumpCenter = intent.getBooleanExtra("JumpCenter", false);
	}

	/**
	 * Routes every click to onClick; the layout's views are bound here, so they are usable once
	 * init runs.
	 */
	@Override
	protected View findViews(){
		et_account = (EditText) findViewById(R.id.et_account);
		btn_account_clear = (Button) findViewById(R.id.btn_account_clear);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_psw_clear = (Button) findViewById(R.id.btn_psw_clear);
		iv_student = (ImageView) findViewById(R.id.iv_student);
		iv_student_sel = (ImageView) findViewById(R.id.iv_student_sel);
		tv_student = (TextView) findViewById(R.id.tv_student);
		iv_parent = (ImageView) findViewById(R.id.iv_parent);
		iv_parent_sel = (ImageView) findViewById(R.id.iv_parent_sel);
		tv_parent = (TextView) findViewById(R.id.tv_parent);
		iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
		iv_teacher_sel = (ImageView) findViewById(R.id.iv_teacher_sel);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		btn_goto_main = (Button) findViewById(R.id.btn_goto_main);
		btn_goto_login = (Button) findViewById(R.id.btn_goto_login);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		btn_account_clear.setOnClickListener(this);
		btn_psw_clear.setOnClickListener(this);
		iv_student.setOnClickListener(this);
		iv_parent.setOnClickListener(this);
		iv_teacher.setOnClickListener(this);
		btn_goto_main.setOnClickListener(this);
		btn_goto_login.setOnClickListener(this);

		return null;
	}

	@Override
	protected void setListener(){

	}

	/**
	 * Only values that pass Validator.isEffective replace the layout's text. userInfo must exist
	 * before gotoMain fills it.
	 */
	@Override
	protected void init(){
		if(Validator.isEffective(account))et_account.setText(account);
		if(Validator.isEffective(passwd))et_psw.setText(passwd);
		if(Validator.isEffective(tip))tv_tip.setText(tip);
		userInfo = new UserInfo(); 
		selectStudent();
	}

	/**
	 * Dispatches on dataType. For both requests, errCode "0" means success, "254" shows a
	 * network-failure toast, and any other code is passed with its result object to
	 * HardWare.ToastShortAndJump.
	 */
	@Override
	protected void onSearchFinised(int dataType, int extra, Object result){
		if(Constant.DataType.RegisterUser == dataType){
			RegistInfo base = (RegistInfo)result;
			// A successful registration chains straight into getLogin, using the same account and
			// passwd fields.
			if("0".equals(base.getErrCode())){
				getLogin();
			}else if("254".equals(base.getErrCode())){
				HardWare.ToastShort(mContext, "网络异常,获取信息失败！");
			}else{
				HardWare.ToastShortAndJump(mContext, base);
			}
		}else if(Constant.DataType.UserLogin == dataType){
			final UserInfo user = (UserInfo)result;
			if("0".equals(user.getErrCode())){
				HardWare.ToastShort(mContext, "登录成功！");
				//全局缓存该用户的聊天id 和 password
				ChatUserInfo chatUserInfo = user.getChatUserInfo();
				if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login imid : " + chatUserInfo.getId());
				GenConfigure.setChatId(mContext, chatUserInfo.getId());
				GenConfigure.setChatPassword(mContext, chatUserInfo.getPasswd());
				// 环信登录
				try{
					// The chat login is skipped when the helper already reports a login. The
					// callback runs asynchronously, so the nickname and avatar may be stored after
					// this activity has finished.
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
				// The user-center jump happens only when the JumpCenter extra was true.
				if(mJumpCenter)JumpMananger.getInstance(mContext).jump2UserCenter(true);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for the FinishLogin request closes this screen as well, passing RESULT_OK on
		// to its own caller.
		if(Constant.CommonIntent.FinishLogin == requestCode && Activity.RESULT_OK == resultCode){
			setResult(Activity.RESULT_OK);
			finish();
		}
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
	public boolean onKeyDown(int keyCode, KeyEvent ev){
		return super.onKeyDown(keyCode, ev);
	}

	/**
	 * Exit needs two presses within two seconds. Example: a press at 0 s shows the toast, sets the
	 * counter to 1 and starts a thread that resets it after 2000 ms. A press at 1.5 s sees 1, so
	 * it sends CloseMainActivity and finishes. A press at 2.5 s sees 0 and starts the cycle again.
	 */
	@Override
	public void onBackPressed(){
		if(mBackKeyPressedTimes == 0){
			HardWare.ToastShort(context, getString(R.string.exit_again_commit));
			mBackKeyPressedTimes = 1;
			new Thread(){
				public void run(){
					try{
						Thread.sleep(2000);
					}catch (InterruptedException e){
						e.printStackTrace();
						return;
					}finally{
						// The finally block resets the counter even when the sleep is interrupted,
						// so a later press can always start a new cycle.
						mBackKeyPressedTimes = 0;
					}
				}
			}.start();
		}else{
			HardWare.getInstance(context).sendMessage(MessageConstant.CloseMainActivity);
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v){
		int vid = v.getId();
		switch(vid){
			case R.id.btn_account_clear:
				et_account.setText("");
				break;
			case R.id.btn_psw_clear:
				et_psw.setText("");
				break;
			case R.id.iv_student:
				selectStudent();
				break;
			case R.id.iv_parent:
				selectParent();
				break;
			case R.id.iv_teacher:
				selectTeacher();
				break;
			case R.id.btn_goto_main:
				gotoMain();
				break;
			case R.id.btn_goto_login:
				// Opens the existing-account login screen with request code 2327; its result
				// arrives through onActivityResult.
				HardWare.openActivity4Result(context, NewLoginActivity.class,
					2327);
				break;
		}
	}

	/**
	 * Each of the three select methods shows exactly one selection marker, selects exactly one
	 * label and sets type to match.
	 */
	private void selectStudent(){
		type = 1;
		iv_student_sel.setVisibility(View.VISIBLE);
		iv_parent_sel.setVisibility(View.INVISIBLE);
		iv_teacher_sel.setVisibility(View.INVISIBLE);
		tv_student.setSelected(true);
		tv_parent.setSelected(false);
		tv_teacher.setSelected(false);
	}

	private void selectParent(){
		type = 2;
		iv_student_sel.setVisibility(View.INVISIBLE);
		iv_parent_sel.setVisibility(View.VISIBLE);
		iv_teacher_sel.setVisibility(View.INVISIBLE);
		tv_student.setSelected(false);
		tv_parent.setSelected(true);
		tv_teacher.setSelected(false);
	}

	private void selectTeacher(){
		type = 3;
		iv_student_sel.setVisibility(View.INVISIBLE);
		iv_parent_sel.setVisibility(View.INVISIBLE);
		iv_teacher_sel.setVisibility(View.VISIBLE);
		tv_student.setSelected(false);
		tv_parent.setSelected(false);
		tv_teacher.setSelected(true);
	}

	/**
	 * Checks run in order: an empty account shows the field's hint, and an account shorter than 6
	 * characters after trimming is rejected. Only then is the password read and checked the same
	 * way. Example: "  abc12 " trims to "abc12", which has length 5 and is rejected.
	 */
	private void gotoMain(){
		account = et_account.getText().toString().trim();
		if(!Validator.isEffective(account)){
			HardWare.ToastShort(context, et_account.getHint().toString());
		}else if(account.length() < 6){
			HardWare.ToastShort(context, "账号为6~12位字母或数字组合！");
		}else{
			passwd = et_psw.getText().toString().trim();
			if(!Validator.isEffective(passwd)){
				HardWare.ToastShort(context, et_psw.getHint().toString());
			}else if(passwd.length() < 6){
				HardWare.ToastShort(context, "登录密码为6~12位字母或数字组合");
			}else{
				userInfo.setAccount(account);
				userInfo.setPassword(passwd);
				userInfo.setRole(type);
				// The teacher role does not register here. It passes the credentials and teacher
				// messages on, and values that fail Validator.isEffective are left out of the
				// bundle.
				if(3 == type){
					Bundle bundle = new Bundle();
					if(Validator.isEffective(account)) bundle.putString("account", account);
					if(Validator.isEffective(passwd)) bundle.putString("passwd", passwd);
					if(Validator.isEffective(registerTeacherCertmsg)) bundle.putString("registerTeacherCertmsg",
						registerTeacherCertmsg);
					if(Validator.isEffective(registerTeacherSubmsg)) bundle.putString("registerTeacherSubmsg",
						registerTeacherSubmsg);
					HardWare.openActivity(mContext, InformationCompleteActivity.class, bundle);
				}else{
					getRegister();
				}
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		checkUpdate();
	}
	
	/**
	 * The shown flag is set as soon as version info is non-null, before any branch runs, so later
	 * resumes skip the check. If getIsNewest is not 2 and the force flag is set, a full-screen
	 * dialog opens. Values 0, 1 or 3 open the dialog when auto-update or isPercentUpdata is true,
	 * and otherwise show a long toast. Any other value, including 2, deletes cached update files.
	 */
	public void checkUpdate(){		
		if(!GenConfigure.isVersionUpdateDialogShown(mContext)){
			try{
				VersionInfo versioninfo = DataProvider.getInstance(mContext).getVersionInfo();
				if(versioninfo!=null){
					GenConfigure.setVersionUpdateDialogShown(context, true);
					int ret = versioninfo.getIsNewest(); 
					if(ret!=2 
							&& versioninfo.getIsNeedForceDown()){
						UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext,
								R.style.Dialog_Fullscreen, android.view.Gravity.CENTER, null);
						updateDialog.show();
					}else if(ret==1
						||ret==3
						||ret==0){
						if(GenConfigure.getAutoUpdate(mContext)
								|| versioninfo.isPercentUpdata()){ 
							UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext,
									R.style.Dialog_Fullscreen, android.view.Gravity.CENTER, null);
							updateDialog.show();
						}else{
							Toast.makeText(mContext, "金榜发布了最新升级包, 欢迎体验新功能, 可手动更新", Toast.LENGTH_LONG).show(); 
						}
					}else{
						if(GenConstant.DEBUG)Log.e(TAG, "processUpdate, will delete old file");
						// Deletes the versioned apk (update prefix + version id + ".apk") from
						// both the external and internal roots, plus "update.apk" from the
						// internal root.
						FileManager.deleteFile(new StringBuilder(String.valueOf(FileManager.getExRoot())).append(FileManager.getUpdateFilePrefix()).
								append(versioninfo.getVersionID()).append(".apk").toString());
						FileManager.deleteFile(new StringBuilder(String.valueOf(FileManager.getInRoot())).append(FileManager.getUpdateFilePrefix()).
								append(versioninfo.getVersionID()).append(".apk").toString());
						FileManager.deleteFile(new StringBuilder(String.valueOf(FileManager.getInRoot())).append("update.apk").toString());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a RequireData message to the application handler. The MapKey is mKey + "@" + 1054, and
	 * the whole userInfo is sent with the account, password and role set by gotoMain. mHandler is
	 * passed as the callback.
	 */
	private void getRegister(){
		if(GenConstant.DEBUG)Log.d(TAG, "getRegister start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(mKey)).append("@").append
			(1054).toString());
		mapArgs.put("DataType", Constant.DataType.RegisterUser);
		mapArgs.put("info", userInfo);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
			MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Unlike getRegister, this sends the account and passwd fields instead of userInfo, with
	 * MapKey suffix 1056.
	 */
	private void getLogin(){
		if(GenConstant.DEBUG)Log.d(TAG, "getLogin start");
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
}
