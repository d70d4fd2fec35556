/*
 * Lets the user pick PC handout resources and add them to the class named by the Clid extra.
 * getList requests pages of 200 items through the application handler, and onSearchFinised
 * receives both the list, which it shows, and the add result. Item taps toggle a selection flag
 * kept on each CategoryInfo, capped at 10, and the title bar's right text is enabled while
 * anything is selected. The add button, the left title button and the back key all read those
 * flags. The latter two ask through a dialog before leaving when a selection exists, and a
 * successful add either finishes the screen or clears the selection.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ResSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.info.ResSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class PcListActivity extends GenListActivity {
    /**
     * Hint label in the top view, assigned in inflateTopView and filled by showBeyondListContent,
     * so the top view must be inflated before a sheet arrives.
     */
    private TextView tv_intro;
    /**
     * Class id from the Clid extra, sent with every add request.
     */
    private String mClid;

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getHolderType() {
        return 88;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public int getEachPageSize() {
        return 200;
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
        View viewRoot=inflater.inflate(R.layout.lession_assis_pc_top, null);
        tv_intro=(TextView)viewRoot.findViewById(R.id.tv_intro);
        return viewRoot;
    }

    @Override
    public boolean canTopViewScroll() {
        return true;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View mainView) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
        List<Object> listData = mListAdapter.getData();
        // Counts the items already selected so the cap below can be checked before toggling.
        int total=0;
        for(int i=0;i<listData.size();i++){
            CategoryInfo item=(CategoryInfo) listData.get(i);
            if(item.isSel()){
                total++;
            }
        }
        // the limit only blocks selecting more items, deselecting stays possible
        if(total>=10 && !((CategoryInfo) obj).isSel()){
            HardWare.ToastShort(mContext,"您最多可以选中 "+total+" 条内容");
        }else{
            CategoryInfo driInfo = (CategoryInfo) obj;
            driInfo.setSel(!driInfo.isSel());
            mListAdapter.notifyDataSetChanged();
        }
        // Rescans after the toggle so the right-hand title text reflects whether any item is still
        // selected.
        boolean hit=false;
        for(int i=0;i<listData.size();i++){
            CategoryInfo item=(CategoryInfo) listData.get(i);
            if(item.isSel()){
                hit=true;
                break;
            }
        }
        tb_titlebar.setRightEnableTextColor(hit);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
        return false;
    }

    @Override
    public void getList(String page) {
        getPcResList(page);
    }
 
    @Override
    protected void setListener() {
        super.setListener();
        // The left title button leaves through exit with canQuit true: a dialog when something is
        // selected, an immediate finish otherwise.
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hit=false;
                List<Object> listData = mListAdapter.getData();
                if (listData != null) {
                    for (int i = 0; i < listData.size(); i++) {
                        CategoryInfo item = (CategoryInfo) listData.get(i);
                        if (item.isSel()) {
                            hit = true;
                            break;
                        }
                    }
                }
                exit(true, hit);
            }
        });
        // The add button does nothing on an empty list or when nothing is selected; otherwise it
        // sends the selected ids as a JSON array with canExit true.
        tb_titlebar.setRightOperation(getString(R.string.add), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> listData = mListAdapter.getData();
                if (listData==null ||listData.size() <= 0) {
                    return;
                }
                boolean hit=false;
                for(int i=0;i<listData.size();i++){
                    CategoryInfo item=(CategoryInfo) listData.get(i);
                    if(item.isSel()){
                        hit=true;
                        break;
                    }
                }
                if (!hit) {
                    return;
                }
                // Ids are collected in list order, one per selected item.
                JSONArray idArray=new JSONArray();
                for(int i=0;i<listData.size();i++){
                    CategoryInfo item=(CategoryInfo) listData.get(i);
                    if(item.isSel()){
                        idArray.add(item.getId());
                    }
                }
                if (idArray.size() <= 0) {
                    HardWare.ToastShort(mContext, R.string.choose_pcres_please);
                    return;
                }
                addPcRes(mClid,idArray.toJSONString(), true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        boolean hit=false;
        List<Object> listData = mListAdapter.getData();
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                CategoryInfo item = (CategoryInfo) listData.get(i);
                if (item.isSel()) {
                    hit = true;
                    break;
                }
            }
        }
        // With a selection pending, back opens the same confirm dialog as the left title button
        // instead of closing.
        if(hit){
            exit(true, hit);
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.pc_handout));
        // Starts disabled because no item is selected when the screen opens.
        tb_titlebar.setRightEnableTextColor(false);
    }

    @Override
    public void onListItemOperate(int operateType, int arg2, Object obj) {
        switch (operateType) {
        case 0: {// 查看图片
            // Opens the image viewer on the tapped item's sub-list; arg2 becomes the start
            // position within that sub-list.
            Intent in = new Intent(mContext,ShowBigImageActivity.class);
            List<ImageAble> allImage = new ArrayList<ImageAble>();
            CategoryInfo tmp = (CategoryInfo) obj;
            List<CategoryInfo> listImage=tmp.getSubList();
            for(int i=0;i<listImage.size();i++){
                CategoryInfo info=listImage.get(i);
                info.setScaleType(Constant.ScaleType.Normal);
                allImage.add(info);
            }
            in.putParcelableArrayListExtra("images", (ArrayList) allImage);
            in.putExtra("cur_pos", arg2);
            startActivity(in);
        }
            break;
        }
    }
    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object arg3) {
    }
    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
        // The sheet is cast to ResSheetInfo, so only sheets of that type may reach here; its hint
        // fills the label in the top view.
        tv_intro.setText(((ResSheetInfo)sheet).getHint());
    }

    @Override
    protected void getIntentData(Intent mIntent) {
        mClid=mIntent.getStringExtra("Clid");
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        if(Constant.DataType.GetPcResList==dataType){
            // For the list request the result is a String key used to look up the ResSheetAgent
            // holding the loaded sheet, whose current data and error flag go to showContents.
            ResSheetAgent sheetAgent = DataProvider.getInstance(mContext).getResSheetAgent((String)result);
            showContents((ListPageAble<?>)sheetAgent.getCurData(), sheetAgent.hasError());
        }else if(Constant.DataType.AddPcRes==dataType){
            BaseInfo info = (BaseInfo) result;
            // Error code "0" means the add succeeded, and RESULT_OK is then set for the calling
            // screen whether or not this one stays open.
            if ("0".equals(info.getErrCode())) {
                setResult(RESULT_OK);
                // The Boolean carried in the result decides the outcome: false clears every
                // selection and redraws so more can be picked, true finishes the screen.
                boolean canExit=(Boolean)info.getResult();
                if(!canExit){
                    List<Object> listData = mListAdapter.getData();
                    for(int i=0;i<listData.size();i++){
                        CategoryInfo catInfo=(CategoryInfo) listData.get(i);
                        if(catInfo.isSel()){
                            catInfo.setSel(false);
                        }
                    }
                    mListAdapter.notifyDataSetChanged();
                }else{
                    finish();
                }
            } else {
                // On failure only the fail view is hidden; selections stay as they were.
                hideFailView();
            }
            // The toast runs for both outcomes, built from the returned info.
            HardWare.ToastShortAndJump(mContext,info);
        }
    }

    /**
     * Asks before leaving when hit is true: Yes sends the selected ids with canQuit as the exit
     * flag, No finishes only if canQuit, and Cancel just closes the dialog, each handler returning
     * true. With hit false it finishes at once if canQuit and otherwise does nothing.
     */
    public void exit(final boolean canQuit,final boolean hit) {
        if(hit){
            GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
                @Override
                public boolean onClickFirstBtn() {
                    List<Object> listData = mListAdapter.getData();
                    JSONArray idArray=new JSONArray();
                    if (listData != null) {
                        for (int i = 0; i < listData.size(); i++) {
                            CategoryInfo item = (CategoryInfo) listData.get(i);
                            if (item.isSel()) {
                                idArray.add(item.getId());
                            }
                        }
                    }
                    // With no selected item left, a toast asks for a choice and no request is
                    // sent.
                    if (idArray.size() <= 0) {
                        HardWare.ToastShort(mContext, R.string.choose_pcres_please);
                        return true;
                    }
                    addPcRes(mClid,idArray.toJSONString(), canQuit);
                    return true;
                }

                @Override
                public boolean onClickSecondBtn() {
                   if(canQuit){
                       ((Activity) mContext).finish();
                   }
                    return true;
                }

                @Override
                public boolean onClickThirdBtn() {
                    return true;
                }
            };
            // Text, buttons and backgrounds are set after show(), on the dialog already displayed.
            dialog.show();
            dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
            dialog.setMessage("是否要添加已选中的内容？");
            dialog.setButtonVisiable(0, 0, 0);
            dialog.setFirstText(HardWare.getString(mContext, R.string.yes));
            dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
            dialog.setSecoundText(HardWare.getString(mContext, R.string.no));
            dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
            dialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
            dialog.setThirdBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
        }else{
            if(canQuit){
                ((Activity) mContext).finish();
            }
        }
    }
    @Override
    protected boolean showDialog(Message msg) {
        // True only for messages whose arg1 is 1362, the number in the add request's MapKey, so
        // list loads tagged 1361 return false here.
        return 1362==msg.arg1;
    }
    @Override
    protected boolean closeDialog(Message msg) {
        return 1362==msg.arg1;
    }
    /**
     * 获取PC讲义资源列表
     */
    public void getPcResList(String page){
        if (GenConstant.DEBUG) {
            Log.d(TAG, "GetPcResList start");
        }
        MapCache args = new MapCache();
        // The MapKey joins this screen's mKey with 1361; mHandler is passed as the callback and
        // the page string is forwarded unchanged.
        args.put("MapKey", mKey + "@" + 1361);
        args.put("DataType", Constant.DataType.GetPcResList);
        args.put("Callback", mHandler);
        args.put("page", page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
    }
    /**
     * 把资源添加到课堂
     * @param clid 课堂Id
     * @param crpids 选中资源Id的JSON数组
     */
    public void addPcRes(String clid,String crpids,boolean canExit){
        if (GenConstant.DEBUG) {
            Log.d(TAG, "AddPcRes start");
        }
        MapCache args = new MapCache();
        // Tagged with 1362, which showDialog and closeDialog match; canExit travels with the
        // request.
        args.put("MapKey", mKey + "@" + 1362);
        args.put("DataType", Constant.DataType.AddPcRes);
        args.put("Callback", mHandler);
        args.put("clid", clid);
        args.put("crpids", crpids);
        args.put("canExit", canExit);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
    }
}
