/*
 * Base activity that fills the general layout's FrameLayout with a single GenHtmlTextView, then
 * sets the title and loads content from subclass hooks. findViews returns null, so the parent
 * finds the title bar in the activity layout. init loads a URL from RemoteServer when getWebType()
 * is positive, and then loads mContent if Validator accepts it.
 */
package com.zenvitor.library.commom.component;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenHtmlTextView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.Validator;

public abstract class GenHtmlActivity extends GenFragmentActivity {
	FrameLayout fl_main;
	GenHtmlTextView htv_html;
	String mUrl;
	String mContent = "";

	@Override
	protected int getLayoutResID() {
		return R.layout.general_layout;
	}

	@Override
	protected View findViews() {
		fl_main = (FrameLayout) findViewById(R.id.general_main);
		// The frame is cleared first, so a repeated findViews call leaves only one copy of the
		// html view.
		fl_main.removeAllViews();
		// The html view is created once and reused if findViews runs again.
		if (htv_html == null) {
			htv_html = new GenHtmlTextView(mContext);
			if (willShowProgressBar()) {
				LayoutInflater inflater2 = LayoutInflater.from(mContext);
				ProgressBar pb_hor = (ProgressBar) inflater2.inflate(
						R.layout.general_progressbar_hor, null);
				ProgressBar progress = (ProgressBar) pb_hor
						.findViewById(R.id.genneral_pb_hor);
				htv_html.setProgressBar(progress);
			}
			try {
				htv_html.getSettings().setJavaScriptEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fl_main.addView(htv_html);
		// Returning null is enough because the layout id is positive and the title bar is found in
		// the activity.
		return null;
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getTitleStr());
		// When getWebType() is 0 or less, mUrl stays whatever a subclass assigned, or null.
		if(getWebType() > 0){
			mUrl = RemoteServer.getWebUrl(mContext, getWebType());
		}
	
		if (Validator.isEffective(mUrl)) {
			htv_html.loadUrl(mUrl);
		}
		// When both are effective, the URL loads first and the content load follows it.
		if (Validator.isEffective(mContent)) {
			htv_html.loadContent(mContent);
		}
	}

	protected abstract int getWebType();

	protected abstract String getTitleStr();

	protected abstract boolean willShowProgressBar();

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}


}
