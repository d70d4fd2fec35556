/*
 * Shows a page of questions filtered by a chosen course, with a header holding a course button and
 * a publish button and a drop-down course picker placed under that header. Every getList call
 * first requests the course categories, and it requests the question page only when a course id is
 * known. onSearchFinised handles both replies: the course reply fills mCourseList, labels the
 * button and falls back to the first course when the current id is missing or not listed. The
 * chosen course id and name are saved through GenConfigure, so getIntentData and init can restore
 * them. Item clicks and operate callbacks open the detail, publish and user screens, and they stop
 * or release each item's audio.
 */
package com.evdeto.question;

import android.app.Activity;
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
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.QuestionListItemSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenListFragment;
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

import java.util.List;

public class QuestionListFragment extends GenListFragment {
	Button btn_course,btn_publish;
	private GenDragdownView gdv_course;
	
	String mQcid,mCoid;
	List<CategoryInfo> mCourseList;
	
	/**
	 * Adds ClickAnswer (11) as an operate type, which onListItemOperate routes to the detail
	 * screen in answer mode.
	 */
	public interface QLItemOperater extends GenListActivity.GenListItemOperater {
		static final int ClickAnswer = 11;
	}
	
	@Override
	public int getHolderType() {
		return 31;
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}
	
	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View headView = inflater.inflate(R.layout.question_columns_question_list_top, null);
		btn_course = (Button)headView.findViewById(R.id.btn_course);
		btn_publish = (Button)headView.findViewById(R.id.btn_publish);
		return headView;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		View dragView = inflater.inflate(R.layout.general_dragdownview, null);
		gdv_course = (GenDragdownView)dragView.findViewById(R.id.gdv_sort);
		gdv_course.setListViewInScrollView(false, false);
		// Places the overlay frame below the top frame, so the picker opens just under the header
		// buttons instead of at the top of the list area.
		FrameLayout fl_other = (FrameLayout) root.findViewById(R.id.general_fl_other);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.general_fl_top);
		fl_other.setLayoutParams(params);
		return dragView;
	}
	
	@Override
	protected void getIntentData() {
		mQcid = getArguments().getString("Qcid");
		mCoid = getArguments().getString("coid");
		// Without a usable coid argument, the course last chosen in the picker is used. On first
		// use this can still be empty, and then getList fetches only courses and onSearchFinised
		// picks the first one.
		if( !Validator.isEffective(mCoid) ){
			mCoid = GenConfigure.getQuestionCoid(mContext);
		}
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		jump2Detail(false,info);
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is refilled from the latest course list on every toggle, because
				// mCourseList stays null until the course reply arrives.
				gdv_course.setData(mCourseList,true);
				gdv_course.setVisibility(gdv_course.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
				btn_course.setSelected(gdv_course.getVisibility() == View.VISIBLE);
			}
		});
		gdv_course.setListItemOperateListener(new OnListItemOperateListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
				return false;
			}
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position,long id, Object info) {
				// Picking a course reloads page 1 and saves the id and name, so the choice
				// survives recreation and init can show the name before any reply. Only the
				// button's selected state is reset here.
				CategoryInfo cate = (CategoryInfo)info;
				mCoid = cate.getId();
				btn_course.setText(cate.getName());
				getList("1");
				GenConfigure.setQuestionCoid(mContext,mCoid);
				GenConfigure.setQuestionCoidName(mContext,cate.getName());
				btn_course.setSelected(false);
				return true;
			}
		});
		btn_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuestionPublishActivity.class);
				intent.putExtra("qcid", mQcid);
				intent.putExtra("coid", mCoid);
				// Request code 2600 is matched in onActivityResult to switch to the course the
				// question was published under.
				startActivityForResult(intent, 2600);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful publish returns the course id it used. The button is relabelled from
		// mCourseList only if courses are already loaded, and page 1 is reloaded in either case.
		if(2600 == requestCode){
			if(Activity.RESULT_OK == resultCode){
				mCoid = data.getStringExtra("coid");
				if(mCourseList != null) for(CategoryInfo info : mCourseList){
					if(mCoid.equals(info.getId())){
						btn_course.setText(info.getName());
						break;
					}
				}
				getList("1");
			}
		}else if(2601 == requestCode){
			if(Activity.RESULT_OK == resultCode){
				if(data!=null&&data.getBooleanExtra("Delete", false)){
					getList("1");
				}
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
	
	/**
	 * The course request goes out on every refresh, so the picker stays current. The question
	 * request waits for a usable coid; otherwise onSearchFinised requests page 1 itself after
	 * choosing the first course. gcmtid is always sent empty.
	 */
	@Override
	public void getList(String page) {
		getQuestionCourse(mQcid);
		if(Validator.isEffective(mCoid)){
			getQuestionIndex(mQcid, mCoid, "", page);
		}
	}
	
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Operate types: 11 opens detail in answer mode, 3 means the item at arg2 started audio,
		// and 2 carries a UserInfo whose profile is opened.
		if(QLItemOperater.ClickAnswer == operateType){
			jump2Detail(true,result);
		}else if(3 == operateType){
			// Stops every other item's audio so that only the item at position arg2 keeps playing.
			// Items without audio are skipped.
			List<Object> list = mListAdapter.getData();
			for(int i=0;i<list.size();i++){
				QuestionListItemInfo item = (QuestionListItemInfo)list.get(i);
				QuestionDescInfo destc = item.getqInfo();
				AudioInfo audio = destc.getAudioInfo();
				if(audio!=null&&i!=arg2){
					audio.stopPlayByMPlayer();
				}
			}
		}else if(2 == operateType){
			UserInfo userinfo = (UserInfo) result;
			// Device users open nothing. Teachers go to TeacherDetailActivity with "Turid", and
			// everyone else goes to UserDetailActivity with "Jurid".
			if( userinfo.getRole() != UserInfo.Role.Device ){
				if(UserInfo.Role.Teacher == userinfo.getRole()){
					Intent intent = new Intent(mContext, TeacherDetailActivity.class);
					intent.putExtra("Turid", userinfo.getUserId());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, UserDetailActivity.class);
					intent.putExtra("Jurid", userinfo.getUserId());
					mContext.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Passes the item and the answer flag to the detail list. Only questions whose isPower is true
	 * are started for a result (2601), which lets a deletion there refresh this list.
	 */
	private void jump2Detail(boolean clickAnswer,Object result){
		Intent intent = new Intent(mContext, QuestionDetailListActivity.class);
		QuestionListItemInfo info = (QuestionListItemInfo)result;
		intent.putExtra("QuestionListItemInfo", info);
		intent.putExtra("IsAnswer", clickAnswer);
		if(info.getqInfo().isPower()){
			startActivityForResult(intent, 2601);
		}else{
			startActivity(intent);
		}
	}
	
	public String getCurCoid(){
		return mCoid;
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
	protected void onSearchFinised(int dataType, int arg2,Object result) {
		// The course reply fills the picker data and resolves which course the button shows.
		if(Constant.DataType.GetQuestionCourse == dataType){
			CategorySheetInfo sheet = (CategorySheetInfo)result;
			if(GenConstant.DEBUG) Log.d(TAG, "sheet : "+sheet);
			if(sheet != null){
				mCourseList = sheet.getDatas();
				if(mCourseList != null){
					hideFailView();
					boolean have = false;
					try{
						if(Validator.isEffective(mCoid)){
							for(CategoryInfo cate : mCourseList){
								if(mCoid.equals(cate.getId()) ){
									btn_course.setText(cate.getName());
									have = true;
									if(GenConstant.DEBUG) Log.d(TAG, "name-- : "+cate.getName());
									break;
								}
							}
						}
						// Runs when there is no usable id or the id is not in the list. It takes
						// the first course and requests page 1 directly rather than through
						// getList, which would request courses again. On an empty list, get(0)
						// throws and the catch swallows it, so the label and id stay unchanged.
						if(!Validator.isEffective(mCoid)||!have){
							CategoryInfo cate = mCourseList.get(0);
							mCoid = cate.getId();
							if(GenConstant.DEBUG) Log.d(TAG, "name : "+cate.getName());
							btn_course.setText(cate.getName());
							getQuestionIndex(mQcid, mCoid, "", "1");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}else if(Constant.DataType.GetQuestionList == dataType){
			// For question pages the result is only a key. The data lives in the DataProvider
			// sheet agent, and it is shown even on error so that showContents can display the
			// failure state.
			String key = (String)result;
			QuestionListItemSheetAgent agent = DataProvider.getInstance(mContext).getQuestionListSheetAgent(key);
			if(agent.getCurData()!=null&&"0".equals(agent.getCurData().getErrCode())){
				hideFailView();
			}
			showContents(agent.getCurData(), agent.hasError());
		}
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
		// Shows the saved course name at once. The course reply later replaces it with the name
		// matching mCoid.
		btn_course.setText(GenConfigure.getQuestionCoidName(mContext));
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
	public void onDestroyView() {
		// Releases, rather than only stops, every item's audio player before the view goes away. A
		// null adapter list is skipped.
		List<Object> list = mListAdapter.getData();
		if(list!=null){
			for(int i=0;i<list.size();i++){
				QuestionListItemInfo item = (QuestionListItemInfo)list.get(i);
				QuestionDescInfo destc = item.getqInfo();
				AudioInfo audio = destc.getAudioInfo();
				if(audio!=null){
					audio.Release();
				}
			}
		}
		super.onDestroyView();
	}
	
	private void getQuestionCourse(String qcid){
		if(GenConstant.DEBUG) Log.d(TAG, "getQuestionCourse start");
		MapCache mapArgs = new MapCache();
		// The MapKey suffix tells this request (1191) apart from the question list request (1192).
		// Replies return to mHandler, and onSearchFinised tells them apart by DataType.
		mapArgs.put("MapKey", mKey+"@"+1191);
		mapArgs.put("DataType", Constant.DataType.GetQuestionCourse);
		mapArgs.put("qcid", qcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	private void getQuestionIndex(String qcid,String coid,String gcmtid, String page){
		if(GenConstant.DEBUG) Log.d(TAG, "getQuestionIndex start");
		
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1192);
		mapArgs.put("DataType", Constant.DataType.GetQuestionList);

		mapArgs.put("qcid", qcid);
		mapArgs.put("coid", coid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("page", page);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
}
