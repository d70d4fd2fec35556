/*
 * Hosts the teaching-material grid fragment for lesson mClid outside a live lesson. The "ops"
 * extra sets the flow: with 1 or 3 the back button is hidden and ignored, and the titlebar's right
 * action reads jump until the fragment reports a change, then done. Pressing it always finishes
 * this activity, and with ops 3 first opens the lesson viewer as role 3 in recording mode.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.util.Validator;

// 老师教辅

public class TeachingAssisActivity extends GenFragmentActivity {

    private String mClid;
    /**
     * Defaults to 0 when the extra is missing, which keeps the normal back behavior.
     */
    private int mOps = 0;
    TeachingAssisGridFragment mFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.general_layout_frame4;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mClid = intent.getStringExtra("clid");
        mOps = intent.getIntExtra("ops", 0);
    }

    @Override
    protected View findViews() {
        return null;
    }

    @Override
    protected void setListener() {
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ops 3 goes on to the lesson viewer; ops 1 just closes this screen.
                if (3 == mOps) {
                    Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
                    intent.putExtra("Clid", mClid);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("AsRole", 3);
                    intent.putExtra("IsRecordNow", true);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.teaching_assis_material));
        // In the guided flows (ops 1 or 3) the user leaves only through the right action, which
        // first reads jump.
        if (1 == mOps || 3 == mOps) {
            tb_titlebar.setLeftOperationVisible(false);
            tb_titlebar.setRightOperation(getString(R.string.jump));
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        mFragment = new TeachingAssisGridFragment();
        Bundle bundle = new Bundle();
        // Clid is passed only when it is effective; otherwise the fragment gets no lesson id.
        if (Validator.isEffective(mClid)) {
            bundle.putString("Clid", mClid);
        }
        // Tells the grid fragment it runs outside a lesson.
        bundle.putBoolean("NotInLesson", true);
        mFragment.setArguments(bundle);
        mFragment.setOnTeachingAssisChangedListener(new TeachingAssisGridFragment.OnTeachingAssisChangedListener() {
            @Override
            public void onAssisChanged(int intentType, Object obj) {
                // Once any material changes, the right action switches from jump to done.
                if (1 == mOps || 3 == mOps) {
                    tb_titlebar.setRightOperation(getString(R.string.done));
                }
            }
        });
        transaction.add(R.id.general_fl_main, mFragment);
        // A failed commit is logged instead of crashing the activity.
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
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onBackPressed() {
        // With ops 1 or 3 the back press is dropped, so the user leaves through the titlebar's
        // right action instead.
        if (1 == mOps || 3 == mOps) {
            
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
