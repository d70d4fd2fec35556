/*
 * Lists the papers of one category, chosen from a drop-down panel under the title bar. The
 * categories are fetched first using the "grid" and "coid" extras, and only a category id (mCid)
 * lets the paper list load. The chosen category is saved in GenConfigure as "id@name" and restored
 * in init before the base class initialises. The title bar's right button, a tap on the panel
 * background and the back key all open or close the panel through fl_other and
 * dragViewShowFullScreen.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.datacenter.PaperSheetAgent;
import com.evdeto.exam.info.OlmCategoryInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class ExamIMOListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return 0;
	}

	/**
	 * The category list shown inside the drop-down panel; setListener handles taps on its items.
	 */
	private GenDragdownView gdv_list;
	@Override
	public int getHolderType() {
		return 202;
	}

	@Override
	public boolean isShowImage() {
		return false;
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

	private FrameLayout fl_other;
	@Override
	protected View inflateOtherView(LayoutInflater inflater,
			View fatherLayout) {
		View layout = inflater.inflate(R.layout.exam_list_dragdown, null);
		gdv_list = (GenDragdownView) layout.findViewById(R.id.gdv_list);
		gdv_list.setListViewInScrollView(false, false);
		// fl_other is looked up in the parent layout rather than in the inflated view, and it
		// starts hidden so the panel is closed on entry.
		fl_other = (FrameLayout) fatherLayout.findViewById(R.id.general_fl_other);
		fl_other.setVisibility(View.GONE);
		return layout;
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object item) {
		Intent intent = new Intent(mContext, ExamCoverActivity.class);
		// The cast assumes every row in this list is a PaperInfo.
		intent.putExtra("ppid", ((PaperInfo) item).getPpid());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object item) {
		return false;
	}
	
	/**
	 * When the panel is open it fills the full height below the title bar; when closed it only
	 * wraps its content. Both cases keep it anchored below tb_titlebar.
	 */
	private void dragViewShowFullScreen(boolean show){
		RelativeLayout.LayoutParams params;
		if (show) {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		fl_other.setLayoutParams(params);
	}
	
	@Override
	public void getList(String page) {
		// Until categories have loaded, any page request becomes a category request. The category
		// reply then loads page "1", so the requested page is dropped on that path.
		if(null == mCateInfo){
			getOlmCategory(mGrid, mCoid);
		}else{
			getOlmList(mCid, page);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no categories, for example after a failed fetch reset mCateInfo to null,
				// the button retries the fetch instead of opening the panel.
				if(null == mCateInfo){
					getOlmCategory(mGrid, mCoid);
				}else{
					if(fl_other.getVisibility() == View.VISIBLE){
						fl_other.setVisibility(View.GONE);
					}else{
						fl_other.setVisibility(View.VISIBLE);
						// The category data is rebound each time the panel opens, so it reflects
						// the latest category reply.
						gdv_list.setData(mCateInfo.getCatelist(), true);
					}
					// The title bar's selected state and the panel height are both taken from the
					// panel's new visibility, keeping the three in step.
					tb_titlebar.setSelected(fl_other.getVisibility() == View.VISIBLE);
					dragViewShowFullScreen(fl_other.getVisibility() == View.VISIBLE ? true : false);
				}
			}
		});
		fl_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tb_titlebar.setSelected(false);
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
			}
		});
		gdv_list.setListItemOperateListener(new OnListItemOperateListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3, Object obj) {
				return false;
			}
			
			@Override
			public boolean onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3, Object obj) {
				final CategoryInfo info = (CategoryInfo) obj;
				tb_titlebar.setRightOperation(info.getName());
				tb_titlebar.setSelected(false);
				mCid = info.getId();
				// The choice is saved as id and name joined by "@": id "12" and name "Math" give
				// "12@Math", which init splits back apart.
				GenConfigure.setOmlTypeIdName(mContext, info.getId()+"@"+info.getName());
				getList("1");
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
				return false;
			}
		});
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, final Object obj) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheetInfo) {
	}
	
	private String mTitle;
	private String mCid;
	private String mGrid;
	private String mCoid;
	private OlmCategoryInfo mCateInfo;
	@Override
	protected void getIntentData(Intent intent) {
		mTitle = intent.getStringExtra("title");
		mGrid = intent.getStringExtra("grid");
		mCoid = intent.getStringExtra("coid");
	}

	@Override
	protected void onSearchFinised(int dataType, int id, Object obj) {
		if (1000 == dataType) {
			ModelTestSheetAgent agent = DataProvider.getInstance(mContext).getModelTestSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}else if(Constant.DataType.GetOlmCategory == dataType){
			mCateInfo = (OlmCategoryInfo) obj;
			if("0".equals(mCateInfo.getErrCode())){
				// The first category becomes the default only when nothing is saved and the list
				// is not empty; an mCid already set is kept, and only the label is taken from that
				// first entry.
				if(!Validator.isEffective(GenConfigure.getOmlTypeIdName(mContext))
						&& mCateInfo.getCatelist().size() > 0){
					CategoryInfo info = mCateInfo.getCatelist().get(0);
					if(!Validator.isEffective(mCid)){
						mCid = info.getId();
					}
					tb_titlebar.setRightOperation(info.getName());
				}
				// The paper list loads with whatever mCid is set now, whether restored in init,
				// taken from the first category, or still unset.
				getOlmList(mCid, "1");
			}else{
				HardWare.ToastShortAndJump(mContext, mCateInfo);
				// Clearing mCateInfo after the error toast makes the next getList or button press
				// ask for categories again.
				mCateInfo = null;
			}
		}else if(Constant.DataType.GetOlmList == dataType){
			PaperSheetAgent agent = DataProvider.getInstance(mContext).getPaperSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}

	@Override
	protected void init() {
		// The saved category is restored before super.init, so mCid and the right-hand label are
		// already set when the base class initialises.
		tb_titlebar.setTitle(mTitle);
		String str = GenConfigure.getOmlTypeIdName(mContext);
		if(Validator.isEffective(str)){
			// For "12@Math" this sets mCid to "12" and the label to "Math"; strs[1] only keeps the
			// text up to any second "@".
			String[] strs = str.split("@");
			mCid = strs[0];
			tb_titlebar.setRightOperation(strs[1]);
		}
		tb_titlebar.setRightImageRes(R.drawable.btn_expansion);
		super.init();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open panel first; the screen is left only when the panel is already
		// hidden.
		if(fl_other.getVisibility() == View.VISIBLE){
			tb_titlebar.setSelected(false);
			fl_other.setVisibility(View.GONE);
			dragViewShowFullScreen(false);
		}else{
			super.onBackPressed();
		}
	}
	
	protected boolean showDialog(Message msg) {
		// The dialog is tied to arg1 1405, the number getOlmList puts on its MapKey; category
		// requests (1401) run without it.
		return 1405 == msg.arg1;
	}

	protected boolean closeDialog(Message msg) {
		return 1405 == msg.arg1;
	}
	
	private void getOlmCategory(String grid, String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetOlmCategory start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey suffix 1401 keeps category requests apart from list requests (1405) and
		// testModel (1000).
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1401);
		mapArgs.put("DataType", Constant.DataType.GetOlmCategory);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getOlmList(String cid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetOlmList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1405);
		mapArgs.put("DataType", Constant.DataType.GetOlmList);
		mapArgs.put("cid", cid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	public void testModel() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "TestData start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
