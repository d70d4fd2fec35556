/*
 * A bare button dialog with no main view, listeners or init steps; all three button callbacks
 * return true.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;

public class GenTextDialog extends GenButtonDialog {

    /**
     * Defaults to the Dialog_Fullscreen theme with null info. The base constructor is called
     * without a gravity argument.
     */
    public GenTextDialog(Context context) {
        this(context, R.style.Dialog_Fullscreen, null);
    }

    public GenTextDialog(Context context, int theme, Object info) {
        super(context, theme, info);
    }

    @Override
    public boolean onClickFirstBtn() {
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

    /**
     * Returning null means the base dialog gets no custom main content.
     */
    @Override
    protected View inflaterMainView(LayoutInflater inflater) {
        return null;
    }
    
    @Override
    protected void setListener() {
        
    }

    @Override
    protected void init() {
        
    }
}
