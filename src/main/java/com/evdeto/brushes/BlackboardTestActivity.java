/*
 * Shows the main_blackboard_test layout with a SimpleBlackBoradView and recycles that view when
 * the activity is destroyed. The other base-class hooks do nothing.
 */
package com.evdeto.brushes;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;

public class BlackboardTestActivity extends GenFragmentActivity {
	SimpleBlackBoradView sbv_blackboard;

	@Override
	protected int getLayoutResID() {
		return R.layout.main_blackboard_test;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		sbv_blackboard = (SimpleBlackBoradView) findViewById(R.id.test_sbv_blackboard);
		return null;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {

	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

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
	protected void onDestroy() {
		super.onDestroy();
		// sbv_blackboard is assigned only in findViews, so this line relies on findViews having
		// run. super.onDestroy runs first, and the view is recycled after it.
		sbv_blackboard.recycle();
	}
}
