package com.zenvitor.library.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

public class GenURLSpan extends URLSpan{
	private String mUrl;
	
	public GenURLSpan(String url){
		super(url);
		mUrl = url;
	}
	
	@Override
	public void onClick(View widget){
		final Context context = widget.getContext();
		
		// The unprefixed mUrl is passed on even when only the prefixed form passed the check.
		if(mUrl != null && (Validator.IsUrl2(mUrl) || Validator.IsUrl2("http://" + mUrl))){
			HardWare.startGenWebView(context, mUrl, "");
		}
		else{
			try{
				super.onClick(widget);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
