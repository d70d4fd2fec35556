/*
 * Shows a list of exam papers for one school level, filtered by year, course and type. On the
 * first load it requests the category lists. It then fills in the first entry of each list for any
 * filter that has no saved choice, and requests the paper list; later loads request the paper list
 * directly. Three top buttons share one drop-down panel (gdv_list inside fl_other) that shows the
 * matching category list. Picking an item stores its id, saves "id@name" under the current level
 * through GenConfigure, and reloads page 1. Requests go as MapCache messages to the application
 * handler, and replies come back to onSearchFinised, sorted by data type.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.datacenter.PaperSheetAgent;
import com.evdeto.exam.info.BetCategoryInfo;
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

public class ExamBetListActivity extends GenListActivity{
	/**
	 * Values of the "type" extra; they choose which GenConfigure entries hold the saved filter
	 * choices.
	 */
	public interface BetType{
		/**
		 * 高中
		 */
		int SENIOR = 1;
		/**
		 * 初中
		 */
		int JUNIOR = 2;
		/**
		 * 小学
		 */
		int PRIMARY = 3;
	}
	private Button btn_year;
	private Button btn_subject;
	private Button btn_type;
	private FrameLayout fl_other;
	private GenDragdownView gdv_list;
	
	/**
	 * Null until a GetBetCategory reply with error code "0" arrives, and set back to null on any
	 * other code, so getList and the three buttons request categories again.
	 */
	private BetCategoryInfo mCateInfo;
	private String mTitle;
	private int mType;
	private String mGrid;
	/**
	 * Starts as the intent's "coid" and is replaced once a course is picked or defaulted.
	 */
	private String mCoid;
	private String mYid;
	private String mTid;
	/**
	 * Set when a paper is opened so that onResume reloads page 1 once.
	 */
	boolean needGetNewData = false;
	@Override
	public int getListType() {
		return 0;
	}
	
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
		View topView = inflater.inflate(R.layout.exam_bet_list_top, null);
		btn_year = (Button) topView.findViewById(R.id.btn_year);
		btn_subject = (Button) topView.findViewById(R.id.btn_subject);
		btn_type = (Button) topView.findViewById(R.id.btn_type);
		return topView;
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
        View dragView = inflater.inflate(R.layout.exam_list_dragdown, null);
        gdv_list = (GenDragdownView) dragView.findViewById(R.id.gdv_list);
        gdv_list.setListViewInScrollView(false, false);
        fl_other = (FrameLayout)root.findViewById(R.id.general_fl_other);
        // The panel starts hidden; only the filter buttons make it visible.
        fl_other.setVisibility(View.GONE);
		return dragView;
	}
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		Intent intent = new Intent(mContext,ExamCoverActivity.class);
		intent.putExtra("ppid", ((PaperInfo)info).getPpid());
		startActivity(intent);
		needGetNewData = true;
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id,
			Object info) {
		return false;
	}
	@Override
	public void onListItemOperate(int operateType, int position, Object info) {
	}
	@Override
	public void getList(String page) {
		// While categories are missing, any page request becomes a category request; that reply
		// then asks for page 1 itself, so the page passed here is not used.
		if(mCateInfo==null){
			getBetCategory(mType,mGrid,mCoid);
		}else{
			getBetList(mType,mYid,mCoid,mTid,page);
		}
	}
	/**
	 * Makes fl_other fill its parent while a filter is open, or wrap its content when closed; it
	 * stays below the title bar with a 45dp top margin.
	 */
	private void dragViewShowFullScreen(boolean isfull){
		RelativeLayout.LayoutParams params;
		if(isfull)
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		else
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,R.id.tb_titlebar);
		params.setMargins(0, HardWare.dip2px(mContext, 45.0F), 0, 0);
        fl_other.setLayoutParams(params);
	}
    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

    }
    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }
    
	@Override
	protected void getIntentData(Intent intent) {
		mTitle = intent.getStringExtra("title");
		mType = intent.getIntExtra("type",BetType.SENIOR);
		mGrid = intent.getStringExtra("grid");
		mCoid = intent.getStringExtra("coid");
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Tapping the open panel closes it and clears all three button selections.
		fl_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_year.setSelected(false);
				btn_subject.setSelected(false);
				btn_type.setSelected(false);
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
			}
		});
		btn_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Until categories are loaded, a tap only requests them; the panel can open on a
				// later tap.
				if(mCateInfo==null){
					getBetCategory(mType,mGrid,mCoid);
				}else{
					// If this button is already selected, the tap closes the panel. Otherwise, if
					// another button has the panel open, that button is deselected and the panel
					// stays; else the panel is shown. For example, with year open, tapping course
					// deselects year and type, loads the course list, selects course and keeps the
					// panel full screen.
					if(btn_year.isSelected()){
						fl_other.setVisibility(View.GONE);
					}else{
						if(fl_other.getVisibility()==View.VISIBLE){
							btn_subject.setSelected(false);
							btn_type.setSelected(false);
						}else{
							fl_other.setVisibility(View.VISIBLE);
						}
						gdv_list.setData(mCateInfo.getYearList(), true);
					}
					// Flips this button's selection, and the panel size follows the new state.
					btn_year.setSelected(!btn_year.isSelected()?true:false);
					dragViewShowFullScreen(btn_year.isSelected());
				}
			}
		});
		// Same toggling as the year button, using the course list.
		btn_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mCateInfo==null){
					getBetCategory(mType,mGrid,mCoid);
				}else{
					if(btn_subject.isSelected()){
						fl_other.setVisibility(View.GONE);
					}else{
						if(fl_other.getVisibility()==View.VISIBLE){
							btn_year.setSelected(false);
							btn_type.setSelected(false);
						}else{
							fl_other.setVisibility(View.VISIBLE);
						}
						gdv_list.setData(mCateInfo.getCourseList(), true);
					}
					btn_subject.setSelected(!btn_subject.isSelected()?true:false);
					dragViewShowFullScreen(btn_subject.isSelected());
				}
			}
		});
		// Same toggling as the year button, using the type list.
		btn_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mCateInfo==null){
					getBetCategory(mType,mGrid,mCoid);
				}else{
					if(btn_type.isSelected()){
						fl_other.setVisibility(View.GONE);
					}else{
						if(fl_other.getVisibility()==View.VISIBLE){
							btn_year.setSelected(false);
							btn_subject.setSelected(false);
						}else{
							fl_other.setVisibility(View.VISIBLE);
						}
						gdv_list.setData(mCateInfo.getTypeList(), true);
					}
					btn_type.setSelected(!btn_type.isSelected()?true:false);
					dragViewShowFullScreen(btn_type.isSelected());
				}
			}
		});
		gdv_list.setListItemOperateListener(new OnListItemOperateListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id, Object info) {
				return false;
			}
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position,
					long id, Object info) {
				// The selected button decides which filter the picked item sets. The value is
				// saved as "id@name", which init later splits on "@". If no button is selected,
				// nothing is stored but the list still reloads.
				CategoryInfo cate = (CategoryInfo)info;
				if(btn_year.isSelected()){
					btn_year.setText(cate.getName());
					btn_year.setSelected(false);
					mYid = cate.getId();
					saveSelectedYear(cate.getId()+"@"+cate.getName());
				}else if(btn_subject.isSelected()){
					btn_subject.setText(cate.getName());
					btn_subject.setSelected(false);
					mCoid = cate.getId();
					saveSelectedCouse(cate.getId()+"@"+cate.getName());
				}else if(btn_type.isSelected()){
					btn_type.setText(cate.getName());
					btn_type.setSelected(false);
					mTid = cate.getId();
					saveSelectedType(cate.getId()+"@"+cate.getName());
				}
				// Loads page 1 again with the new filter ids.
				getList("1");
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
				return false;
			}
		});
		
	}
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		// 1000 is the data type that testModel sends.
		if (1000 == dataType) {
			ModelTestSheetAgent agent = DataProvider.getInstance(mContext)
					.getModelTestSheetAgent((String) result);
			showContents((ListPageAble<?>)agent.getCurData(),agent.hasError());
		}else if(Constant.DataType.GetBetCategory == dataType){
			mCateInfo = (BetCategoryInfo) result;
			// For each filter without a saved choice, the first entry of its list sets both the id
			// and the label. Saved choices were already applied in init.
			if("0".equals(mCateInfo.getErrCode())){
				if(!Validator.isEffective(getLastSelectedYear())){
					CategoryInfo cate = mCateInfo.getYearList().get(0);
					btn_year.setText(cate.getName());
					mYid = cate.getId();
				}
				if(!Validator.isEffective(getLastSelectedCouse())){
					CategoryInfo cate = mCateInfo.getCourseList().get(0);
					btn_subject.setText(cate.getName());
					mCoid = cate.getId();
				}
				if(!Validator.isEffective(getLastSelectedType())){
					CategoryInfo cate = mCateInfo.getTypeList().get(0);
					btn_type.setText(cate.getName());
					mTid = cate.getId();
				}
				// Requests page 1 directly, since mCateInfo is now set.
				getBetList(mType,mYid,mCoid,mTid,"1");
			}else{
				// Shows the reply through HardWare.ToastShortAndJump and drops the categories so
				// the next request fetches them again.
				HardWare.ToastShortAndJump(mContext, mCateInfo);
				mCateInfo = null;
			}
		}else if(Constant.DataType.GetBetList == dataType){
			PaperSheetAgent agent = DataProvider.getInstance(mContext)
					.getPaperSheetAgent((String) result);
			showContents((ListPageAble<?>)agent.getCurData(),agent.hasError());
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		if(needGetNewData){
			// Cleared before loading so the reload happens only once per return from a paper.
			needGetNewData = false;
			getList("1");
		}
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		// Reloads page 1 when a data-changed notice carries the UpdateAcclaim change type.
		if(MessageConstant.NotifyDataSetChanged == what && Constant.ChangedType.UpdateAcclaim == arg1){
			getList("1");
		}
	}
	@Override
	protected void init() {
		tb_titlebar.setTitle(mTitle);
		// Saved choices are restored before super.init() so the filter ids and button labels are
		// already set. For example, a saved "12@2015" gives mYid "12" and the label "2015".
		String yearStr = getLastSelectedYear();
		if(Validator.isEffective(yearStr)){
			String[] strs = yearStr.split("@");
			mYid = strs[0];
			btn_year.setText(strs[1]);
		}
		String courseStr = getLastSelectedCouse();
		if(Validator.isEffective(courseStr)){
			String[] strs = courseStr.split("@");
			mCoid = strs[0];
			btn_subject.setText(strs[1]);
		}
		String typeStr = getLastSelectedType();
		if(Validator.isEffective(typeStr)){
			String[] strs = typeStr.split("@");
			mTid = strs[0];
			btn_type.setText(strs[1]);
		}
		super.init();
	}
	
	/**
	 * Returns the saved "id@name" year for the current level, or "" when mType is none of the
	 * three levels.
	 */
	private String getLastSelectedYear() {
		String result = "";
		if(BetType.SENIOR == mType){
			result = GenConfigure.getSeniorBetYearIdName(mContext);
		}else if(BetType.JUNIOR == mType){
			result = GenConfigure.getJuniorBetYearIdName(mContext);
		}else if(BetType.PRIMARY == mType){
			result = GenConfigure.getPrimaryBetYearIdName(mContext);
		}
		return result;
	}
	/**
	 * Same lookup as getLastSelectedYear, for the course.
	 */
	private String getLastSelectedCouse() {
		String result = "";
		if(BetType.SENIOR == mType){
			result = GenConfigure.getSeniorBetCouseIdName(mContext);
		}else if(BetType.JUNIOR == mType){
			result = GenConfigure.getJuniorBetCouseIdName(mContext);
		}else if(BetType.PRIMARY == mType){
			result = GenConfigure.getPrimaryBetCouseIdName(mContext);
		}
		return result;
	}
	/**
	 * Same lookup as getLastSelectedYear, for the type.
	 */
	private String getLastSelectedType() {
		String result = "";
		if(BetType.SENIOR == mType){
			result = GenConfigure.getSeniorBetTypeIdName(mContext);
		}else if(BetType.JUNIOR == mType){
			result = GenConfigure.getJuniorBetTypeIdName(mContext);
		}else if(BetType.PRIMARY == mType){
			result = GenConfigure.getPrimaryBetTypeIdName(mContext);
		}
		return result;
	}
	/**
	 * Stores the year choice under the current level; for any other mType nothing is saved.
	 */
	private void saveSelectedYear(String content) {
		if(BetType.SENIOR == mType){
			GenConfigure.setSeniorBetYearIdName(mContext, content);
		}else if(BetType.JUNIOR == mType){
			GenConfigure.setJuniorBetYearIdName(mContext, content);
		}else if(BetType.PRIMARY == mType){
			GenConfigure.setPrimaryBetYearIdName(mContext, content);
		}
	}
	/**
	 * Same as saveSelectedYear, for the course.
	 */
	private void saveSelectedCouse(String content) {
		if(BetType.SENIOR == mType){
			GenConfigure.setSeniorBetCouseIdName(mContext, content);
		}else if(BetType.JUNIOR == mType){
			GenConfigure.setJuniorBetCouseIdName(mContext, content);
		}else if(BetType.PRIMARY == mType){
			GenConfigure.setPrimaryBetCouseIdName(mContext, content);
		}
	}
	/**
	 * Same as saveSelectedYear, for the type.
	 */
	private void saveSelectedType(String content) {
		if(BetType.SENIOR == mType){
			GenConfigure.setSeniorBetTypeIdName(mContext, content);
		}else if(BetType.JUNIOR == mType){
			GenConfigure.setJuniorBetTypeIdName(mContext, content);
		}else if(BetType.PRIMARY == mType){
			GenConfigure.setPrimaryBetTypeIdName(mContext, content);
		}
	}
	@Override
	public void onBackPressed() {
		// Back closes an open panel and clears its buttons first; only when the panel is hidden
		// does it leave the screen.
		if(fl_other.getVisibility()==View.VISIBLE){
			btn_year.setSelected(false);
			btn_subject.setSelected(false);
			btn_type.setSelected(false);
			fl_other.setVisibility(View.GONE);
			dragViewShowFullScreen(false);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		// A dialog is shown only for messages whose arg1 is 1315; closeDialog uses the same test.
		return 1315 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1315 == msg.arg1;
	}
	
	private void getBetCategory(int type,String grid,String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetBetCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1400);
		mapArgs.put("DataType", Constant.DataType.GetBetCategory);
		mapArgs.put("type", type+"");
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	private void getBetList(int type,String yid,String coid, String tid,String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetBetList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1404);
		mapArgs.put("DataType", Constant.DataType.GetBetList);
		mapArgs.put("type", type+"");
		mapArgs.put("yid", yid);
		mapArgs.put("coid", coid);
		mapArgs.put("tid", tid);
		mapArgs.put("page", page);
		
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	/**
	 * Requests data type 1000; its reply is read through ModelTestSheetAgent in the first branch
	 * of onSearchFinised.
	 */
	public void testModel() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "TestData start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	
}
