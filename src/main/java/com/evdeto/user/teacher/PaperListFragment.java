/*
 * Lists a class's exam papers page by page, opens a tapped paper in ExamPaperActivity and, when
 * that screen returns RESULT_OK, hands the tapped paper's id and name back as the host activity's
 * result and closes the host. The base list calls getIntentData to load the filters from the
 * fragment arguments, then calls getList with a page, which posts a GetClassPaper request to the
 * application handler. The reply comes back through onSearchFinised, which reads the page from the
 * agent keyed by the returned string. mEpid and mPaperName carry the tapped paper from the click
 * to onActivityResult.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ExamPaperSheetAgent;
import com.evdeto.exam.info.ExamPaperInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class PaperListFragment extends GenListFragment {
    /**
     * mType, mGrid, mGcmtid and mCoid are filled only by getIntentData and are forwarded unchanged
     * as the request's type, grid, gcmtid and coid parameters.
     */
    int mType;
    String mGrid;
    String mGcmtid;
    String mCoid;

    // click result vars
    String mEpid;
    /**
     * Set together with mEpid on each click, so onActivityResult always reports the paper tapped
     * most recently.
     */
    String mPaperName;

    @Override
    public int getHolderType() {
        return 80;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view,
            int position, long id, Object item) {
        // Items in this list must be ExamPaperInfo, or this cast throws.
        ExamPaperInfo paperinfo = (ExamPaperInfo)item;
        mEpid = paperinfo.getId();
        mPaperName = paperinfo.getName();

        Intent mIntent = new Intent(mContext, ExamPaperActivity.class);
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.putExtra("ExamType", 3);
        mIntent.putExtra("epid", mEpid);
        mIntent.putExtra("title", mPaperName);
        // Using Constant.CommonIntent.Refresh as the request code is what lets onActivityResult
        // recognise this viewer's return.
        startActivityForResult(mIntent, Constant.CommonIntent.Refresh);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
            int position, long id, Object item) {
        return false;
    }

    @Override
    public void onListItemOperate(int operate, int datatype, Object info) {

    }

    @Override
    public void onListOtherCallback(int commandResultType,
            int operationResultCode, int dataType, Object data) {
        
    }

    @Override
    protected void onSearchFinised(int dataType, int statusCode, Object info) {
        // The base handling runs first, and only GetClassPaper results are shown here. For them,
        // info is the key string used to fetch the matching agent, and its error flag is passed so
        // the list can show a failed load.
        super.onSearchFinised(dataType, statusCode, info);
        if (Constant.DataType.GetClassPaper == dataType) {
            ExamPaperSheetAgent listaAgent = DataProvider.getInstance(mContext).getExamPaperSheetAgent((String)info);
            ListPageAble list = (ListPageAble)listaAgent.getCurData();
            showContents(list, listaAgent.hasError());
        }
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public int getEachPageSize() {
        return 30;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean canGetMore() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init() and hides the inherited title bar.
        tb_titlebar.setVisibility(View.GONE);
    };

    @Override
    public void showBeyondListContent(ListPageAble<?> list) {
        
    }

    @Override
    protected void getIntentData() {
        // The fragment must be created with an arguments Bundle, because getInt is called on it
        // directly. A missing string key leaves its field null, and that null is sent with the
        // request. A missing "Type" gives 0.
        Bundle bundle = getArguments();
        mType = bundle.getInt("Type");
        mGrid = bundle.getString("Grid");
        mCoid = bundle.getString("Coid");
        mGcmtid = bundle.getString("Gcmtid");
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    public void getList(String page) {
        // The base list supplies the page as a string, and it is passed through untouched as the
        // "page" parameter.
        getClassPaper(mType, mGcmtid, mGrid, mCoid, page);
    }

    /**
     * The mType parameter shadows the field of the same name, and getList passes the field in.
     */
    private void getClassPaper(int mType, String gcmtid, String grid, String coid, String page) {
        if(GenConstant.DEBUG) {
            Log.d(TAG, "getClassType start");
        }
        MapCache params = new MapCache();
        // MapKey starts with this fragment's mKey, which ties the reply delivered to mHandler to
        // this instance.
        params.put("MapKey", mKey + "@" + 1338);
        params.put("DataType", Constant.DataType.GetClassPaper);
        params.put("gcmtid", gcmtid);
        params.put("type", mType);
        params.put("grid", grid);
        params.put("coid", coid);
        params.put("page", page);
        params.put("Callback", mHandler);
        // The request is sent asynchronously. Results arrive later in onSearchFinised, not as a
        // return value.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GenConstant.DEBUG) {
            Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : " + data);
        }
        // Requests other than Refresh, and any result other than RESULT_OK such as a cancel, leave
        // the host open and unchanged.
        if (Constant.CommonIntent.Refresh == requestCode && Activity.RESULT_OK == resultCode) {
            // mContext must be the hosting Activity. Its own launch intent is reused to carry Epid
            // and Name back to whoever started it.
            Intent intent = ((Activity) mContext).getIntent();
            if (intent == null) {
                intent = new Intent();
            }

            intent.putExtra("Epid", mEpid);
            intent.putExtra("Name", mPaperName);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }
}
