/*
 * Hosts one lesson-question fragment in a frame layout. getIntentData reads the role and class id,
 * then init picks the teacher fragment when the role is 3 and the student fragment otherwise,
 * passes the id to it as arguments and adds it to general_fl_main. The back key is swallowed, so
 * the screen cannot be closed with it.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;

public class LessonQuestionFragmentActivity extends GenFragmentActivity {
    AbstractLessionQuestionFragment mFragment;
    private String mClid;
    private int mAsRole;
    @Override
    protected int getLayoutResID() {
        return R.layout.general_layout_frame4;
    }

    @Override
    protected void getIntentData(Intent mIntent) {
        // A missing AsRole extra defaults to 1, which takes the student branch in init.
        mAsRole=mIntent.getIntExtra("AsRole", 1);
        mClid=mIntent.getStringExtra("Clid");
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
        tb_titlebar.setTitle(mAsRole==3?getString(R.string.student_question):getString(R.string.question_online));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only role 3 gets TeacherLessonQuestionFragment; every other value, including the default
        // 1, gets the student one, matching the title chosen above.
        if(3==mAsRole){
            mFragment=new TeacherLessonQuestionFragment();
        }else {
            mFragment=new StudentLessonQuestionFragment();
        }
        Bundle bundle=new Bundle();
        bundle.putString("Clid", mClid);
        bundle.putBoolean("showtitle", false);
        bundle.putBoolean("SinglePage", true);
        mFragment.setArguments(bundle);
        transaction.add(R.id.general_fl_main, mFragment);
        try {
            // If commit throws, the stack trace is printed and the screen stays without its
            // fragment.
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
       return;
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
