/*
 * Reuses the class edit screen as it is, except that init hides the type row and its alert text.
 */
package com.evdeto.user.teacher;

import android.view.View;

public class MTutorClassEditActivity extends ClassEditActivity {
    
    
    @Override
    protected void init() {
        super.init();
        ll_type.setVisibility(View.GONE);
        tv_alert.setVisibility(View.GONE);
    }
}
