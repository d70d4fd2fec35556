/*
 * Screen for posting a text, with an optional image, to Sina or Tencent through RemoteServer.
 * onCreate reads the content, platform, screenshot flag and image path from the intent, decodes
 * the image, and builds the progress dialog and the static mProgressHandler. The title bar's send
 * button loads that platform's saved tokens from SharedPreferences and runs runnable_sendweibo on
 * a new thread. That runnable reports back only through handler messages, which show or close the
 * dialog, toast failures, or pass the result code to ShowResult. flag_btn_pressed blocks repeat
 * sends while one is pending.
 */
package com.evdeto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

/**
 * 发送微博界面
 *
 */
public class WeiboSendActivity extends Activity {

	final private static String TAG = "WeiboSendActivity";
	
	/**
	 * Message codes for mProgressHandler. handleMessage acts on OPEN_DIALOG, CLOSE_DIALOG,
	 * SHARE_SUCCESS, SHARE_FAIL and SHARE_NONETWORK only.
	 */
	public static final int OPEN_DIALOG = 100;
	public static final int CLOSE_DIALOG = 101;
	public static final int SHARE_SUCCESS = 102;
	public static final int SHARE_FAIL = 103;
	public static final int SHARE_REPEAT = 104;
	public static final int SHARE_PWD_ERROR = 105;// 用户名或密码有错
	public static final int SHARE_NONETWORK = 106;
	public static final int SHARE_LOGIN_EXCEPTION=107;
	public static final int SHARE_NOSYNWEIBO=108;
	
	

	/**
	 * Filled from SharedPreferences on each send press. Sina uses only its access token, while
	 * Tencent also passes openid and openkey as the extra arguments to commitWeiboShare.
	 */
	private String str_sina_access_token = "";
	private String str_tencent_access_token = "";
	private String str_openid = "";
	private String str_openkey = "";

	private String str_platform = "";

	/**
	 * Set on the first send press and cleared only by ShowResult or by cancelling the progress
	 * dialog. While it is set, further presses do nothing.
	 */
	private boolean flag_btn_pressed = false;
	private ProgressDialog pd;

	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	private EditText Edit;
	private ImageView image;
	private Button btn_editpic;
	
	private  LinearLayout lLContent;
	
	private boolean isScreenShot = false;
	/**
	 * Set by setImageInfo from whether a bitmap was decoded, and passed to commitWeiboShare.
	 */
	private boolean hasPicture = false;		// 是否有图片
	private boolean needWarning = true;
    /**
     * Static so the send thread can post to it. It is created in onCreate, so it must exist before
     * runnable_sendweibo runs.
     */
    public static Handler mProgressHandler;

	private String imgpath;
	private String title;
	private String link;
	
	private ImageCache.RecyclingBitmapDrawable   bitmap;
	
	private InputMethodManager input;
	
	private static String weibo_content;
	
	public static Context context;
	private TextWatcher watcher;
	private GenTitleBar titleBar;

	/**
	 * Returns without action when nothing has focus or the focused view has no window token.
	 */
	private void hideInput() {
		View v = getCurrentFocus();
		if (v == null) {
			return;
		}
		IBinder ib = v.getWindowToken();
		if (ib == null) {
			return;
		}
		input.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/************************************* 微博执行 *****************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosend);
		context = this;
		findViews();

		Intent intent = getIntent();
		// str_platform is compared only to "sina" and "tencent". With any other or missing value,
		// no share call is made: the empty result reaches ShowResult and shows the generic failure
		// toast.
		weibo_content = intent.getStringExtra("share_content");
		str_platform = intent.getStringExtra("weibo_platform");

		isScreenShot = intent.getBooleanExtra("isScreenShot", false);
		imgpath = intent.getStringExtra("imgPath");
		// Decodes only when Validator accepts the path. The second argument, 1, is passed
		// unchanged to ImagesManager.decodeFile.
		if (Validator.isEffective(imgpath)) {
			bitmap = ImagesManager.decodeFile(imgpath, 1);
		}
		if(GenConstant.DEBUG){
			Log.e(TAG, "weibo_content: " + weibo_content
				+ ";str_platform: " + str_platform
				+ ";isScreenShot: " + isScreenShot+"imgpath:"+imgpath);
		}
		input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		//发送按钮事件监听
		setListeners();

		// 字数限制
		Edit.setText(weibo_content);
		// The watcher is added after setText, so the prefilled content does not trigger it; the
		// limit it is given is 140.
		Edit.addTextChangedListener(new SmartTextWatcher(context, Edit, 140));

		pd = new ProgressDialog(this);
		pd.setMessage("正在发送...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling only clears flag_btn_pressed. The send thread is not stopped, and its result
		// still arrives through the handler.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag_btn_pressed = false;
			}
		});

		// Created on the main thread, so its messages run there. Any exception thrown while
		// handling a message is swallowed.
		mProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					// Other codes are ignored.
					switch (msg.what) {
						case OPEN_DIALOG:
							if (pd != null)
								pd.show();
							break;
						case CLOSE_DIALOG:
							if (pd != null)
								pd.dismiss();
							break;
						case SHARE_SUCCESS:
							if(GenConstant.DEBUG){
								Log.e(TAG, "result=" + msg.obj);
							}
							// msg.obj carries the string returned by commitWeiboShare, which may
							// be empty.
							ShowResult((String)msg.obj);
							break;
						case SHARE_FAIL:
							Toast.makeText(WeiboSendActivity.this, "分享微博失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							break;
						case SHARE_NONETWORK:
							Toast.makeText(WeiboSendActivity.this, "网络服务异常，分享微博失败！", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				} catch (Exception e) {
				}
			}
		};
		// Needs bitmap from the decode above and the views from findViews, so it runs last.
		setImageInfo();
	}

	private void findViews() {
		titleBar=(GenTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("发送微博");
		Edit = (EditText) findViewById(R.id.Edit);
		btn_editpic = (Button)findViewById(R.id.btn_editimage);
		btn_editpic.setVisibility(View.GONE);

		//整个View
		lLContent = (LinearLayout) findViewById(R.id.lL_content);

		//发送微博的截图
		image = (ImageView) findViewById(R.id.img_screenshots);

		HardWare.setViewLayoutParams(image,0.203125,1.0);//图片
	}

	private void setListeners() {
		titleBar.setCurActivity(this);

		// The send action takes effect only while flag_btn_pressed is false, so a second tap
		// during a send is ignored.
		titleBar.setRightOperation("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GenConstant.DEBUG){
					Log.e(TAG, "flag_btn_pressed:::::" + flag_btn_pressed);
				}
				if (!flag_btn_pressed) {
					flag_btn_pressed = true;

					hideInput();

					// Tokens are reread on every press. A store cleared by ShowResult after a
					// "403" or "36" result therefore yields empty strings on the next send.
					if ("sina".equals(str_platform)) {
						SharedPreferences sharedPre = context.getSharedPreferences(
								"sina_token_info", Context.MODE_PRIVATE);
						str_sina_access_token = sharedPre.getString("sina_access_token", "");
					} else if ("tencent".equals(str_platform)) {
						SharedPreferences sharedPre = context.getSharedPreferences(
								"tencent_token_info", Context.MODE_PRIVATE);
						str_tencent_access_token = sharedPre.getString(
								"tencent_access_token", "");
						str_openid = sharedPre.getString("tencent_openid", "");
						str_openkey = sharedPre.getString("tencent_openkey", "");
					}

					try {
						// The network work runs off the main thread, and its results come back
						// only as mProgressHandler messages.
						new Thread(runnable_sendweibo).start();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private final Runnable runnable_sendweibo = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Without a network, OPEN_DIALOG is never sent; CLOSE_DIALOG and SHARE_NONETWORK
				// follow directly.
				if (HardWare.isNetworkAvailable(getApplicationContext())) {
					HardWare.sendMessage(mProgressHandler, OPEN_DIALOG);

					String str_result = "";
					// The text is read at send time, so edits made before pressing send are
					// included.
					String str_content = Edit.getText().toString();
					if(GenConstant.DEBUG){
						Log.e(TAG, "hasPicture:"+hasPicture +"FilePath"+ imgpath);
					}
					if ("sina".equals(str_platform)) {
						 str_result = RemoteServer.commitWeiboShare(
								(BaseApplication)getApplication(), str_content,
								str_sina_access_token , null ,null,hasPicture,imgpath,1,title,link);
					} else if ("tencent".equals(str_platform)) {
						str_result = RemoteServer.commitWeiboShare(
								(BaseApplication)getApplication(), str_content,
								str_tencent_access_token, str_openid, str_openkey,hasPicture,imgpath,2,title,link);
					}
					// CLOSE_DIALOG is queued before SHARE_SUCCESS, so the dialog is dismissed
					// before ShowResult toasts or finishes.
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					HardWare.sendMessage(mProgressHandler, SHARE_SUCCESS,str_result);
				} else {
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					HardWare.sendMessage(mProgressHandler, SHARE_NONETWORK);
				}
			} catch (Exception e) {
				// Any exception from the network check or the share call ends here as SHARE_FAIL.
				HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
				HardWare.sendMessage(mProgressHandler, SHARE_FAIL);
			}
		}
	};

	// 显示截图，并根据是否有图片设置按钮文本
	private void setImageInfo() {

			// For a screenshot, the bitmap decoded in onCreate is recycled and imgpath is decoded
			// again.
			if (isScreenShot && (bitmap!=null) && !bitmap.getBitmap().isRecycled()) {
				bitmap.getBitmap().recycle();
				bitmap = ImagesManager.decodeFile(imgpath, 1);
			}
			// hasPicture depends only on whether a bitmap exists. A null bitmap, from an invalid
			// path or a failed decode, leaves it false.
			if (bitmap != null) {
				hasPicture = true;
				image.setImageDrawable(bitmap);
			} else {
				hasPicture = false;
			}

		// 设置button文本
		if (hasPicture) {
			// btn_editpic is set to GONE in findViews, so this label is not shown.
			btn_editpic.setText("删除图片");
		} else {
			btn_editpic.setText("添加图片");
		}
	}

	private void deleteFile() {
	}

	/**
	 * 显示微博分享结果，成功则返回，失败则根据原因做出相应的提示
	 * 
	 * @param result
	 *            分享结果码
	 */
	private void ShowResult(String result) {
		if(GenConstant.DEBUG){
			Log.e(TAG, "result:::" + result);
		}
		// Codes are compared as strings. "0" closes the screen, "403" clears the Sina token store
		// and "36" the Tencent one, and "400" and "20019" show the repeat-send toast. Any other
		// value, including an empty string, shows the generic failure toast.
		if ("0".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "微博分享成功!",
					Toast.LENGTH_SHORT).show();
			deleteFile();
			finish();
		} else if ("254".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "网络服务异常,微博分享失败!",
					Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if ("255".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "微博分享失败!",
					Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if ("403".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "微博分享失败,请重新授权!",
					Toast.LENGTH_SHORT).show();
			SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info",
					Context.MODE_PRIVATE);
			sina_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("400".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "微博分享失败,请不要重复发送!",
					Toast.LENGTH_SHORT).show();
			flag_btn_pressed = false;
			return;
		} else if("36".equals(result)){
			Toast.makeText(WeiboSendActivity.this, "微博分享失败,请重新授权!",
					Toast.LENGTH_SHORT).show();
			SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info",
					Context.MODE_PRIVATE);
			tencent_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("20019".equals(result)) {
			Toast.makeText(WeiboSendActivity.this, "微博分享失败,请不要重复发送!",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(WeiboSendActivity.this, "微博分享失败!",
					Toast.LENGTH_SHORT).show();
		}
		// Reached for "0", "20019" and unknown codes; the other branches clear the flag themselves
		// before returning.
		flag_btn_pressed = false;
	}

	@Override
	protected void onDestroy() {
		try{
			// Recycles the image unless it is already recycled. The try also wraps
			// super.onDestroy, so a failure there is only printed.
			if((bitmap!=null) && !bitmap.getBitmap().isRecycled()){
				bitmap.getBitmap().recycle();
				bitmap=null;
			}
	
			super.onDestroy();
			input = null;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		
	}
	
	@Override
	protected void onResume() {
		if(GenConstant.DEBUG){
			Log.e(TAG, "WeiboSendActivity onResume");
		}
		super.onResume();
	}
}
