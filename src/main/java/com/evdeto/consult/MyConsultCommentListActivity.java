/*
 * Shows the user's consultation comments as a paged list. A fixed header holds two tabs, one for
 * received comments and one for sent comments, and a comment can be deleted after the user
 * confirms. The selectType field is the shared state: setSelectType stores it and restyles the
 * tabs, and both getHolderType and getList read it. A tab click therefore sets the type first and
 * then calls getList with page "1". Each request is a MapCache posted with RequireData to the
 * application handler, with mHandler as its callback. Replies arrive in onSearchFinised, which
 * fills the list and tab titles, or toasts and reloads after a delete.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.MyConsultAnswerInfo;
import com.evdeto.consult.info.MyConsultAnswerSheetInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyConsultAnswerSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class MyConsultCommentListActivity extends GenListActivity {

    /**
     * Values stored in selectType. Any value other than received is handled as sent by
     * setSelectType, getHolderType and getList.
     */
    public interface SelectType {
        int received = 1; // 我收到的评论
        int sent = 2; // 我发出的评论
    }

    // 我收到的评论
    private RelativeLayout lL_received_comment;
    private TextView tv_received_comment;
    private View view_received_comment;
    // 我发出的评论
    private RelativeLayout lL_sent_comment;
    private TextView tv_sent_comment;
    private View view_sent_comment;

    /**
     * Starts as received, and is set back to received each time inflateTopView builds the header.
     */
    private int selectType = SelectType.received; // 默认显示我收到的评论

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.my_comment));
    }

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getHolderType() {
        // Row layout follows the current tab: 601 for received comments and 602 for sent comments.
        // Any other selectType value also yields 602.
        return SelectType.received == selectType ? 601 : 602;
    }

    @Override
    public boolean isShowImage() {
        return true;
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
    public int getListDividerHeightDp() {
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
    public View inflateTopView(LayoutInflater inflater) {
        // The header is inflated with no parent. setListener and setSelectType dereference the
        // view fields found here, so they work only after this method has run.
        View headView = inflater.inflate(R.layout.my_consult_comment_top, null);
        lL_received_comment = (RelativeLayout) headView.findViewById(R.id.lL_received_comment);
        tv_received_comment = (TextView) headView.findViewById(R.id.tv_received_comment);
        view_received_comment = headView.findViewById(R.id.view_received_comment);
        lL_sent_comment = (RelativeLayout) headView.findViewById(R.id.lL_sent_comment);
        tv_sent_comment = (TextView) headView.findViewById(R.id.tv_sent_comment);
        view_sent_comment = headView.findViewById(R.id.view_sent_comment);
        // 默认我收到的评论
        setSelectType(SelectType.received);
        return headView;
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
    protected void setListener() {
        super.setListener();

        lL_received_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示我收到的评论
                setSelectType(SelectType.received);
                // setSelectType runs first so that getList picks the matching request and
                // getHolderType the matching row layout. Page "1" starts the list over for the new
                // tab.
                getList("1");
            }
        });

        lL_sent_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示我发出的评论
                setSelectType(SelectType.sent);
                getList("1");
            }
        });

    }

    /**
     * The selected tab gets color_16 and a visible underline view, and the other gets color_23
     * with its underline gone. Only the field and the views change; reloading the list is left to
     * the caller.
     */
    private void setSelectType(int selecttype) {
        this.selectType = selecttype;
        if (SelectType.received == selecttype) {
            tv_received_comment.setTextColor(getResources().getColor(R.color.color_16));
            view_received_comment.setVisibility(View.VISIBLE);

            tv_sent_comment.setTextColor(getResources().getColor(R.color.color_23));
            view_sent_comment.setVisibility(View.GONE);
        } else {
            tv_received_comment.setTextColor(getResources().getColor(R.color.color_23));
            view_received_comment.setVisibility(View.GONE);

            tv_sent_comment.setTextColor(getResources().getColor(R.color.color_16));
            view_sent_comment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // info is taken to be a MyConsultAnswerInfo. The detail screen receives the id of its
        // nested answer under the "caid" extra.
        MyConsultAnswerInfo consultAnswerInfo = (MyConsultAnswerInfo) info;
        ConsultAnswerInfo question = consultAnswerInfo.getAnswer();
        Intent intent = new Intent(mContext, ConsultAnswerDetailListActivity.class);
        intent.putExtra("caid", question.getId());
        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;
    }

    /**
     * The page string is passed unchanged to whichever request matches the current tab.
     */
    @Override
    public void getList(String page) {
        if (SelectType.received == selectType) {
            // 获取我收到的评论
            startGetReceivedComments(page);
        } else {
            // 获取我发出的评论
            startGetSentComments(page);
        }
    }

    @Override
    public void onListItemOperate(int operateType, int extra, Object result) {
        // 4: 删除评论
        if (4 == operateType) {
            // Operate type 4 asks for confirmation first. Only the first button sends the delete,
            // using result as the comment id.
            GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                @Override
                public boolean onClickFirstBtn() {
                    deleteMyComment((String) result);
                    return true;
                }

            };

            dialog.show();
            // The title, message and button texts are set after show(). The third button is
            // hidden, leaving OK and Cancel.
            dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
            dialog.setMessage(getString(R.string.delete_commit));
            dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
            dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
            dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
        }
    }

    @Override
    public void onListOtherCallback(int what, int value1, int value2, Object result) {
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
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void onSearchFinised(int dataType, int extra, Object result) {
        switch (dataType) {
            // 1902 and 1903 are the same numbers used in the received and sent MapKey suffixes,
            // and they share one path. The sheet agent is looked up with result as its key, the
            // tab titles are refreshed, then the list is shown with the agent's error flag.
            case 1902:
            case 1903:
                MyConsultAnswerSheetAgent agent = DataProvider.getInstance(mContext).getConsultAnswerSheetAgent((String) result);
                MyConsultAnswerSheetInfo sheetinfo = (MyConsultAnswerSheetInfo) agent.getCurData();
                updateTablebar(sheetinfo);
                showContents((ListPageAble) agent.getCurData(), agent.hasError());
                break;
            // 1904 follows a delete. The returned status is toasted and the current tab reloads
            // from page "1", whatever the outcome.
            case 1904: {
                BaseInfo info = (BaseInfo) result;
                HardWare.ToastShortAndJump(mContext, info);
                getList("1");// 刷新列表
                break;
            }
        }
    }

    /*** 更新标签栏的标题和条数 ***/
    private void updateTablebar(MyConsultAnswerSheetInfo sheetinfo) {
        // A null sheet or an empty tab list leaves the header as it is. With one entry, only the
        // received tab is labeled and the sent tab is hidden. With two or more entries, both tabs
        // show, labeled from the first two entries. For example, title "Received" with origin
        // number 5 becomes "Received 5". Entries past the second are ignored.
        if (sheetinfo != null) {
            List<BaseInfo> tabList = sheetinfo.getTabList();
            if (tabList != null && tabList.size() > 0) {
                if (tabList.size() == 1) {
                    // 只显示我收到的评论和条数
                    BaseInfo info1 = tabList.get(0);
                    tv_received_comment.setText(info1.getTitle() + " " + info1.getOriginNumber());
                    lL_sent_comment.setVisibility(View.GONE);
                } else {
                    // 除了我收到的评论和条数还显示我发出的评论和条数
                    lL_sent_comment.setVisibility(View.VISIBLE);
                    // 我收到的评论
                    BaseInfo info1 = tabList.get(0);
                    tv_received_comment.setText(info1.getTitle() + " " + info1.getOriginNumber());
                    // 我发出的评论
                    BaseInfo info2 = tabList.get(1);
                    tv_sent_comment.setText(info2.getTitle() + " " + info2.getOriginNumber());
                }
            }
        }
    }

    /*** 获取我收到的评论 ***/
    private void startGetReceivedComments(String page) {
        // 发送消息获取网络数据
        MapCache mapArgs = new MapCache();
        // Key suffix 1902 matches the onSearchFinised case that renders this reply.
        mapArgs.put("MapKey", mKey + "@" + 1902);
        mapArgs.put("DataType", Constant.DataType.GetReceivedConsultComments);
        mapArgs.put("page", page);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /*** 获取我发出的评论 ***/
    private void startGetSentComments(String page) {
        // 发送消息获取网络数据
        MapCache mapArgs = new MapCache();
        // Suffix 1903 pairs with the sent-comments case in onSearchFinised. This request differs
        // from the received one only in key suffix and data type.
        mapArgs.put("MapKey", mKey + "@" + 1903);
        mapArgs.put("DataType", Constant.DataType.GetSentConsultComments);
        mapArgs.put("page", page);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * cmid is the value carried by operate type 4. No page is sent, and the reply is handled by
     * the 1904 case.
     */
    protected void deleteMyComment(String cmid) {
        // 发送消息获取网络数据
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1904);
        mapArgs.put("DataType", Constant.DataType.DelMyConsultComment);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("cmid", cmid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);

    }
}
