/*
 * Shows a web page inside a dialog with one button. inflaterMainView creates the GenHtmlTextView
 * with JavaScript turned on. init then hides the title and separator lines, shows only the first
 * button and loads the page chosen by mWebType.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenHtmlTextView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.Validator;

/**
 * 显示网页内容的对话框
 * 
 *
 */
public class SmartHtmlDialog extends GenButtonDialog {
	
	GenHtmlTextView htmltextview;
	
	/**
	 * Page selector passed to RemoteServer.getWebUrl. A value of 0 or less means no URL is
	 * fetched.
	 */
	int mWebType=0;

	public SmartHtmlDialog(Context context,int webtype) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER,
				null);
		mWebType=webtype;
	}

	@Override
	public boolean onClickFirstBtn() {
		// This is the only visible button. It reports true with no payload.
		if(mCallback != null)
			mCallback.onDialogCallback(true,null);
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}
	
	protected View inflaterMainView(LayoutInflater inflater){
		htmltextview = new GenHtmlTextView(mContext);
		try{
			// Enabling scripts is wrapped in try, so a failure only prints the trace and the view
			// is still returned.
			htmltextview.getSettings().setJavaScriptEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return htmltextview;
	}
	

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
		setDialogBackground(R.drawable.shape_re_r10_c11);
		
		setDialogPading(0, 10, 0, 10);
		
		tv_title.setVisibility(View.GONE);
		
		v_title_line.setVisibility(View.GONE);

		v_message_line.setVisibility(View.GONE);

		setMessageColor(mContext.getResources().getColor(R.color.color_9));

		setMessageSize(14);

		setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);

		setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);

		setFirstText(mContext.getString(R.string.i_know));

		setButtonTextColorResId(R.color.color_11);
		
		// The URL is fetched only for a positive mWebType and is loaded only when
		// Validator.isEffective accepts it. htmltextview must already exist from inflaterMainView,
		// because it is assigned nowhere else.
		String url="";
		
		if(mWebType > 0)
			url= RemoteServer.getWebUrl(mContext,mWebType);
			

		if(Validator.isEffective(url))
			htmltextview.loadUrl(url);
		
	}

}
