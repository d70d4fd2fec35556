/*
 * Shows the help page in the library's HTML screen, with the user_help title, web type 2402 and
 * the progress bar turned off.
 */
package com.evdeto.user;

import android.os.Message;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenHtmlActivity;

public class HelpWebActivity extends GenHtmlActivity{

	@Override
	protected String getTitleStr() {
		return getString(R.string.user_help);
	}

	@Override
	protected int getWebType() {
		return 2402;
	}

	@Override
	protected boolean willShowProgressBar() {
		return false;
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
