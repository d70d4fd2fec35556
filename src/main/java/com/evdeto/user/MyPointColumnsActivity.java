/*
 * Shows point categories as swipeable tabs, each backed by a MyPointListFragment. The base column
 * activity fetches categories with data type 1237, and on success each tab label gets the
 * category's value on a second line. A buy button at the bottom opens BuyPointActivity. The title
 * depends on the user's role and can be updated by notifications in onOtherCallback. getHandler
 * exposes the activity's handler to other objects.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenColumnActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConfigure;

import java.util.Map;

public class MyPointColumnsActivity extends GenColumnActivity {
	String mJurid,mPoint = "";
	int mFromType;
	Button btn_buy;
    public interface FromButtonType {
    	int ClickPoint = 0;
    	int ClickAward = 1;
    	int ClickIntegral = 2;
    	int ClickRedEnvGreeting = 3;
    	int ClickMyCconpons = 4;
    }

    @Override
	protected void getIntentData(Intent intent) {
	    super.getIntentData(intent);
		mJurid = intent.getStringExtra("Jurid");
		mPoint = intent.getStringExtra("Point");
		mFromType = intent.getIntExtra("FromType", 0);
    }

    @Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
	    return null;
    }
    
    @Override
    protected View inflateBottomView(LayoutInflater inflater, View root) {
    	// btn_buy is assigned only here, so setListener depends on this view having been inflated
    	// first.
    	View footView = inflater.inflate(R.layout.gc_button,null);
    	btn_buy = (Button) footView.findViewById(R.id.gc_btn_button);
    	btn_buy.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
    	btn_buy.setText(getString(R.string.buy_point));
    	return footView;
    }

    @Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
	    return null;
    }

    @Override
	protected boolean isPagerCanScroll() {
	    return true;
    }

    @Override
	protected int getCategoryDataType() {
	    return 1237;
    }

    @Override
	protected Map<String, Object> getCategoryOtherArgs() {
	    return null;
    }

    @Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
	    // Labels change only when the error code is "0". For example, name "A" with value "30"
	    // becomes the two-line tab "A\n30".
	    if ("0".equals(categorySheet.getErrCode())) {
	    	for(int i=0;i<categorySheet.size();i++){
	    		CategoryInfo category = categorySheet.getItem(i);
	    		category.setName(category.getName() + "\n" + category.getValue());
	    	}
	    }
    }

    @Override
	protected int getTabLayoutResId() {
	    return R.layout.user_point_tab_item;
    }

    @Override
	protected int getTabTextViewResId() {
	    return R.id.tv_tab;
    }

    @Override
	protected int getTabType() {
	    return 1;
    }

    @Override
	protected Fragment createFragment(CategoryInfo category) {
	    // Each tab's fragment receives the account jurid, the category's type, and the category's
	    // value as MaxPoint.
	    Fragment fragment = new MyPointListFragment();
	    Bundle b = new Bundle();
	    b.putString("Jurid", mJurid);
	    b.putInt("Type", category.getType());
	    b.putString("MaxPoint", category.getValue());
	    fragment.setArguments(b);
	    return fragment;
    }

    @Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex) {
    }

    @Override
    protected void onViewPageUnselected(
    		Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {
    }
    
    @Override
    protected void setListener() {
    	btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BuyPointActivity.class);
				startActivity(intent);
			}
		});
    }

    @Override
	protected void init() {
    	// Teachers see the remaining points passed in the "Point" extra, and everyone else sees a
    	// fixed title.
    	if(GenConfigure.getUserRole(mContext) == UserInfo.Role.Teacher){
    		tb_titlebar.setTitle(getString(R.string.gpoint_remaining_) + mPoint);
    	}else{
    		tb_titlebar.setTitle(getString(R.string.my_point));
    	}
    }

    @Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
    	if(MessageConstant.NotifyDataSetChanged == what){
    		// Code 10000 re-fetches the categories. Code 10008 sets the title from the result
    		// string minus its last two characters, so "150.0" shows as "150". The string must be
    		// at least two characters long.
    		if(10000 == arg1){
    			startGetCategory();
    		}else if(10008 == arg1){
    			String pointstr = (String) result;
    			tb_titlebar.setTitle(getString(R.string.gpoint_remaining_) + pointstr.substring(0, pointstr.length()-2));
    		}
        }
    }

    @Override
	protected boolean showDialog(Message msg) {
	    return false;
    }

    @Override
	protected boolean closeDialog(Message msg) {
	    return false;
    }

	/**
	 * Gives outside code the handler that this activity's callbacks are driven by.
	 */
	public Handler getHandler(){
		return mHandler;
	}

}
