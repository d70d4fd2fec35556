/*
 * An HTML activity configured entirely from the intent extras "url", "content" and "title". It
 * uses web type 0, shows no progress bar, and its dialog hooks return false.
 */
package com.zenvitor.library.commom.component;

import android.content.Intent;
import android.os.Message;

public class GenSmartHtmlActivity extends GenHtmlActivity {
    /**
     * The initial "" is replaced in getIntentData; getStringExtra returns null when the "title"
     * extra is absent.
     */
    String mTitle = "";

    @Override
    protected String getTitleStr() {
        return mTitle;
    }
    
    @Override
    protected int getWebType() {
        return 0;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        this.mUrl = intent.getStringExtra("url");
        this.mContent = intent.getStringExtra("content");
        this.mTitle = intent.getStringExtra("title");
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
