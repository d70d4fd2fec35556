/*
 * Configures the library HTML screen: web type 2404, a title read from the open_persmission_help
 * string resource, no progress bar, and false from both dialog hooks for every message.
 */
package com.evdeto.lesson;

import android.os.Message;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenHtmlActivity;
import com.zenvitor.library.util.HardWare;

public class PersmissionHtmlActivity extends GenHtmlActivity {
    @Override
    protected int getWebType() {
        return 2404;
    }

    @Override
    protected String getTitleStr() {
        return HardWare.getString(mContext, R.string.open_persmission_help);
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
