/*
 * Hosts a PlayBlackBoardFragment over a transparent layout. getIntentData reads qaid, vectorurl
 * and audiourl, and init hides the title bar and adds the fragment to general_main with those
 * three values as its arguments. Everything after that is left to the fragment, since this
 * activity ignores search results and other callbacks and shows no dialogs.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;

public class PlayBlackBoardActivity extends GenFragmentActivity {
    String mQaid,mVectorurl,mAudiourl;
    PlayBlackBoardFragment mFragment;
    @Override
    protected int getLayoutResID() {
        return R.layout.gc_board_transparent;
    }

    @Override
    protected void getIntentData(Intent mIntent) {
        // Any missing extra is stored as null and forwarded to the fragment as it is.
        mQaid=mIntent.getStringExtra("qaid");
        mVectorurl=mIntent.getStringExtra("vectorurl");
        mAudiourl=mIntent.getStringExtra("audiourl");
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment=new PlayBlackBoardFragment();
        Bundle bundle=new Bundle();
        bundle.putString("qaid", mQaid);
        bundle.putString("vectorurl", mVectorurl);
        bundle.putString("audiourl", mAudiourl);
        mFragment.setArguments(bundle);
        transaction.add(R.id.general_main, mFragment);
        try {
            // A commit that throws is only logged, leaving the screen without its fragment.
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
        // Back keeps the default behavior and closes the screen.
        super.onBackPressed();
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
