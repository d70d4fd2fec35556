/*
 * Hosts a PaperListFragment, passing it the Type, Grid, Coid and Gcmtid extras from the launching
 * intent. The title bar appears only when a title was passed.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.util.Validator;

public class PaperLibFragmentActivity extends GenFragmentActivity {

	int mType;
	String mGrid;
	String mCoid;
	String mGcmtid;
	String mTitle;
	PaperListFragment mFragment;
	boolean mCache;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.general_layout_frame4;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Type defaults to 0 when the extra is absent; missing string extras come back null and
		// are passed on as they are.
		mType = intent.getIntExtra("Type", 0);
		mGrid = intent.getStringExtra("Grid");
		mCoid = intent.getStringExtra("Coid");
		mGcmtid = intent.getStringExtra("Gcmtid");
		mTitle = intent.getStringExtra("title");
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
		// An empty or missing title hides the title bar entirely instead of leaving it blank.
		if(Validator.isEffective(mTitle)){
			tb_titlebar.setVisibility(View.VISIBLE);
			tb_titlebar.setTitle(mTitle);
		}else{
			tb_titlebar.setVisibility(View.GONE);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		mFragment = new PaperListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("Type", mType);
		bundle.putString("Grid", mGrid);
		bundle.putString("Coid", mCoid);
		bundle.putString("Gcmtid", mGcmtid);
		mFragment.setArguments(bundle);
		// The fragment is added to the general_fl_main container. A commit that throws is caught
		// and only printed, which leaves the frame empty.
		transaction.add(R.id.general_fl_main, mFragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int searchType, Object obj) {
	}

	@Override
	protected void onOtherCallback(int dataType, int arg1, int arg2, Object obj) {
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
