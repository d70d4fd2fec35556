/*
 * Shows the blackboard fragment full screen, with the titlebar hidden. getIntentData reads the
 * extras and fills defaults, and init passes them to AssisBlackBoardFragment as arguments under
 * the same keys. Back presses go to the fragment's exit instead of closing the activity directly.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.util.Validator;

// 工具：一块黑板

public class UtilBlackboardActivity extends GenFragmentActivity {

    private String mJurid;
    private int mType;
    private String mClid;
    
    String mRurid;
    int mUserRole;
    int mAsRole;
    boolean mCanEdit;
    
    UserInfo friend;
    AssisBlackBoardFragment mFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.general_layout_frame4;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mJurid = intent.getStringExtra("Jurid");
        // Defaults when extras are missing: Type 1, AsRole 3, UserRole 0 and CanEdit true.
        mType = intent.getIntExtra("Type", 1);
        mClid = intent.getStringExtra("Clid");
        mRurid = intent.getStringExtra("Rurid");
        // A missing or ineffective Rurid becomes "0", so the fragment always receives a value.
        if (!Validator.isEffective(mRurid)) mRurid = "0";
        // friend is null when the extra is absent and is passed on as is.
        friend = intent.getParcelableExtra(
                "User");
        
        mAsRole = intent.getIntExtra("AsRole", 3);
        mUserRole = intent.getIntExtra("UserRole", 0);
        
        mCanEdit = intent.getBooleanExtra("CanEdit", true);
        
    }

    @Override
    protected View findViews() {
        return null;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        tb_titlebar.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        mFragment = new AssisBlackBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Jurid", mJurid);
        bundle.putInt("Type", mType);
        bundle.putString("Clid", mClid);
        bundle.putString("Rurid", mRurid);
        bundle.putParcelable("User", friend);
        bundle.putInt("AsRole", mAsRole);
        bundle.putInt("UserRole", mUserRole);
        bundle.putBoolean("CanEdit", mCanEdit);
        mFragment.setArguments(bundle);
        transaction.add(R.id.general_fl_main, mFragment);
        // A failed commit is logged instead of crashing.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    public void onBackPressed() {
        // super is not called; closing is left to the fragment's exit(true).
        mFragment.exit(true);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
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
