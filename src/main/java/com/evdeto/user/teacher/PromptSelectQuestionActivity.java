/*
 * Holds a single GenHtmlTextView, with JavaScript turned on, inside the fl_main container between
 * an up button and a next button. It reads no intent data and handles no data replies or
 * callbacks.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenHtmlTextView;

public class PromptSelectQuestionActivity extends GenFragmentActivity {
	private FrameLayout fl_main;
	private Button btn_up, btn_next;
	private GenHtmlTextView htv_html;

	@Override
	protected int getLayoutResID() {
		return R.layout.prompt_select_question;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected View findViews() {
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		// The container is cleared before the HTML view is added. If findViews runs again, the
		// reused htv_html is first detached and can be added without a second parent.
		fl_main.removeAllViews();
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_next = (Button) findViewById(R.id.btn_next);
		if(htv_html == null){
			htv_html = new GenHtmlTextView(mContext);
			// The try keeps a failure while changing the settings from stopping the rest of the
			// view setup.
			try{
				htv_html.getSettings().setJavaScriptEnabled(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		fl_main.addView(htv_html);
		return null;
	}

	@Override
	protected void setListener() {
		btn_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
