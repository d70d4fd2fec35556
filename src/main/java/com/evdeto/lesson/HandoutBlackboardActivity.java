/*
 * Hosts a single HandoutBlackboardFragment with the title bar hidden, passing it the class id,
 * handout and list position received in the intent. Back presses go to the fragment's exit(true),
 * which decides whether to prompt for saving before the activity finishes.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenFragmentActivity;

public class HandoutBlackboardActivity extends GenFragmentActivity {

	private String mClid;
	private CategoryInfo mHandout;
	private int mPosition;
	HandoutBlackboardFragment mFragment;
	@Override
	protected int getLayoutResID() {
		return R.layout.general_layout_frame4;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mClid = intent.getStringExtra("Clid");
		mHandout = intent.getParcelableExtra("Handout");
		// Position defaults to -1 when the caller supplies none; the fragment hands it back
		// unchanged in its result intent.
		mPosition = intent.getIntExtra("Position",-1);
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
		FragmentTransaction ft = getSupportFragmentManager()
			.beginTransaction();
		mFragment = new HandoutBlackboardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Clid", mClid);
		bundle.putParcelable("Handout", mHandout);
		bundle.putInt("Position", mPosition);
		mFragment.setArguments(bundle);
		ft.add(R.id.general_fl_main, mFragment);
	    try {
	      // Exceptions from the commit are caught and logged rather than crashing init.
	      ft.commit();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back only closes the activity through the
		// fragment's exit path.
		mFragment.exit(true);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
