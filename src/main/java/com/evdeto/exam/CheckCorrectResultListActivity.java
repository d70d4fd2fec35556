/*
 * Shows a paged list of per-student correction results for one paper or one paper section, with
 * the paper name and type in a fixed header above the list. getIntentData reads the ids and labels
 * from the launching intent. getList then asks the application handler for a page of
 * UserPaperCorrect data, and onSearchFinised turns the returned key into a sheet for showContents.
 * Item operations open either the detailed correction result or the student's class page. The
 * header views are created in inflateTopView and filled in init.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.PaperCorrectSheetAgent;
import com.evdeto.exam.info.PaperCorrectInfo;
import com.evdeto.exam.info.PaperCorrectSheetInfo;
import com.evdeto.teacher.TeacherClassActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class CheckCorrectResultListActivity extends GenListActivity {

    /**
     * Set in getIntentData from hashCode() and used as the prefix of the MapKey in every request
     * this screen sends.
     */
    private String mKey;
    private Context mContext = this;
    private TextView tv_name;
    private TextView tv_type;

    /**
     * The id fields come from the launching intent and are forwarded unchanged in each data
     * request; jurid is also passed on to the result screen.
     */
    String ppid;
    String jurid;
    String papername,papertype;
    String psid;

    private String TAG = "CheckCorrectResultListActivity";

    @Override
    public int getHolderType() {
        return 198;
    }

    @Override
    public int getListType() {
        return 0;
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
    public boolean isShowImage() {
        return true;
    }

    @Override
    public int getEachPageSize() {
        // Ten results per page, with both refresh and loading more enabled.
        return 10;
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
    public int getListDividerHeightDp() {
        return 10;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        // tv_type and tv_name are assigned only here, so init, which writes the paper name and
        // type into them, depends on this header already being inflated.
        View v_top = inflater.inflate(R.layout.check_correct_result, null);
        tv_type = (TextView) v_top.findViewById(R.id.tv_type);
        tv_name = (TextView) v_top.findViewById(R.id.tv_name);
        v_top.setVisibility(View.VISIBLE);
        return v_top;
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
    protected View inflateOtherView(LayoutInflater inflater, View root) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view,
            int position, long id, Object info) {

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
            int position, long id, Object info) {
        return false;
    }

    @Override
    public void getList(String page) {
        // The page string from the list is passed unchanged to getData.
        getData(page);
    }

    @Override
    public void onListItemOperate(int operateType, int arg2, Object result) {
        // Code 5 opens the chosen student's correction result and code 0 opens that user's class
        // page; any other code is ignored. Both branches cast result to PaperCorrectInfo and call
        // getUser(), so the item must carry a user.
        if(5 == operateType) {
            PaperCorrectInfo info = (PaperCorrectInfo) result;
            Intent intent = new Intent(mContext, CheckCorrectPaperResultActivity.class);
            intent.putExtra("jurid", this.jurid);
            // The student's nickname becomes the title of the result screen.
            intent.putExtra("title", info.getUser().getNickName());
            intent.putExtra("upcid", info.getUpcid());
            // A section id means a single section was corrected, not the whole paper
            if(Validator.isEffective(this.psid)){
                intent.putExtra("ispaper", false);
            }else{
                intent.putExtra("ispaper", true);
            }
            startActivity(intent);
        }else if(operateType == 0){
            PaperCorrectInfo info = (PaperCorrectInfo) result;
            Intent intent = new Intent(mContext, TeacherClassActivity.class);
            intent.putExtra("turid", info.getUser().getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {

    }

    @Override
    protected void getIntentData(Intent intent) {
        // The key is built before the extras are read, so it exists before getData first runs.
        mKey = String.valueOf(hashCode());
        // A missing extra reads as null, and that null is placed as-is in the request map.
        jurid = intent.getStringExtra("jurid");
        ppid = intent.getStringExtra("ppid");
        psid = intent.getStringExtra("psid");
        papername = intent.getStringExtra("papername");
        papertype = intent.getStringExtra("papertype");
    }

    @Override
    protected void init() {
        super.init();
        // The title comes from a string resource, while the header text comes from the intent
        // extras.
        tb_titlebar.setTitle(this.getString(R.string.correct_result));
        tv_name.setText(papername);
        tv_type.setText(papertype);
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Only UserPaperCorrect results are handled. The result is a key string that DataProvider
        // uses to find the agent, whose current sheet and error flag are handed to showContents.
        if (Constant.DataType.UserPaperCorrect == dataType) {
            PaperCorrectSheetAgent agent = DataProvider.getInstance(mContext)
                    .getPaperCorrectSheetAgent((String) result);
            PaperCorrectSheetInfo sheet = (PaperCorrectSheetInfo) agent.getCurData();
            showContents(sheet, agent.hasError());
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getData(String page) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "GetUserList start");
        }
        MapCache mapArgs = new MapCache();
        // The MapKey joins this instance's key and a fixed number, for example "12345@1423" when
        // mKey is "12345".
        mapArgs.put("MapKey", mKey + "@" + 1423);
        mapArgs.put("DataType", Constant.DataType.UserPaperCorrect);
        mapArgs.put("page", page);
        mapArgs.put("jurid", jurid);
        mapArgs.put("ppid", ppid);
        mapArgs.put("psid", psid);
        mapArgs.put("Callback", mHandler);
        // Ask the application handler to fetch the list; the result comes back to mHandler
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
                mapArgs);
    }
}
