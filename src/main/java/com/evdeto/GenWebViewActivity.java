/*
 * Hosts one web view fragment in the R.id.fl_content container. On creation it reads the launch
 * extras from the intent and copies them, under the same keys, into the arguments of a new
 * GenWebViewFragment. Back key presses are sent to that fragment's handler as a message instead of
 * closing the activity. All other keys get the default handling. The fragment field set during
 * creation is the one onKeyDown later talks to.
 */
package com.evdeto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.component.GenWebViewFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class GenWebViewActivity extends BaseFragmentActivity {
	private String TAG = "MbWebViewActivity";

	private String url;
	private String strTitle;
	/**
	 * Stays true when the launch intent has no "shouldClose" extra, because that default is passed
	 * to getBooleanExtra as well.
	 */
	private boolean shouldClose = true;

	private GenWebViewFragment fragment;
	
	private String str_share_content = "";
	private String str_weibo_platform = "";
	private boolean isScreenShot = false;
	private boolean isShowTitle = true;
	private String imgPath;
	boolean isshareurl=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleframelayout);
		getIntentData();
		addWebViewFragment();
	}
	
	/**
	 * Each value falls back to the default given to its getXxxExtra call. A missing string extra
	 * comes back as null, which replaces the "" initial value of the share fields.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			//取出启动参数，赋值给全局对象
			url = intent.getStringExtra("webview_url");
			strTitle = intent.getStringExtra("webview_title");
			shouldClose = intent.getBooleanExtra("shouldClose", true);
			
			str_share_content = intent.getStringExtra("share_content");
			str_weibo_platform = intent.getStringExtra("weibo_platform");
			isScreenShot = intent.getBooleanExtra("isScreenShot", false);
			isShowTitle = intent.getBooleanExtra("show_title", true);
			imgPath = intent.getStringExtra("imgPath");
			isshareurl=intent.getBooleanExtra("isshareurl", false);
		}
	}
	
	/**
	 * The Bundle keys match the ones read in getIntentData, so the fragment gets exactly the
	 * parameters this activity was launched with.
	 */
	private void addWebViewFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment = new GenWebViewFragment();
		Bundle bl = new Bundle();
		bl.putString("webview_url",url);
		bl.putString("webview_title", strTitle);
		bl.putBoolean("shouldClose", shouldClose);
		
		bl.putString("share_content", str_share_content);
		bl.putString("weibo_platform", str_weibo_platform);
		bl.putBoolean("isScreenShot", isScreenShot);
		bl.putString("imgPath", imgPath);
		bl.putBoolean("show_title", isShowTitle);
		bl.putBoolean("isshareurl", isshareurl);
		fragment.setArguments(bl);
		// replace removes any fragment already in fl_content, so only one web view fragment is
		// attached.
		fragmentTransaction.replace(R.id.fl_content, fragment);
		try {
			// commitAllowingStateLoss lets the commit go ahead even after the activity state has
			// been saved. Any exception from the commit is ignored.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e2) {
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(GenConstant.DEBUG)
			Log.e(TAG, "onKeyDown");
		boolean isIntercept = false;
		if (keyCode ==  KeyEvent.KEYCODE_BACK){
			// let the web view fragment handle the back key
			HardWare.sendMessage(fragment.getHandler(), MessageConstant.OnKeyDown);
			// Returning true stops the default back handling from finishing the activity, so the
			// fragment alone decides what back does.
			isIntercept = true;
	    }else{
	    	isIntercept = super.onKeyDown(keyCode, event);
	    }
		return isIntercept;
	}
}
