/*
 * A list screen that requests one data set under the number 1000 and shows the returned sheet,
 * with no paging, refresh or row actions. getList calls testModel, which posts a RequireData
 * message to the application handler. The message carries a MapCache holding the key, the data
 * type and this activity's handler. onSearchFinised then looks the result up in DataProvider by
 * the returned key and passes it to showContents.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class Fight4ExamListActivity extends GenListActivity{

    @Override
    public int getListType() {
        return 0;
    }
    @Override
    public int getHolderType() {
        return 62;
    }
    @Override
    public boolean isShowImage() {
        return false;
    }
    @Override
    public int getEachPageSize() {
        return 0;
    }
    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public boolean canGetMore() {
        return false;
    }
    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }
    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater) {
        return null;
    }


    @Override
    public int getListDividerHeightDp() {
        return 10;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View v) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position,
            long id,Object info) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
            int position, long id,Object info) {
        return false;
    }

    @Override
    public void getList(String keyword) {
        // The keyword is ignored, so every load runs the same request.
        testModel();
    }
    public void testModel(){
        if(GenConstant.DEBUG){
            Log.d(TAG, "TestData start");
        }
        MapCache map_cache = new MapCache();
        // The number 1000 is used both as the MapKey suffix and as the DataType, and
        // onSearchFinised handles replies with id 1000.
        map_cache.put("MapKey", ""+ mKey +"@" + 1000);
        map_cache.put("DataType", 1000);
        map_cache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void onSearchFinised(int id, int method, Object info) {
        switch(id){
        case 1000:
            // info is a key into DataProvider, which returns the agent holding the current sheet
            // and its error flag. Both go to showContents.
            ModelTestSheetAgent agent = DataProvider.getInstance(mContext).getModelTestSheetAgent((String) info);
            showContents((ListPageAble) agent.getCurData(), agent.hasError());
            break;
        }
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
    protected void init() {
        super.init();
        // super.init() runs first, then the title bar text is taken from the fight_4_class string
        // resource.
        tb_titlebar.setTitle(getString(R.string.fight_4_class));
    }
    @Override
    protected boolean showDialog( Message msg ){
        return false;
    }
    @Override
    protected boolean closeDialog( Message msg ){
        return false;
    }
}
