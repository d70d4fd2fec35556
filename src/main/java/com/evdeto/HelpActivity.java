/*
 * Shows a set of help images in a banner for the help type given in the "HelpImageType" extra,
 * which defaults to 1, the startup type. HelpImageManager decides whether the images still need
 * showing and supplies their drawable ids. After they are added, the show flag is cleared, so they
 * appear once. For the startup type, the last-page click, flip end and back all go through
 * startMain, which opens MainActivity and asks the handler to finish this activity and
 * StartupActivity. For other types, click, flip end and back simply finish. onDestroy frees the
 * banner's cached bitmaps for the shown ids.
 */
package com.evdeto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evdeto.HelpImageManager.HelpImageType;
import com.evdeto.banner.GenBannerBar;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class HelpActivity extends Activity {
	
	/**
	 * Points to the most recently created instance; it is assigned at the start of onCreate.
	 */
	public static HelpActivity instance = null;
	
	private GenBannerBar bannerBar;
	private Handler mHandler;
	String TAG = "HelpActivity";
	
	int curHelpImageType = -1;  // 1为启动时跳入
	int[] helpDrawableRes;
	@Override
	public void onCreate(Bundle savedInstanceState){
		instance = this;
		curHelpImageType = this.getIntent().getIntExtra("HelpImageType", 1);
		// The theme is set before super.onCreate so the fullscreen, no-title style applies to the
		// window being created.
		if(HelpImageType.StartUp == curHelpImageType){
			this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);	
		}
		super.onCreate(savedInstanceState);
		// CLOSE_DLG finishes this activity and, if it still exists, StartupActivity. Exceptions
		// raised while handling are ignored.
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				try{
					super.handleMessage(msg);
					switch(msg.what){
					case CLOSE_DLG:
						finish();
						if(StartupActivity.instance != null){
							StartupActivity.instance.finish();
						}
						break;
					default:
						break;
					}
				}catch(Exception e){}
			}
		};
	    HelpImageManager imagemanager = HelpImageManager.getInstance(this);
	    // When nothing is to be shown, startup mode goes straight to the main screen and any other
	    // mode just closes. helpDrawableRes stays null on these paths, so onDestroy skips freeing
	    // bitmaps.
	    if(!imagemanager.isNeededShow(curHelpImageType)){   // 不需要显示了
	    	if(HelpImageType.StartUp == curHelpImageType){
	    		this.startMain();
	    	}else{
	    		this.finish();
	    	}
	    	return ;
	    }else{
	    	helpDrawableRes = imagemanager.getImageHelpResByType(curHelpImageType);
	    	if(helpDrawableRes == null){
		    	// The same exit applies when the show flag is set but no ids are registered for
		    	// this type.
		    	if(HelpImageType.StartUp == curHelpImageType){
		    		this.startMain();
		    	}else{
		    		this.finish();
		    	}
		    	return ;
	    	}
	    }
		
		setContentView(R.layout.help_activity);
		bannerBar = (GenBannerBar)findViewById(R.id.fullscreen_bannerbar);
		bannerBar.init(true, false, false, false, true);
		// The callback choice decides whether leaving the pages opens MainActivity or only closes
		// this screen.
		if(HelpImageType.StartUp == curHelpImageType){
			bannerBar.setCallback(startMainCallback);
		}else{
			bannerBar.setCallback(defaultCallback);
		}
		
		int size = helpDrawableRes.length;
		for(int i=0;i<size;i++){
			bannerBar.addViewByDrawableId(helpDrawableRes[i]);
		}
		
		bannerBar.show();
		
		// Removing the flag makes isNeededShow return false on later launches, until
		// HelpImageManager registers the images again.
		imagemanager.clearShow(curHelpImageType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(GenConstant.DEBUG)
			Log.d(TAG, "onResume");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(GenConstant.DEBUG)
			Log.d(TAG, "onDestroy");
		// Each drawable the banner loaded is released by its resource id.
		if(helpDrawableRes != null){
			int size = helpDrawableRes.length;
			for(int i=0;i<size;i++){
				bannerBar.freeCacheBitmapByResId(helpDrawableRes[i]);
			}
		}
		helpDrawableRes = null;
	}
	
	/**
	 * This is the message code sent by startMain and matched in the handler.
	 */
	final private int CLOSE_DLG = 1;

	protected GenBannerBar.BannerBarCallback defaultCallback = new GenBannerBar.BannerBarCallback(){
		@Override
		public void onClick(GenBannerBar bannerBar, View currentView,
				int currentPos) {
			finish();
		}
		@Override
		public void onSelected(GenBannerBar bannerBar, View currentView,
				int currentView_index) {
		}
        
		@Override
		public void onFlipEnd(GenBannerBar bannerBar) {
			finish();
		}

		@Override
		public int getFlipTime(GenBannerBar bannerBar,int index) {
			// Every page gets 60 here, compared with 5 in the startup callback.
			return 60;
		}
	};
	
	protected GenBannerBar.BannerBarCallback startMainCallback = new GenBannerBar.BannerBarCallback(){
		@Override
		public void onClick(GenBannerBar bannerBar, View currentView,
				int currentPos) {
			if(helpDrawableRes!= null){
				// Only a click on the last page starts the main screen; with five images that is
				// position 4.
				if((helpDrawableRes.length-1) == currentPos){
					startMain();
				}
			}
		}

		@Override
		public void onSelected(GenBannerBar bannerBar,
				View currentView, int currentView_index) {
		}

		@Override
		public void onFlipEnd(GenBannerBar bannerBar) {
			startMain();
		}

		@Override
		public int getFlipTime(GenBannerBar bannerBar,int index) {
			return 5;
		}
	};
	
	/**
	 * CLOSE_DLG is sent through the handler, which finishes this activity and StartupActivity
	 * while MainActivity is being started.
	 */
	private void startMain(){
		HardWare.sendMessage(mHandler, CLOSE_DLG);
		Intent intent = new Intent();
		intent.setClass(HelpActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed(){
		// Back mirrors the end-of-pages behaviour: startup mode continues to the main screen,
		// other modes close.
		if(HelpImageType.StartUp == curHelpImageType){
    		this.startMain();
    	}else{
    		this.finish();
    	}
	}
}
