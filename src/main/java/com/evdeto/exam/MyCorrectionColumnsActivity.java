/*
 * Shows the teacher's correction screen as tabbed columns. The base column activity loads the
 * categories with data type 1427 and no extra arguments from this screen. It draws each tab from
 * question_columns_tab_item and asks createFragment for one page per category. Each page is a
 * MyCorrectionListFragment with an empty argument bundle; beyond that, the screen only sets its
 * title and adds no top, bottom or extra views.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.commom.component.GenColumnActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class MyCorrectionColumnsActivity extends GenColumnActivity {

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected View inflateTopView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    protected View inflateBottomView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View view) {
        return null;
    }

    /**
     * Lets the pager be swiped between tabs.
     */
    @Override
    protected boolean isPagerCanScroll() {
        return true;
    }

    @Override
    protected int getCategoryDataType() {
        return 1427;
    }

    @Override
    protected Map<String, Object> getCategoryOtherArgs() {
        // A fresh empty map, so this screen adds no arguments of its own to the category request.
        return new HashMap<String, Object>();
    }

    @Override
    protected void OnGetCategoryFinished(CategorySheetInfo categorysheetinfo) {
        
    }

    @Override
    protected int getTabLayoutResId() {
        return R.layout.question_columns_tab_item;
    }

    @Override
    protected int getTabTextViewResId() {
        return R.id.tv_tab;
    }

    @Override
    protected int getTabType() {
        // Tab type 2 is handed to the base column activity unchanged.
        return 2;
    }

    @Override
    protected Fragment createFragment(CategoryInfo category) {
        // The category argument is not used, so every tab gets the same fragment type with an
        // empty bundle.
        Fragment fragment = null;
        fragment = new MyCorrectionListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewPageSelected(Fragment curFragment,
            CategoryInfo curCategory, int curIndex) {
    }

    @Override
    protected void onViewPageUnselected(Fragment lastFragment,
            CategoryInfo lastCategory, int lastIndex) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.i_want_correction));
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
