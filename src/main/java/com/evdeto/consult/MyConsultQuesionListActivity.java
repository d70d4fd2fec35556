/*
 * Lists the questions the user has asked, ten per page with 10 dp dividers and no header, footer
 * or images, and opens a question's detail screen when a row is tapped. A delete event reaching
 * onListOtherCallback opens a confirmation dialog, and confirming posts a delete request. The list
 * and delete requests are both MapCache messages sent with RequireData to the application handler,
 * with mHandler as callback. onSearchFinised routes the replies by 1801 and 1802, the numbers used
 * in their MapKey suffixes. A successful delete reloads page "1" and posts UpdateConsultIndex to
 * mHandler.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.datacenter.ConsultMyQuestionSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class MyConsultQuesionListActivity extends GenListActivity {

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.my_ask));
    }

    @Override
    public int getHolderType() {
        // One row layout, 501, is used for every item.
        return 501;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public int getEachPageSize() {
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
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public int getGridColumnNum() {
        return 0;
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
    protected View inflateOtherView(LayoutInflater inflater, View root) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // info is taken to be a ConsultQuestionInfo. Its cqid is passed to the detail screen under
        // the "cqid" extra.
        ConsultQuestionInfo questionInfo = (ConsultQuestionInfo) info;
        Intent intent = new Intent(mContext, ConsultQuestionDetailListActivity.class);
        intent.putExtra("cqid", questionInfo.getCqid());
        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;
    }

    @Override
    public void getList(String page) {
        // The page string is forwarded unchanged, since this screen has a single data source.
        startGetData(page);
    }

    @Override
    public void onListItemOperate(int operateType, int position, Object result) {
    }

    @Override
    public void onListOtherCallback(int what, int value1, int value2, Object result) {
        switch (what) {
            case MessageConstant.ConsultDeleteQuestion:// 删除
                // result carries the id of the question to delete. It is final so the anonymous
                // dialog can capture it.
                final String cqid = (String) result;
                GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

                    @Override
                    public boolean onClickFirstBtn() {
                        // Only an id that Validator.isEffective accepts is sent for deletion;
                        // otherwise the dialog just closes.
                        if(Validator.isEffective(cqid)){
                            deleteQuestion(cqid); // 删除该提问
                        } else {
                            dismiss();
                        }
                        return true;
                    }

                    @Override
                    public boolean onClickSecondBtn() {
                        dismiss();
                        return true;
                    }
                };
                dialog.show();
                // The third button is hidden, leaving confirm and cancel. The cancel label set
                // from the resource string last replaces the literal set just before it.
                dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                dialog.setTitleStr("提示");
                dialog.setMessage("确定要删除吗？");
                dialog.setFirstText("确定");
                dialog.setSecoundText("取消");
                dialog.setSecoundText(getString(R.string.cancel));
                break;

            default:
                break;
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

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {

    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void onSearchFinised(int dataType, int extra, Object result) {
        switch (dataType) {
            // The agent is found using result as key, and its current data is shown together with
            // its error flag.
            case 1801:
                ConsultMyQuestionSheetAgent agent = DataProvider.getInstance(mContext).getConsultMyQuestionSheetAgent((String) result);
                showContents((ListPageAble) agent.getCurData(), agent.hasError());
                break;
            // 1802 is the delete reply. Its message is always toasted. Only error code "0"
            // triggers a reload from page "1" and an UpdateConsultIndex message on mHandler.
            case 1802:
                BaseInfo info = (BaseInfo) result;
                HardWare.ToastShort(mContext, info.getMsg());
                if (info.getErrCode().equals("0")) {
                    getList("1");
                    HardWare.sendMessage(mHandler, MessageConstant.UpdateConsultIndex);
                }
                break;
        }
    }

    private void startGetData(String page) {
        MapCache mapArgs = new MapCache();
        // Suffix 1801 pairs with the list case in onSearchFinised.
        mapArgs.put("MapKey", mKey + "@" + 1801);
        mapArgs.put("DataType", Constant.DataType.ConsultMyQuestion);
        mapArgs.put("page", page);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /*** 删除提问 ***/
    private void deleteQuestion(String cqid) {
        // 获取网络数据
        MapCache mapArgs = new MapCache();
        // Suffix 1802 pairs with the delete case in onSearchFinised; no page is sent.
        mapArgs.put("MapKey", mKey + "@" + 1802);
        mapArgs.put("DataType", Constant.DataType.ConsultDeleteQuestion);
        mapArgs.put("cqid", cqid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
}
