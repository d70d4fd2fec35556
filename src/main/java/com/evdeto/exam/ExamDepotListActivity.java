/*
 * Shows a filterable list of question depots and starts either paper viewing, subject exams or
 * exam setup from it. Every server request is a MapCache sent to the application handler with a
 * "MapKey" of mKey plus "@" plus a code (1000, 1402, 1406, 1426 or 472), and the reply comes back
 * to onSearchFinised under that code. The first getList has no categories yet, so it fetches them
 * (1402); that reply fills the year, mix and type buttons with defaults and then asks for page 1
 * of the depot list (1406). The three filter buttons share one drop-down overlay (fl_other with
 * gdv_list), and picking an entry updates the matching id field, stores it as "id@name" in
 * GenConfigure and reloads page 1. The setExam intent flag switches item clicks, holder layout and
 * title-bar actions between the teacher's exam-setting flow and the student's flow.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.exam.info.DepCategoryInfo;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperAddInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.teacher.DepotChooseSubjectDetailActivity;
import com.evdeto.user.teacher.SetExamContentActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ExamDepotListActivity extends GenListActivity {
    protected String  mName;
    protected String  mSchool;
    protected String  mPpid;
    protected String  mGrid;
    protected String  mYid;
    protected String  mTid;
    protected String  mCoid;

    /**
     * Mix id from the category reply or the mix drop-down; "1" selects the paper path in item
     * clicks and makes subject picks set mTid instead of mGctid.
     */
    protected String  mMid;
    /**
     * Subject id used instead of mTid when the mix id is not "1"; it stays null until such a
     * subject is picked.
     */
    protected String  mGctid;
    /**
     * Small-subject id of the last clicked item; in the paper path it keeps whatever an earlier
     * click left.
     */
    protected String  mPsid;

    /** The title of this page. */
    private String  mTitle;
    protected LinearLayout ll_search;
    
    private GenDragdownView gdv_list;
    private Button btn_year;
    private Button btn_mix;
    private Button btn_subject;

    private FrameLayout fl_other;
    
    /**
     * Overlay top offset in dp, converted to pixels by dragViewShowFullScreen.
     */
    protected int mMarginTop = 91;
    /** need to refresh? */
    boolean needGetNewData = false;
    /**
     * Null until a category request succeeds; while null, getList and every filter button fetch
     * categories instead of using them.
     */
    protected DepCategoryInfo mCateInfo;
    /**
     * Read from the "setExam" intent extra; true selects the exam-setting flow throughout.
     */
    boolean isSetExam = false;
    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getHolderType() {
        // Picks the row layout from the stored mix choice, whose text is "id@name". For example a
        // stored "2@X" splits to "2", which equals DepotType.Subject, giving 246 in set-exam mode
        // or 204 otherwise; any other id gives 236 or 203. With nothing stored, set-exam mode
        // keeps 236 and the other mode uses 203.
        int holderType = 236;
        String typeStr = GenConfigure.getDepMixIdName(mContext);
        if(Validator.isEffective(typeStr)){
        	String[] arry = typeStr.split("@");
        	if(isSetExam){
        		if(DepotType.Subject.equals(arry[0])){
                    holderType = 246;
                }else{
                	holderType = 236;
                }
        	}else{
        		if(DepotType.Subject.equals(arry[0])){
                    holderType = 204;
                }else{
                	holderType = 203;
                }
        	}
        }else{
        	if(!isSetExam)
        		holderType = 203;
        }
        return holderType;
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
        View view = inflater.inflate(R.layout.exam_bet_list_top, null);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        btn_year = (Button)view.findViewById(R.id.btn_year);
        // btn_mix is the view with id btn_subject and btn_subject is the view with id btn_type.
        btn_mix = (Button)view.findViewById(R.id.btn_subject);
        btn_subject = (Button)view.findViewById(R.id.btn_type);
        
        
        return view;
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
        View view = inflater.inflate(R.layout.exam_list_dragdown, null);
        // gdv_list is the drop-down list that all three filter buttons reuse for their options.
        gdv_list = (GenDragdownView) view.findViewById(R.id.gdv_list);
        gdv_list.setListViewInScrollView(false, false);
        
        fl_other = (FrameLayout) root.findViewById(R.id.general_fl_other);
        // fl_other is the overlay behind the drop-down; it starts hidden and setListener shows or
        // hides it.
        fl_other.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onListItemClick(AdapterView<?> av, View v, int position, long id, Object data) {
    	// In set-exam mode the item opens a detail screen for result, with ispaper true when the
    	// mix id is "1"; the Refresh result can replace mPpid later.
    	if(isSetExam){
    		boolean isPaper = false;
    		DepotInfo item = (DepotInfo)data;
    		if("1".equals(mMid)){
				isPaper = true;
			}else{
				isPaper = false;
				mPsid = item.getSmlSubject().getId();
			}
    		String ppid = item.getPaper().getPpid();
    		Intent intent = new Intent(mContext,DepotChooseSubjectDetailActivity.class);
    		intent.putExtra("ppid", ppid);
    		intent.putExtra("mppid", mPpid);
    		intent.putExtra("psid", mPsid);
    		intent.putExtra("ispaper", isPaper);
    		intent.putExtra("yid", mYid);
    		intent.putExtra("grid", mGrid);
    		intent.putExtra("coid", mCoid);
    		intent.putExtra("tid", mTid);
    		intent.putExtra("name", mName);
    		intent.putExtra("school", mSchool);
    		startActivityForResult(intent, Constant.CommonIntent.Refresh);
    	}else{
    		DepotInfo item = (DepotInfo)data;
            // Mix "1" opens the paper cover and marks the list for a reload in onResume; other
            // mixes send an exam-start request (1426) whose reply is handled in onSearchFinised.
            if("1".equals(mMid)){
            	Intent intent = new Intent(mContext, ExamCoverActivity.class);
            	intent.putExtra("ppid", item.getPaper().getPpid());
            	startActivity(intent);
            	needGetNewData = true;
            }else{
            	mPsid = item.getSmlSubject().getId();
            	//开始考试
            	ExamSubjectStart(item.getPaper().getPpid(), mPsid);
            }
    		
    	}
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> av, View v, int position, long id, Object data) {
        return false;
    }

    @Override
    public void onListItemOperate(int operateType, int opreateInfo, Object data) {
    }

    @Override
    public void onListOtherCallback(int what, int ret_code, int operateInfo, Object object) {

    }

    @Override
    public void getList(String startat) {
    	// Without categories there are no year, mix or type ids yet, so the category request goes
    	// first and its reply loads page 1 itself; startat is ignored in that case.
    	if(mCateInfo == null){
    		getDepotCategory(mGrid,mCoid);
    	}else{
    		getDepotList("", mYid, mMid, mTid, mGctid, mGrid, mCoid, startat);
    	}
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> msheet) {
    }

   /**
    * Requests one page of depots under code 1406; the reply is read from the DepotSheetAgent by
    * the MapKey and shown by showContents. Both tid and gcmtid are sent, so whichever of mTid or
    * mGctid the mix left unchanged is still passed.
    */
   public void getDepotList(String nprid, String yid, String mid, String tid, String gcmtid, String grid, String coid, String page) {
       if (GenConstant.DEBUG)
           Log.d(TAG, "GetDepotList start");
       
       if (GenConstant.DEBUG)
           Log.d(TAG, "tid : " + mTid);
               MapCache map_cache = new MapCache();
               map_cache.put("MapKey", mKey + "@" + 1406);
               map_cache.put("DataType", Constant.DataType.GetDepotList);
               map_cache.put("nprid", nprid);
               map_cache.put("yid", yid);
               map_cache.put("mid", mid);
               map_cache.put("tid", tid);
               map_cache.put("gcmtid", gcmtid);
               map_cache.put("grid", grid);
               map_cache.put("coid", coid);
               map_cache.put("page", page);
               map_cache.put("Callback", mHandler);
               HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
   }
   /**
    * Requests the year, mix, type and topic lists under code 1402; the reply arrives as a
    * DepCategoryInfo in onSearchFinised.
    */
   protected void getDepotCategory(String grid, String coid) {
       if (GenConstant.DEBUG){
           Log.d(TAG, "GetDepotCategory start");
       }
               MapCache map_cache = new MapCache();
               map_cache.put("MapKey", mKey + "@" + 1402);
               map_cache.put("DataType", Constant.DataType.GetDepotCategory);
               map_cache.put("grid", grid);
               map_cache.put("coid", coid);
               map_cache.put("Callback", mHandler);
               HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
                                    map_cache);
   }
   /**
    * Requests data under code 1000, whose reply onSearchFinised reads from a ModelTestSheetAgent
    * by the MapKey.
    */
   public void testModel(){
   	if (GenConstant.DEBUG) Log.d(TAG, "TestData start");
   	MapCache map_cache = new MapCache();
       map_cache.put("MapKey", mKey + "@" + 1000);
       map_cache.put("DataType", 1000);
       
       map_cache.put("Callback", mHandler);
       HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
   	
   }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 0 is always consumed; the exam-setup request (472) is sent only when grade,
        // course and name are all set, the same check as the set-exam title-bar button.
        if (keyCode == 0) {
        	if(Validator.isEffective(mGrid) && Validator.isEffective(mCoid) && Validator.isEffective(mName)){
        		getPaperadd(mYid,mJprid, mGrid, mCoid, mTid, mName, mSchool);
        	}
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the list when returning from a detail activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so a later resume without a new launch does not
        // reload again.
        if (needGetNewData) {
            needGetNewData = false;
            getList("1");
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
    	mTitle = intent.getStringExtra("title");
    	// isSetExam must be read here, before init and setListener use it to choose title-bar
    	// actions and click behaviour.
    	isSetExam = intent.getBooleanExtra("setExam", false);
        mGrid = intent.getStringExtra("grid");
        mCoid = intent.getStringExtra("coid");
        mYid = intent.getStringExtra("yid");
        // mYear and mType are the display texts shown on the year and type buttons when mYid and
        // mTid arrive through the intent.
        mYear = intent.getStringExtra("year");
        mType = intent.getStringExtra("type");
        mTid = intent.getStringExtra("typeid");
        mPpid = intent.getStringExtra("ppid");
        mName = intent.getStringExtra("name");
        mSchool = intent.getStringExtra("school");
        // The selected city id is kept as mJprid for the exam-setup request and is replaced when a
        // new city is picked.
        mJprid = GenConfigure.getSelectedCityId(mContext);
    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returns true only for messages whose arg1 is 1406, the depot-list request; every other
        // code gets false.
        if (1406 == msg.arg1) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        // Same rule as showDialog: only the depot-list code 1406 returns true.
        if (1406 == msg.arg1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onSearchFinised(int type, int arg1, Object result) {
        if (1000 == type) {
            DataProvider dataProvider = DataProvider.getInstance(mContext);
            String mapKey = (String) result;
            ModelTestSheetAgent mSheet = dataProvider.getModelTestSheetAgent(mapKey);
            ListPageAble<?> listPageInfo = (ListPageAble<?>) mSheet.getCurData();
            showContents(listPageInfo, mSheet.hasError());
        }else if(1402 == type){
        	// On success the first entry of each category list becomes the default, except that a
        	// year or type passed in the intent is kept and shown with its intent text. The mix
        	// always resets to its first entry. Page 1 is then requested with these ids.
        	DepCategoryInfo categoryInfo = (DepCategoryInfo)result;
        	mCateInfo = categoryInfo;
        	if("0".equals(mCateInfo.getErrCode())){
        		CategoryInfo info = mCateInfo.getYearlist().get(0);
        		if(Validator.isEffective(mYid)){
        			btn_year.setText(mYear);
        		}else{
        			mYid = info.getId();
            		btn_year.setText(info.getName());
        		}
        		CategoryInfo info1 = mCateInfo.getMixlist().get(0);
        		mMid = info1.getId();
        		btn_mix.setText(info1.getName());
        		CategoryInfo info2 = mCateInfo.getTypelist().get(0);
        		if(Validator.isEffective(mTid)){
        			btn_subject.setText(mType);
        		}else{
        			mTid = info2.getId();
            		btn_subject.setText(info2.getName());
        		}
        		getDepotList("",mYid, mMid, mTid, mGctid, mGrid, mCoid,"1");
        	}else{
        		// Clearing mCateInfo makes the next getList or filter-button tap request the
        		// categories again.
        		mCateInfo = null;
        		HardWare.ToastShortAndJump(mContext, categoryInfo);
        	}
        }else if (1406 == type) {
            DataProvider dataProvider = DataProvider.getInstance(mContext);
            String mapKey = (String) result;
            DepotSheetAgent mSheet = dataProvider.getDepotSheetAgent(mapKey);
            ListPageAble<?> listPageInfo = (ListPageAble<?>) mSheet.getCurData();
            showContents(listPageInfo, mSheet.hasError());
        }else if ((1426 == type)) {
            final PaperStartInfo info = (PaperStartInfo)result;
            // Only a "0" error code opens the exam screen; it gets the psid saved at item click
            // and the upid from the reply, and the list is marked for reload on return.
            if ("0".equals(info.getErrCode())) {
                Intent intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
                intent.putExtra("psid", mPsid);
                intent.putExtra("upid", info.getUpid());
                intent.putExtra("ispaper", false);
                startActivity(intent);
                needGetNewData = true;

            }

        }
        else if ((472 == type)) {
            PaperAddInfo mPaperAddInfo = (PaperAddInfo)result;
			// With a "0" error code the activity finishes whether or not SetExamContentActivity
			// was started; that screen starts only when the reply's subject list is non-empty.
			if ("0".equals(mPaperAddInfo.getErrCode())) {
                if (mPaperAddInfo != null) {
                    List<SmallSubjectInfo> smallSubjectInfos = mPaperAddInfo.getSubjectList();
                    if (smallSubjectInfos.size() > 0) {
                        Intent intent = new Intent(this, SetExamContentActivity.class);
                        intent.putExtra("ppid", mPpid);
        				intent.putExtra("grid", mGrid);
        				intent.putExtra("coid", mCoid);
    					intent.putExtra("name", mName);
    					intent.putExtra("yid", mYid);
    					intent.putExtra("tid", mTid);
    					intent.putExtra("school", mSchool);
    					intent.putExtra("year", mYear);
    					intent.putExtra("title", mTitle);
    					intent.putExtra("type", mType);
                        startActivity(intent);
                        
                    }
                    finish();
                }
            }
			 else {
                // On failure the server message is shown if present, otherwise a generic network
                // error string.
                String str = mPaperAddInfo.getMsg();
                if (Validator.isEffective(str)) {
                    HardWare.ToastShort(mContext, str);
                }
                else {
                    HardWare.ToastShort(mContext, R.string.netserver_exeception);
                }
            }
        }
    }

    protected String  mYear;
    protected String  mType;
    protected String mJprid;
    @Override
    protected void init() {
        // In set-exam mode the left title-bar button sends the exam-setup request (472) instead of
        // its default action, with the same grade, course and name check as onKeyDown.
        tb_titlebar.setTitle(mTitle);
        tb_titlebar.limitTitleBarContentWidth();
        if(isSetExam){
        	tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (GenConstant.DEBUG) Log.e("jb", "mGrid:" + mGrid + "mCoid"+ mCoid + "mName:" + mName);
            		if(Validator.isEffective(mGrid) && Validator.isEffective(mCoid) && Validator.isEffective(mName)){
            			getPaperadd(mYid,mJprid, mGrid, mCoid, mTid, mName, mSchool);
            		}
                }
            });
        }
        // The stored year, mix and subject choices are reset to "" so getHolderType and the
        // subject drop-down start from the empty case, not from a choice left by an earlier visit.
        GenConfigure.setDepYearIdName(mContext, "");
        GenConfigure.setDepMixIdName(mContext, "");
        GenConfigure.setDepSubjectIdName(mContext, "");
        // Only set-exam mode shows the city picker, opened for the SelecteCity result handled in
        // onActivityResult.
        if(isSetExam){
        	tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext), new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent csa = new Intent(mContext, CitySettingsActivity.class);
                    csa.putExtra("EndType", 0);
                    startActivityForResult(csa, Constant.CommonIntent.SelecteCity);
                }}, R.drawable.icon_baijiantou_down);
        
        }
        super.init();
    }
    @Override
    protected void setListener() {
        super.setListener();
        // The search bar opens a separate search screen and passes the same title.
        ll_search.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(mContext, ExamDepotSearchActivity.class);
    			intent.putExtra("title", mTitle);
    			startActivity(intent);
    		}
    	});
        // Tapping the overlay outside the list deselects all three buttons and collapses it.
        fl_other.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			btn_year.setSelected(false);
    			btn_mix.setSelected(false);
    			btn_subject.setSelected(false);
    			fl_other.setVisibility(View.GONE);
    			dragViewShowFullScreen(false);
    		}
    	});
        btn_year.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Each filter button follows one toggle: tapping the selected button hides the
    			// overlay; tapping another while the overlay is open moves the selection to it;
    			// tapping with the overlay closed opens it. The selection then flips and the
    			// overlay is resized to match.
    			if(mCateInfo == null){
    				getDepotCategory(mGrid, mCoid);
    			}else{
    				if(btn_year.isSelected()){
    					fl_other.setVisibility(View.GONE);
    				}else{
    					if(fl_other.getVisibility() == View.VISIBLE){
    						btn_mix.setSelected(false);
    						btn_subject.setSelected(false);
    					}else{
    						fl_other.setVisibility(View.VISIBLE);
    					}
    					gdv_list.setData(mCateInfo.getYearlist(),true);
    				}
    				btn_year.setSelected(!btn_year.isSelected()?true:false);
    				dragViewShowFullScreen(btn_year.isSelected());
    			}
    		}
    	});
    	
    	btn_mix.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			if(mCateInfo == null){
    				getDepotCategory(mGrid, mCoid);
    			}else{
    				if(btn_mix.isSelected()){
    					fl_other.setVisibility(View.GONE);
    				}else{
    					if(fl_other.getVisibility() == View.VISIBLE){
    						btn_year.setSelected(false);
    						btn_subject.setSelected(false);
    					}else{
    						fl_other.setVisibility(View.VISIBLE);
    					}
    					gdv_list.setData(mCateInfo.getMixlist(),true);
    				}
    				btn_mix.setSelected(!btn_mix.isSelected()?true:false);
    				dragViewShowFullScreen(btn_mix.isSelected());
    			}
    		}
    	});
    	
    	btn_subject.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Before categories load, this tap only requests them, like the other two buttons.
    			if(mCateInfo == null){
    				getDepotCategory(mGrid, mCoid);
    			}else{
    				if(btn_subject.isSelected()){
    					fl_other.setVisibility(View.GONE);
    				}else{
    					if(fl_other.getVisibility() == View.VISIBLE){
    						btn_year.setSelected(false);
    						btn_mix.setSelected(false);
    					}else{
    						fl_other.setVisibility(View.VISIBLE);
    					}
    					// The subject drop-down shows topics when the stored mix id equals
    					// DepotType.Subject ("2") and the type list otherwise, including when no
    					// mix has been stored.
    					String typeStr = GenConfigure.getDepMixIdName(mContext);
    		            if(Validator.isEffective(typeStr)){
    		            	String[] arry1 = typeStr.split("@");
    		            	if(DepotType.Subject.equals(arry1[0])){
    		            		gdv_list.setData(mCateInfo.getTopiclist(),true);
    		            	}else{
    		            		gdv_list.setData(mCateInfo.getTypelist(),true);
    		            	}
    		            }else{
    		            	gdv_list.setData(mCateInfo.getTypelist(),true);
    		            }
    				}
    				
    				btn_subject.setSelected(!btn_subject.isSelected()?true:false);
    				dragViewShowFullScreen(btn_subject.isSelected());
    			}
    		}
    	});
    	gdv_list.setListItemOperateListener(new  OnListItemOperateListener(){

    		@Override
    		public boolean onItemLongClick(AdapterView<?> parent, View view,
    				int position, long id, Object data) {
    			return false;
    		}

    		@Override
    		public boolean onItemClick(AdapterView<?> parent, View view,
    				int position, long id, Object data) {
    			// Whichever button is selected decides which filter the picked entry sets; each
    			// choice is stored as "id@name" so getHolderType and the subject drop-down can
    			// read it back.
    			CategoryInfo info = (CategoryInfo)data;
    			if(btn_year.isSelected()){
    				btn_year.setText(info.getName());
	                btn_year.setSelected(false);
	                mYid = info.getId();
	                GenConfigure.setDepYearIdName(mContext, info.getId()+"@"+info.getName());
    			}else if(btn_mix.isSelected()){
    				btn_mix.setText(info.getName());
    				btn_mix.setSelected(false);
    				mMid = info.getId();
    				GenConfigure.setDepMixIdName(mContext, info.getId()+"@"+info.getName());
    				// Changing the mix resets the subject button to the first entry of the list
    				// that mix uses: types for mix "1" (setting mTid), topics otherwise (setting
    				// mGctid).
    				if(info.getId().equals("1")){
    					CategoryInfo info1 = mCateInfo.getTypelist().get(0);
    					btn_subject.setText(info1.getName());
    					mTid = info1.getId();
    					GenConfigure.setDepSubjectIdName(mContext, info1.getId()+"@"+info1.getName());
    				}else{
    					CategoryInfo info1 = mCateInfo.getTopiclist().get(0);
    					btn_subject.setText(info1.getName());
    					mGctid = info1.getId();
    					GenConfigure.setDepSubjectIdName(mContext, info1.getId()+"@"+info1.getName());
    				}
    			}else if(btn_subject.isSelected()){
    				btn_subject.setText(info.getName());
    				btn_subject.setSelected(false);
    				if("1".equals(mMid))
    					mTid = info.getId();
    				else mGctid = info.getId();
    				GenConfigure.setDepSubjectIdName(mContext, info.getId()+"@"+info.getName());
    			}
    			
    			
                
    			// Every pick reloads from page 1 and collapses the overlay.
    			getList("1");
    			fl_other.setVisibility(View.GONE);
    			dragViewShowFullScreen(false);
    			return false;
    		}});
    	
    	
    	
    }
    /**
     * Sends the exam-start request (1426) for the clicked paper and small subject; its reply opens
     * ExamStudentDoPaperActivity on success.
     */
    private void ExamSubjectStart(String ppid, String psid) {
        MapCache map_cache = new MapCache();
        map_cache.put("MapKey", mKey + "@" + 1426);
        map_cache.put("DataType", Constant.DataType.ExamSubjectStart);
        map_cache.put("Callback", mHandler);
        map_cache.put("psid", psid);
        map_cache.put("ppid", ppid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
    }

    /**
     * Sends the exam-setup request (472). The ppid comes from the mPpid field, not from a
     * parameter, so it reflects the latest Refresh result.
     */
    public void getPaperadd(String yid,
			String jprid, String grid, String coid, String tid, String name, String school) {
        MapCache map_cache = new MapCache();
        map_cache.put("MapKey", mKey + "@" + 472);
        map_cache.put("DataType", 472);
        map_cache.put("ppid", mPpid);
        map_cache.put("yid", yid);
        map_cache.put("jprid", jprid);
        map_cache.put("grid", grid);
        map_cache.put("tid", tid);
        map_cache.put("coid", coid);
        map_cache.put("name", name);
        map_cache.put("school", school);

        map_cache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map_cache);
	}

    /**
     * Full screen makes the overlay match the parent height so it covers the list while a
     * drop-down is open; otherwise it wraps its content. In both cases it sits below the title
     * bar, offset by mMarginTop dp.
     */
    private void dragViewShowFullScreen(boolean isfull) {
    	RelativeLayout.LayoutParams params;
    	if(isfull){
    		params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
    	}else{
    		params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
    	}
        params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
        params.setMargins(0, HardWare.dip2px(mContext, mMarginTop), 0, 0);
        fl_other.setLayoutParams(params);
    }
    /**
     * Mix ids compared against the first part of the stored "id@name" mix choice; "1" matches the
     * mMid check used for the paper path.
     */
    public interface DepotType {
        public static final String Subject = "2";
        public static final String Paper = "1";
    }
    @Override
    public void onBackPressed() {
    	// Back first closes an open drop-down and leaves the activity only when none is open.
    	if(fl_other.getVisibility() == View.VISIBLE){
    		btn_year.setSelected(false);
    		btn_mix.setSelected(false);
    		btn_subject.setSelected(false);
    		fl_other.setVisibility(View.GONE);
    		dragViewShowFullScreen(false);
    	}else
    		super.onBackPressed();
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A picked city is stored as the selected id and name, becomes mJprid, is shown in the
    	// title bar and is sent as RefreshBySelectedCity with the id parsed to an int.
    	if (Constant.CommonIntent.SelecteCity == requestCode) {
            if (RESULT_OK == resultCode && null != data) {
                String prid = data.getStringExtra("RegionId");
                String name = data.getStringExtra("RegionName");
                if (GenConstant.DEBUG) Log.d(TAG, "prid : " + prid + " name : "
                        + name);
                GenConfigure.setSelectedCityId(mContext, prid);
                GenConfigure.setSelectedCityName(mContext, name);
                mJprid = prid;
                tb_titlebar.setRightOperation(name);
                HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1, name);
                
			}
    	}
    	// A detail screen returned with a ppid, which later exam-setup requests and
    	// SetExamContentActivity will use.
    	if(Constant.CommonIntent.Refresh == requestCode){
    		 if (RESULT_OK == resultCode && null != data) {
    			 mPpid = data.getStringExtra("ppid");
    		 }
    	}
	}
    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result){
    	super.onOtherCallback(what, arg1, arg2, result);
    	// On RefreshBySelectedCity, the message onActivityResult sends after a city change, the
    	// title shows the result text and the list reloads from page 1.
    	if(MessageConstant.RefreshBySelectedCity == what){
    		tb_titlebar.setRightOperation(result+"");
    		getList("1");
    	}
    }
}
