/*
 * A list fragment that loads paper topic categories and lets the user pick one to open a paper
 * library screen. getIntentData reads the Grid, Coid, Type and title arguments. getList sends a
 * GetPaperTopic request, keyed with mKey and 1348, to the application handler, and onSearchFinised
 * turns the returned key into a category sheet and shows it. Tapping a row starts
 * PaperLibFragmentActivity for a result. When that screen returns OK with a paper id and name, the
 * fragment copies them into its host activity's result and finishes the host.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class ExamPaperSubjectListFragment extends GenListFragment {
    /**
     * Filled from the fragment arguments in getIntentData and passed on unchanged. They go both
     * into the topic request and into the extras of the activity started on a row tap.
     */
    int mType;
    String mGrid;
    String mCoid;
    String mTitle;
    @Override
    public int getHolderType() {
        return 23;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater, View v) {
        return null;
    }
    @Override
    public boolean canTopViewScroll() {
        return true;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View v) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View v) {
        return null;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position,
            long id, Object info ) {
        // The row data is cast to CategoryInfo. Its id goes out as Gcmtid and its name as Name,
        // along with this fragment's own arguments, so the next screen gets the same context.
        CategoryInfo temp = (CategoryInfo)info;
        Intent i = new Intent(mContext, PaperLibFragmentActivity.class);
        i.putExtra("Gcmtid", temp.getId());
        i.putExtra("Name", temp.getName());
        i.putExtra("Type", mType);
        i.putExtra("Grid", mGrid);
        i.putExtra("Coid", mCoid);
        i.putExtra("title", mTitle);
        // The request code Constant.CommonIntent.Refresh is what onActivityResult matches to
        // recognise this reply.
        startActivityForResult(i, Constant.CommonIntent.Refresh);

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
            int position, long id, Object info) {
        return false;
    }

    @Override
    public void getList(String keyword) {
        // The keyword is ignored, so every load fetches the full topic list for the stored Grid
        // and Coid.
        getPaperTopic(mGrid, mCoid);
    }

    @Override
    public void onListItemOperate(int operateType, int operateIndex, Object info) {
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object info) {
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }

    @Override
    public int getEachPageSize() {
        return 12;
    }
    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * A page size of 12 is declared, but with canGetMore false no further pages are requested
     * after a load.
     */
    @Override
    public boolean canGetMore() {
        return false;
    }

    @Override
    protected void getIntentData() {
        mGrid = getArguments().getString("Grid");
        mCoid = getArguments().getString("Coid");
        mType = getArguments().getInt("Type");
        mTitle = getArguments().getString("title");
        
    }

    @Override
    protected void onSearchFinised(int id, int method, Object info) {
        switch (id) {
        // Both ids are handled the same way. info is the key under which DataProvider holds the
        // category sheet, and the agent's error flag goes to showContents along with its current
        // data. The request built in getPaperTopic uses 1348.
        case 1064:
        case 1348:
            CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String) info);
            showContents((ListPageAble) agent.getCurData(), agent.hasError());
            break;
        }
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setVisibility(View.GONE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(GenConstant.DEBUG){
            Log.d(TAG, "reauestCode : " + requestCode+ "  resultCode : " + resultCode + " data : " + data);
        }
        switch(requestCode){
        case Constant.CommonIntent.Refresh:
            // A cancelled or empty result is ignored, and both this fragment and its host activity
            // stay open.
            if(Activity.RESULT_OK != resultCode || null == data){
                return;
            }
            String paperId = data.getStringExtra("Epid");
            String paperName = data.getStringExtra("Name");
            // The host activity's own launching intent is reused as the result, with Epid and Name
            // added, so any extras it already held also go back to its caller. A fresh Intent is
            // used when getIntent returns null. mContext must be an Activity here.
            Intent originalIntent = ((Activity)mContext).getIntent();
            if(null == originalIntent){
                originalIntent = new Intent();
            }
            originalIntent.putExtra("Epid", paperId);
            originalIntent.putExtra("Name", paperName);
            ((Activity)mContext).setResult(Activity.RESULT_OK, originalIntent);
            ((Activity)mContext).finish();
            break;
        }
    }
    @Override
    protected boolean showDialog( Message msg ){
        return false;
    }
    @Override
    protected boolean closeDialog( Message msg ){
        return false;
    }
    private void getPaperTopic(String grid, String coid) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "GetPaperTopic start");
        }
        MapCache map_cache = new MapCache();
        // The MapKey joins this screen's mKey with 1348, one of the ids onSearchFinised handles.
        // Callback routes the reply to this fragment's handler.
        map_cache.put("MapKey", "" + mKey + "@" + 1348);
        map_cache.put("DataType", Constant.DataType.GetPaperTopic);
        map_cache.put("grid", grid);
        map_cache.put("coid", coid);
        map_cache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
    }

}
