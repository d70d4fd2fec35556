/*
 * Shows the user's school papers and subjects so the user can pick one and return it to the
 * caller. getList sends a single request carrying the user id plus the grid and coid values taken
 * from the launching intent, and the result is shown as one list. Tapping a row opens an HTML
 * preview. Operation type 5 marks a row and immediately calls exit. exit returns the first
 * selected row as type 1 (paper) or 2 (subject) with its id and name, then finishes. The back key
 * and the title bar's left button both go through exit too.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.exam.ExamStudentDoPaperActivity;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.DepotSheetInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MyPaperSubjectListActivity extends GenListActivity {
	/**
	 * Filled from the launching intent and sent with every list request. Each is null if the extra
	 * is absent.
	 */
	String grid,coid;
    @Override
    public int getListType() {
	    return 0;
    }

    @Override
    public int getHolderType() {
	    return 220;
    }

    @Override
    public boolean isShowImage() {
	    return false;
    }

    @Override
    public int getEachPageSize() {
	    // A single page of up to 200 rows, with neither refresh nor load-more, so the whole list
	    // comes from one request.
	    return 200;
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
    public int getListDividerHeightDp() {
	    return 1;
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
        DepotInfo item = (DepotInfo) info;
        SmlSubjectInfo smlInfo = item.getSmlSubject();
        String url;
        // Rows holding a subject preview that subject. Other rows preview their paper, so
        // getPaper() must be non-null when there is no subject.
        if(smlInfo != null){
        	url = RemoteServer.getSubjectPreviewUrl(mContext, smlInfo.getId());
        }else{
        	url = RemoteServer.getPaperPreviewUrl(mContext, item.getPaper().getPpid(),1);
        }
        // No preview opens if no usable url is built.
        if (Validator.isEffective(url)) {
            Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", HardWare.getString(mContext, R.string.preview_paper));
            startActivity(intent);
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	    return false;
    }


    @Override
    public void onListItemOperate(int operateType, int arg2, Object result) {
	    // Single selection. Every row other than arg2 is cleared and result's flag is flipped,
	    // then exit returns at once. When result is the row object, tapping an already-selected
	    // row leaves nothing selected, so exit finishes without setting a result.
	    if(5 == operateType){
	    	DepotInfo info = (DepotInfo) result;
	    	List<Object> list = mListAdapter.getData();
	    	for(int i=0;i<list.size();i++){
	    		DepotInfo paper = (DepotInfo) list.get(i);
	    		if(i == arg2){
	    			info.setSel(!info.isSel());
	    		}else{
	    			paper.setSel(false);
	    		}
	    	}
	    	mListAdapter.notifyDataSetChanged();
	    	exit();
	    }
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }

    @Override
    public void getList(String page) {
    	getMySchoolPaper(GenConfigure.getUserId(mContext),page);
    }

    @Override
    protected void getIntentData(Intent intent) {
    	grid = intent.getStringExtra("grid");
    	coid = intent.getStringExtra("coid");
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
	    if (Constant.DataType.ExamMySchoolPaperList == dataType) {
	    	DepotSheetAgent agent = DataProvider.getInstance(mContext).getDepotSheetAgent((String) result);
		    DepotSheetInfo sheet = (DepotSheetInfo) agent.getCurData();
		    showContents(sheet, agent.hasError());
	    }else if(Constant.DataType.ExamSubjectStart == dataType){
	    	PaperStartInfo info = (PaperStartInfo) result;
	    	if("0".equals(info.getErrCode())){
	    		Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class); 
				intent.putExtra("psid", "" +info.getResult());
				intent.putExtra("upid", info.getUpid());
				intent.putExtra("ispaper", false);
				startActivity(intent);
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

    @Override
    protected void init() {
	    super.init();
	    tb_titlebar.setTitle(getString(R.string.my_schoolpaper));
    }

    @Override
    protected void setListener() {
    	super.setListener();
    	// Routed through exit so the current selection is still returned.
    	tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
    }
    
    /**
     * Only the first selected row is returned. A subject row gives type 2, the subject id and its
     * origin paper's name ("" if none). A paper row gives type 1, the paper id and name. With no
     * selected row or an empty list, the activity finishes without calling setResult here.
     */
    private void exit(){
    	List<Object> list = mListAdapter.getData();
    	String id = "",name="";
    	int type = 0;
    	if(list != null && list.size() >0){
	    	for(int i=0;i<list.size();i++){
	    		DepotInfo paper = (DepotInfo) list.get(i);
	    		if(paper.isSel()){
	    			SmlSubjectInfo info =  paper.getSmlSubject();
	    			if(info != null){
	    				type = 2;
	    				id = info.getId();
	    				name = info.getOriginPaper() != null ? info.getOriginPaper().getName() : "";
	    			}else{
	    				type = 1;
	    				id = paper.getPaper().getPpid();
	    				name = paper.getPaper().getName();
	    			}
	    			Intent data = new Intent();
		    		data.putExtra("type", type);
		    		data.putExtra("id", id);
		    		data.putExtra("name", name);
		    		MyPaperSubjectListActivity.this.setResult(RESULT_OK,data);
		    		break;
	    		}
	    	}
    	}
		finish();
    }
    
	@Override
	public void onBackPressed() {
		// Replaces the default back handling so backing out also delivers the selection.
		exit();
	}

    private void getMySchoolPaper(String  jurid,String page){
    	if(GenConstant.DEBUG){
    		Log.d(TAG, "getExamClass start");
    	}
    	MapCache map = new MapCache();
    	// The map key combines mKey with a fixed suffix. jurid is the logged-in user's id passed
    	// by getList.
    	map.put("MapKey", String.valueOf(mKey) + "@" + 1422);
    	map.put("DataType", Constant.DataType.ExamMySchoolPaperList);
        map.put("jurid", jurid);
        map.put("page", page);
        map.put("grid", grid);
        map.put("coid", coid);
        map.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }
}
