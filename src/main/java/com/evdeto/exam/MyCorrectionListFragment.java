/*
 * Lists the papers a teacher has to correct and starts or resumes correction on them. getList
 * sends a TcenterPaperCorrect request; its String reply is turned into a page through
 * DepotSheetAgent and shown. The action on an item (operate type 5) branches on the item's correct
 * state: 0 starts a correction, 1 asks whether to continue or restart, and 2 opens the correction
 * with hascommitted true. Starting goes through TcenterPaperCorrectStart, and a successful reply
 * opens TeacherCorrectPaperActivity and broadcasts UpdateCorrectStatus. onListOtherCallback
 * answers that broadcast by reloading the list.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

@SuppressWarnings("rawtypes")
public class MyCorrectionListFragment extends GenListFragment {
    
    /**
     * Item chosen by the last type-5 operation. The start reply reads the user, subject and upcid
     * from it, so it must still hold that item when the reply arrives.
     */
    DepotInfo currentdepotinfo;
    
    public MyCorrectionListFragment() {
        super();
    }

    @Override
    public int getHolderType() {
        return 212;
    }

    @Override
    public boolean isShowImage() {
        return true;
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
    public int getListDividerHeightDp() {
        return 10;
    }

    @Override
    public void onListItemClick(AdapterView<?> adapter, View view, int position, long id, Object o) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> adapter, View view, int position, long id, Object o) {
        return false;
    }

    @Override
    public void getList(String type) {
        // Passes the section id along with the type value given by the base list.
        getList(getSectionId(), type);
    }

    @Override
    public void onListItemOperate(int type, int arg1, Object o) {
        try {
            // Type 0 opens the profile of the item's user.
            if (0 == type) {
                DepotInfo depotinfo = (DepotInfo) o;
                UserInfo user = depotinfo.getUser();
                JumpMananger.getInstance(mContext).jump2UserDetail(user);
            } else if (5 == type) {
                currentdepotinfo = (DepotInfo) o;
                UserInfo user = currentdepotinfo.getUser();
                // Each value of correct has its own branch: 0 and 1 go through a start request,
                // while 2 opens the correction screen directly.
                int correct = currentdepotinfo.getCorrect(); 
                if (correct == 0){
                    // A fresh start sends mode "1", the same mode as the restart button, while
                    // continuing sends "2".
                    TcenterPaperCorrectStart(currentdepotinfo.getUpcid(),"1");
                }else if(1 == correct){//正在批改
                    GenIntroDialog dialog = new GenIntroDialog(mContext,
                            R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                        @Override
                        public boolean onClickFirstBtn() {
                            //继续批改
                            TcenterPaperCorrectStart(currentdepotinfo.getUpcid(), "2");
                            return true;
                        }

                        @Override
                        public boolean onClickSecondBtn() {
                            //重新批改
                            TcenterPaperCorrectStart(currentdepotinfo.getUpcid(), "1");
                            return true;
                        }
                    };
                    dialog.show();
                    dialog.setTitleStr(HardWare.getString(mContext, R.string.correct_tip));
                    // Only the first two buttons are shown: continue and restart.
                    dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                    dialog.setFirstText(HardWare
                            .getString(mContext, R.string.continue_correct));
                    dialog.setSecoundText(HardWare.getString(mContext,
                            R.string.restart_correct));
                    dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
                }else if(2 == correct){
                    SmlSubjectInfo sbinfo = currentdepotinfo.getSmlSubject();
                    Intent intent = new Intent(mContext, TeacherCorrectPaperActivity.class);
                    intent.putExtra("hascommitted", true);
                    intent.putExtra("title", user.getNickName());
                    intent.putExtra("urid", user.getUserId());
                    intent.putExtra("upcid", currentdepotinfo.getUpcid());
                    // ispaper is true exactly when the item carries no SmlSubjectInfo.
                    intent.putExtra("ispaper", sbinfo != null ? false : true);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a cast of an item of another type, is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object o) {
        // Reacts only to the UpdateCorrectStatus broadcast. getList("1") passes "1" on through
        // getList(getSectionId(), "1"), so the request carries "1" as its page value.
        if (MessageConstant.NotifyDataSetChanged == what
                && Constant.ChangedType.UpdateCorrectStatus == arg1) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "ChangedType.UpdateCorrectStatus---aaa");
            }
            getList("1");
        }
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> data) {

    }

    @Override
    public int getEachPageSize() {
        return 0;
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
        tb_titlebar.setVisibility(View.GONE);
    }

    @Override
    protected void getIntentData() {
        
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        try {
            if (Constant.DataType.TcenterPaperCorrect == dataType) {
                // The result is taken as a String and handed to getDepotSheetAgent, whose current
                // data and error flag drive showContents.
                DepotSheetAgent agent = DataProvider
                        .getInstance(mContext)
                        .getDepotSheetAgent((String) result);
                showContents((ListPageAble) agent.getCurData(),
                        agent.hasError());
            } else if (Constant.DataType.TcenterPaperCorrectStart == dataType) {
                PaperStartInfo paperstartinfo = (PaperStartInfo) result;
                // Only error code "0" opens the correction screen; any other reply goes to
                // ToastShortAndJump.
                if (paperstartinfo.getErrCode().equals("0")) {
                    // The user, subject and upcid come from currentdepotinfo, the item that
                    // started this request.
                    UserInfo user = currentdepotinfo.getUser();
                    SmlSubjectInfo sbinfo = currentdepotinfo.getSmlSubject();
                    // 修改批改列表状态
                    HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateCorrectStatus,0, null);
                    Intent intent = new Intent(mContext, TeacherCorrectPaperActivity.class);
                    intent.putExtra("hascommitted", false);
                    intent.putExtra("title", user.getNickName());
                    intent.putExtra("urid", user.getUserId());
                    intent.putExtra("upcid", currentdepotinfo.getUpcid());
                    // goserial from the start reply is passed on here; the opening for state 2 in
                    // onListItemOperate sends none.
                    intent.putExtra("goserial", paperstartinfo.getGoserial());
                    intent.putExtra("ispaper", sbinfo == null ? true : false);
                    startActivity(intent);
                } else {
                    HardWare.ToastShortAndJump(mContext, paperstartinfo);
                }
            }

        } catch (Exception e) {
            // Parse or cast failures are only printed.
            e.printStackTrace();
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 我的批改列表
     * 
     * @param id
     * @param type
     */
    private void getList(String id, String type) {
        if (GenConstant.DEBUG)
            Log.d(TAG, "getList start");
        // The request carries the section id under "type" and the second argument under "page",
        // with mHandler as the callback.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1428);
        mapArgs.put("DataType", Constant.DataType.TcenterPaperCorrect);
        mapArgs.put("type", id);
        mapArgs.put("page", type);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * 开始批改
     * 
     * @param upcid
     * @param type
     */
    private void TcenterPaperCorrectStart(String upcid, String type) {
        // type is "1" or "2" as chosen in onListItemOperate, and the reply is handled in the
        // TcenterPaperCorrectStart branch of onSearchFinised.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1429);
        mapArgs.put("DataType", Constant.DataType.TcenterPaperCorrectStart);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("upcid", upcid);
        mapArgs.put("type", type);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
}
