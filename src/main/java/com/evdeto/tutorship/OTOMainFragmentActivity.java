/*
 * Hosts a TeacherIndexFragment as the whole screen. onCreate reads the launch intent's extras and
 * copies them into the fragment's argument bundle, along with a fromotobutton flag that is always
 * true. It then swaps the fragment into the general_main container. The back key goes to the
 * fragment first, and the activity's result is set before that.
 */
package com.evdeto.tutorship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.evdeto.R;
import com.evdeto.teacher.TeacherIndexFragment;
import com.zenvitor.library.commom.view.GenTitleBar;

public class OTOMainFragmentActivity extends FragmentActivity {

	private TeacherIndexFragment fragment;
	private String Jurid;
	private String ChildName;
	private boolean fromexampaper;
	private String grid, coid, ppid,ppname;//需要传入的年级，课程id，评评id，评评名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_layout);
		GenTitleBar mTitleBar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		// The shared general_layout contains a title bar, which this screen hides.
		mTitleBar.setVisibility(View.GONE);
		// Absent extras stay null, and fromexampaper stays false; these values are passed on to
		// the fragment unchanged.
		if(getIntent() != null){
			Jurid = getIntent().getStringExtra("Jurid");
			ChildName = getIntent().getStringExtra("ChildName");
			fromexampaper = getIntent().getBooleanExtra("fromexampaper", false);
			grid = getIntent().getStringExtra("grid");
			coid = getIntent().getStringExtra("coid");
			ppid = getIntent().getStringExtra("ppid");
			ppname = getIntent().getStringExtra("ppname");
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new TeacherIndexFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromotobutton", true);
		args.putBoolean("fromexampaper", fromexampaper);
		args.putString("grid", grid);
		args.putString("coid", coid);
		args.putString("ppid", ppid);
		args.putString("ppname", ppname);
		args.putString("Jurid", Jurid);
		args.putString("ChildName", ChildName);
		fragment.setArguments(args);
		transaction.replace(R.id.general_main, fragment);
		try {
			// commitAllowingStateLoss lets the transaction go through even after state has been
			// saved. An exception here is only printed, which leaves the container empty.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The OK result with finishActivity=true is set before the fragment is asked, so the
		// caller gets it on every back press, whether or not the activity then closes.
		if (KeyEvent.KEYCODE_BACK == keyCode && fragment != null) {
			Intent intent = new Intent();
			intent.putExtra("finishActivity", true);
			setResult(Activity.RESULT_OK, intent);
			boolean res = fragment.onBackPressed();
			// When the fragment returns false, super.onKeyDown is skipped, so the activity's
			// default back handling does not run for this press.
			if(!res)
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
