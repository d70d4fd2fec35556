/*
 * Shows the service terms as a web page: the title comes from a string resource, web type 2401
 * goes to GenHtmlActivity, and a progress bar is requested.
 */
package com.evdeto.user;

import android.os.Message;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenHtmlActivity;

public class TermsWebActivity extends GenHtmlActivity {

	@Override
	protected String getTitleStr() {
		return getString(R.string.server_terms);
	}
	
	@Override
	protected int getWebType() {
		return 2401;
	}
	
	@Override
	protected boolean willShowProgressBar() {
		return true;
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
