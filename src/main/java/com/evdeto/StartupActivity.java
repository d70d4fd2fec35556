/*
 * Splash screen: it loads the startup layout, hides the app-info block, fills the version label,
 * and then waits two seconds before choosing the next screen. If GenConfigure still reports the
 * startup help as due, loadHelp opens HelpActivity with help category 1 and clears that flag, so
 * later launches skip it. Otherwise MainActivity is opened and this screen finishes. The static
 * instance field is set in init, before the timer is scheduled.
 */
package com.evdeto;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.util.GenConfigure;

import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends GenFragmentActivity {
	public  static  StartupActivity instance;
	
	private GenImageView iv_dist;
	private GenImageView iv_welcome;
	private LinearLayout lL_appinfo;
	private TextView tv_version;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.main_startup_activity;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected View findViews() {
		iv_dist 		= (GenImageView) findViewById(R.id.giv_dist);
		
		iv_welcome		= (GenImageView) findViewById(R.id.giv_welcome);
		lL_appinfo      = (LinearLayout)findViewById(R.id.ll_appinfo);
		lL_appinfo.setVisibility(View.GONE);
		
		tv_version = (TextView)findViewById(R.id.tv_version);
		
		tv_version.setText("V4.9.0");
		
		return null;
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	protected void init() {
		instance = this;
		final Timer timer = new Timer();
		// The task fires once after 2000 ms on the Timer's own thread, not the main thread. The
		// cancel call then ends that thread, since no other task is scheduled on this Timer.
		timer.schedule(new TimerTask() {
			public void run() {
				startNext();
				timer.cancel();
			}
		}, 2000);
	}
	
	
	@Override
	protected void onSearchFinised(int dataType, int totalCounts, Object results) {
	}
	
	@Override
	protected void onOtherCallback(int requestID, int action, int dataType, Object data) {
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	private void startNext() {
		// When the help screen was launched, this screen is left open rather than finished, and
		// MainActivity is not started from here.
		if (!loadHelp(1)) {
			Intent intent = new Intent();
			intent.setClass(StartupActivity.this, MainActivity.class);
			startActivity(intent);
			StartupActivity.this.finish();
		}
	}

	/**
	 * 判断是不是显示加载助手页面
	 * @param category 指第几类的帮助提示
	 */
	protected boolean loadHelp(int category) {
		boolean startNext = false;
		if (GenConfigure.isStartupUIShow(this)) {
			Intent i = new Intent(this, HelpActivity.class);
			i.putExtra("HelpImageType", category);
			startActivity(i);
			GenConfigure.setStartupUIShow(this, false);
			// true tells startNext that help was shown. A false return, meaning the flag was
			// already cleared, sends the user straight on to MainActivity.
			startNext = true;
		}
		return startNext;
	}
}
