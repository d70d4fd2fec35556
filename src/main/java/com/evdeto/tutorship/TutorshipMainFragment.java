/*
 * Shows a paged tutorship list filtered by a grade and a subject picked from a drop-down, with a
 * banner bar above it. init starts a one-second redraw timer, sets up the banner and calls
 * getList("1"). getList first asks for grade categories when the grade/subject ids are not ready,
 * and requests a list page only once both ids are set. Both requests go as RequireData messages to
 * the application handler with mHandler as callback, and their replies come back through
 * onSearchFinised. The category reply picks default ids and calls getList again. The list reply
 * fills the list view, shows the fail view or opens login.
 */
package com.evdeto.tutorship;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SeriesSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.PointInfo;
import com.evdeto.tutorship.info.SeriesInfo;
import com.evdeto.tutorship.info.SeriesSheetInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.listener.OnSearchBarListener;
import com.zenvitor.library.commom.pullview.OnRefreshListener;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as a tab-change listener: onSelected refreshes the title bar badge text and
 * onUnSelected closes the grade/subject drop-down.
 */
public class TutorshipMainFragment extends GenFragment implements OnFragmentTagChangeListiener{
	private PullRefreshListView mListView;
	private GenListAdapter mListAdapter;
	/**
	 * Items of the latest successful list reply, rebuilt on each one; the row click handler looks
	 * rows up here.
	 */
	List<ImageAble> mData;
	/**
	 * Grade and subject ids sent with every list request. mCoid starts empty, so the first getList
	 * only requests categories. Both are overwritten by the category reply and by drop-down picks.
	 */
	private String mGrid = "112", mCoid = "";
	private SeriesSheetInfo mSeriesSheet;

	private TextView tv_subject, tv_grade;
	private ImageView iv_grade, iv_subject;
	private LinearLayout lL_top, lL_subject, lL_grade;
	private FrameLayout fl_other, fL_main;
	/**
	 * The selected grade and subject objects; each has its sel flag cleared before it is replaced,
	 * and their names build the title for the "more" screen.
	 */
	private CategoryInfo CurrentGrade, CurrentSubject;
	private List<CategoryInfo> mGradeList, mSubjectList;
	//下拉view
	private GenDragdownView gdv_select;
	private GenBannerBar banner_tutorship;
	/**
	 * Container of the drop-down, resized together with fl_other in dragViewShowFullScreen.
	 */
	private RelativeLayout rL_dragdownview;

	@Override
	public void onResume() {
		super.onResume();
		if (tb_titlebar != null && mContext != null) {
			tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1), "");
		}
	}
	@Override
	protected void getIntentData() {
	}
	/**
	 * With isfull true, fl_other and the drop-down container fill their parents, so the overlay
	 * covers the list and a tap on it can close it; false shrinks both to wrap their content.
	 */
	private void dragViewShowFullScreen(boolean isfull){
		RelativeLayout.LayoutParams params;		
		FrameLayout.LayoutParams params_f;
		if(isfull){
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params_f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		}else{
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);	
		}
		// The overlay sits below the title bar and is pushed down by lL_top's current height, so
		// it starts under the grade/subject bar; getHeight is 0 before the first layout pass.
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		int height = lL_top.getHeight();
		params.setMargins(0, height, 0, 0);
		fl_other.setLayoutParams(params);
		rL_dragdownview.setLayoutParams(params_f);
	}	
	/**
	 * page is a page number as text; "1" reloads from the start and onMore passes larger numbers.
	 */
	public void getList(String page) {
		// A category request starts when the grade list is missing or empty, or either id is
		// empty, unless one is already in flight. With mGrid "112" and mCoid "", only this branch
		// runs, and the list request waits for the category reply to call getList again.
		if ((mGradeList==null || mGradeList.size()<=0 || 
				!Validator.isEffective(mGrid) || !Validator.isEffective(mCoid))
				&& !isGetGradeNow) {
			getGradeNewCategory();
		}
		if (Validator.isEffective(mGrid) && Validator.isEffective(mCoid)) {
			getTutorShipNewIndexV4D9(mGrid, mCoid, page);	
		}
	}
	@Override
	protected void init() {
		// The timer is created only when absent; onDestroy cancels it and sets it to null.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// refresh the list every second
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so it only posts TimerCount to mHandler; the adapter
				// is redrawn in onOtherCallback.
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		banner_tutorship.init(true, true, false, true, true);
		putBanner(7, banner_tutorship);
		getList("1");
	}
	Timer mTimer;
	@Override
	public void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// Timer ticks and UpdataUI only redraw the current rows; no data is requested.
		if (MessageConstant.TimerCount == what
				|| MessageConstant.UpdataUI == what) {
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		} else if (MessageConstant.RefreshBySelectedCity == what) {
			tb_titlebar.setRightOperation("" + result);
			getList("1");
		} else if (MessageConstant.UpdateData == what) {
			getList("1");	
		} else if (MessageConstant.TutorShipMore == what){
			// result must be a TutorshipIndexInfo. The title joins names with no separator, e.g.
			// "Grade 7" + "Math" + "Plans" gives "Grade 7MathPlans".
			TutorshipIndexInfo info = (TutorshipIndexInfo) result;
			Intent intent = new Intent(mContext, TutorshipClassmoreActivity.class);
			if (GenConstant.DEBUG) {
				Log.e("jb-tsid=", info.getTsid());
			}
			intent.putExtra("tsid", info.getTsid());
			intent.putExtra("grid", mGrid);
			intent.putExtra("coid", mCoid);
			intent.putExtra("title", CurrentGrade.getName()+CurrentSubject.getName()+info.getTitle());
			startActivity(intent);				
		} else if(MessageConstant.NotifyDataSetChanged == what 
				&& 10007 == arg1 ) {
			getList("1");
		} else if (MessageConstant.AdvReady == what){
			// result is an Integer tag, passed on to setAdverts.
			int tag = (Integer) result;
			if (GenConstant.DEBUG) {
				Log.d(TAG, "AdvReady : "+tag);
			}
			setAdverts(tag);
		}
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetGradeNewCategory == dataType) {
			// Cleared first, so a later getList or drop-down tap can ask for categories again even
			// when this reply is empty.
			isGetGradeNow = false;
			CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String) result);
			mGradeList = ((ListPageAble)agent.getCurData()).getDatas();
			// Reset so subjects of an earlier grade list don't survive a new reply.
			mSubjectList = null;
			if (mGradeList != null && mGradeList.size()>0) {
				// The first grade and its first subject become the defaults. If that grade has no
				// subjects, mCoid keeps its old value.
				CurrentGrade = mGradeList.get(0);
				if (CurrentGrade != null){
					mGrid = CurrentGrade.getId();
					tv_grade.setText(CurrentGrade.getName());
					mSubjectList = CurrentGrade.getSubList();	
					if (mSubjectList != null && mSubjectList.size()>0) {
						CurrentSubject = mSubjectList.get(0);
						if (CurrentSubject != null) {
							tv_subject.setText(CurrentSubject.getName());
							mCoid = CurrentSubject.getId();
						}
					}
				}
				// Re-enters getList, which now sends the list request for page 1 when both ids are
				// set.
				getList("1");
			}else {
				// No grades came back: the waiting dialog is closed and a network error toast
				// shown.
				HardWare.sendMessage(mHandler,
						MessageConstant.CLOSE_DIALOG);
				HardWare.ToastLong(mContext, R.string.netserver_exeception);
			}
			
		} else if (Constant.DataType.GetTutorShipIndexV4D9 == dataType) {
			SeriesSheetAgent agent = DataProvider.getInstance(mContext).getSeriesSheetAgent((String) result);
			mSeriesSheet = (SeriesSheetInfo) agent.getCurData();
			// errCode "0" means success and "1" means a server message to show. "200" or "204"
			// below opens the login screen; a login then reloads page 1 through message 104.
			if (mSeriesSheet != null && "0".equals(mSeriesSheet.getErrCode())) {
				// On success the fail view is hidden and fL_main emptied. The list view is added
				// back only when the reply has items; otherwise fL_main stays empty and the fail
				// view is shown.
				hideFailView();
				fL_main.removeAllViews();
				// The list view and adapter are built on the first successful reply and reused
				// after that, so their listeners are bound once.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext,
							20, true, true);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 0));
					if (mListAdapter == null) {
						mListAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, 
								GenViewHolder.HolderType.TutorShipMainSeriesItem, true, mContext);
					}
					mListView.setOnRefreshListener(new OnRefreshListener() {
						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
						}
						@Override
						public void onRefresh() {
							// Pull-to-refresh reloads page 1; onMore below passes the next page
							// number as text.
							getList("1");
						}
						@Override
						public void onGetPageData() {
						}
						@Override
						public void onMore(int nextPageNum) {
							getList(nextPageNum + "");
						}
					});
					mListView.setAdapter(mListAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// The row position is shifted by one, so the row at position 1
								// maps to mData index 0. Any exception here, such as an index
								// outside mData, is caught and printed.
								ImageAble info = mData.get(position - 1);
								// A tutorship entry opens the teacher's class screen with the
								// teacher's user id, index info and class tab. A series entry
								// opens the series screen with its id and name, and type 1 when it
								// has a cpoint, else 2.
								if (info instanceof TutorshipIndexInfo){
									TutorshipIndexInfo index = (TutorshipIndexInfo) info;
									TeacherIndexInfo teacherIndex = index.getTeacherInfo();
									UserInfo teacher = teacherIndex.getUserInfo();
									Intent intent =  new Intent(mContext, TeacherClassActivity.class);
									intent.putExtra("Turid", teacher.getUserId());
									intent.putExtra("TeacherIndexInfo", teacherIndex);
									intent.putExtra("classtype", teacherIndex.getClassTab());
									startActivity(intent);	
								} else if (info instanceof SeriesInfo){
									Intent intent = new Intent(mContext, TutorshipClassSeriesActivity.class);
									intent.putExtra("rsid", ((SeriesInfo) info).getRsid());
									intent.putExtra("title", ((SeriesInfo) info).getName());
									PointInfo cPoint = ((SeriesInfo) info).getCpoint();
									if(cPoint != null){
										intent.putExtra("type", 1);
									}else{
										intent.putExtra("type", 2);
									}
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// Shows the list only when ts_list or the page data has entries.
				if ((mSeriesSheet.getTs_list() != null 
						&& mSeriesSheet.getTs_list().size() > 0)
						|| (mSeriesSheet.getDatas() != null
						&& mSeriesSheet.getDatas().size() > 0)) {
					// ts_list entries are put first, and only when the reply is remote page 1; the
					// page's own items follow.
					mData = new ArrayList<>();
					int datasize = 0;
					if (mSeriesSheet.getCurRemotePage() == 1 
							&& mSeriesSheet.getTs_list() != null
							&& mSeriesSheet.getTs_list().size() > 0) {
						mData.addAll(mSeriesSheet.getTs_list());
					}
					if (mSeriesSheet.getDatas() != null
							&& mSeriesSheet.getDatas().size() > 0){
						mData.addAll(mSeriesSheet.getDatas());
						datasize=mSeriesSheet.getDatas().size();
						// mark the first series item
						for(ImageAble img : mData){
							if(img instanceof SeriesInfo){
								((SeriesInfo)img).setFirstSeriesItem(true);
								break;
							}
						}
					}
					mSeriesSheet.setObjects(mData);
					fL_main.addView(mListView);
					mListView.setData(mSeriesSheet);
					
					// Set only when ts_list has entries. For example, 3 ts_list entries with 20
					// page items give 17; 3 entries with no page items give 3.
					if(mSeriesSheet.getTs_list() != null 
							&& mSeriesSheet.getTs_list().size() > 0){
						if(datasize > 0){
							mListView.setDataSize(datasize-mSeriesSheet.getTs_list().size());
						}else{
							mListView.setDataSize(mSeriesSheet.getTs_list().size());
						}
					}
					mListAdapter.notifyDataSetChanged();
					// Ends the refresh/load-more state, passing whether the agent recorded an
					// error.
					mListView.onComplete(agent.hasError());
				} else if (Validator.isEffective(mSeriesSheet.getMsg())){
					showFailView(false, true, false, R.drawable.bg_wuxinxi,
							mSeriesSheet.getMsg());					
				} else {
					showFailView(true, HardWare.getString(mContext,
							R.string.netserver_exeception));
				}
				// Every errCode "0" reply, with or without items, hands its banner sheet to the
				// advertisement manager with mHandler.
				BannerSheetInfo bannerSheet = mSeriesSheet.getBannerSheet();
				AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannerSheet);
			} else if (mSeriesSheet != null && "1".equals(mSeriesSheet.getErrCode())) {
				if (Validator.isEffective(mSeriesSheet.getMsg())){
					showFailView(false, true, false, R.drawable.bg_wuxinxi,
							mSeriesSheet.getMsg());					
				} else {
					showFailView(true, HardWare.getString(mContext,
							R.string.netserver_exeception));
				}
			}else if (mSeriesSheet != null && ("200".equals(mSeriesSheet.getErrCode()) ||
					"204".equals(mSeriesSheet.getErrCode()))){
				Intent intent = new Intent(mContext, LoginActivity.class);
				// Uses the Refresh request code, so onActivityResult reloads page 1 when login
				// returns OK.
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			} else {
				// Any other code, or a null sheet: a server message is shown with the agent's
				// error flag, or a generic network error otherwise.
				if (mSeriesSheet != null && Validator.isEffective(mSeriesSheet.getMsg())){
					showFailView(agent.hasError(), mSeriesSheet.getMsg());					
				} else {
					showFailView(true, HardWare.getString(mContext,
							R.string.netserver_exeception));
				}
			}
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
	protected void setListener() {
		// The left title bar button opens the user center.
		tb_titlebar.setLeftOperation("", new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				JumpMananger.getInstance(mContext).jump2UserCenter(true);
			}
		}, R.drawable.btn_usercenter);
		tb_titlebar.showAndSetSearchBarListner(
				HardWare.getString(mContext, R.string.search_tutor), false, new OnSearchBarListener() {
			
			@Override
			public void onSearchTextChange(View inputView, CharSequence word) {
			}
			
			@Override
			public void onSearchStart(View inpuView) {
			}
			@Override
			public void onClick(View inpView) {
				// The search screen gets the current grade and subject ids.
				Intent intent = new Intent(mContext, TutorshipSearchActivity.class);
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				startActivity(intent);				
			}
		});
		
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The city picker is opened for a result under SelecteCity, which
						// onActivityResult handles.
						Intent intent = new Intent(mContext, CitySettingsActivity.class);
						intent.putExtra("EndType", 0);
						startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
					}
				}, R.drawable.icon_baijiantou_down);	
		// Tapping the grade bar toggles the drop-down filled with grades and clears the subject
		// bar's selection. With no grades loaded it shows a toast and requests them, unless a
		// request is in flight.
		lL_grade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					if (mGradeList!=null && mGradeList.size()>0) {
						gdv_select.setData(mGradeList, true);
						lL_grade.setSelected(!lL_grade.isSelected());
						if (lL_grade.isSelected()) {
							gdv_select.setVisibility(View.VISIBLE);
							dragViewShowFullScreen(true);
						}else{
							gdv_select.setVisibility(View.GONE);
							dragViewShowFullScreen(false);
						}
						lL_subject.setSelected(false);
					}else{
						gdv_select.setVisibility(View.GONE);
						HardWare.ToastShort(mContext, R.string.please_try_later);
						if (!isGetGradeNow) {
							getGradeNewCategory();	
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lL_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Same guard as the grade bar: nothing opens until grades are loaded.
				if (mGradeList == null || mGradeList.size() == 0) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
					if (!isGetGradeNow) {
						getGradeNewCategory();
					}
					return;
				}
				mSubjectList = null;
				// Uses the subjects of the grade whose id equals mGrid. If none matches or it has
				// no subjects, it falls back to the first grade's subjects.
				for(CategoryInfo gradeinfo: mGradeList){
					if(gradeinfo.getId().equals(mGrid)){
						mSubjectList = gradeinfo.getSubList();
						break;
					}
				}
				if (mSubjectList == null || mSubjectList.size()==0) {
					mSubjectList = mGradeList.get(0).getSubList();
				}
				if (mSubjectList!= null && mSubjectList.size()>0) {
					gdv_select.setData(mSubjectList, true);
					lL_subject.setSelected(!lL_subject.isSelected());
					if (lL_subject.isSelected()) {
						gdv_select.setVisibility(View.VISIBLE);
						dragViewShowFullScreen(true);
					}else{
						gdv_select.setVisibility(View.GONE);
						dragViewShowFullScreen(false);
					}
					lL_grade.setSelected(false);
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		fl_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gdv_select.setVisibility(View.GONE);
				lL_grade.setSelected(false);
				lL_subject.setSelected(false);
				dragViewShowFullScreen(false);
			}
		});	
		// Which bar is selected decides whether a clicked item is a grade or a subject; with
		// neither selected, only the overlay is shrunk.
		gdv_select.setListItemOperateListener(new OnListItemOperateListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				return false;
			}
			
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				try{
					// Grade pick: both bars are deselected. If the new grade has a subject with
					// the current mCoid, that subject stays selected; otherwise its first subject
					// is chosen. Then page 1 is reloaded. If the grade has no subjects, mCoid is
					// unchanged.
					if (lL_grade.isSelected()) {
						if (CurrentGrade != null) {
							CurrentGrade.setSel(false);
						}
						CategoryInfo categorygrade = (CategoryInfo) info;						
						String gradename = categorygrade.getName();
						mGrid = categorygrade.getId();
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						tv_grade.setText(gradename);
						CurrentGrade = categorygrade;
						mSubjectList = categorygrade.getSubList();
						if (mSubjectList!= null && mSubjectList.size()>0) {
							if (CurrentSubject != null) {
								CurrentSubject.setSel(false);
							}
							CurrentSubject = null;
							for(CategoryInfo c : mSubjectList){
								if (c.getId().equals(mCoid)) {
									CurrentSubject = c;
									CurrentSubject.setSel(true);
									break;
								}
							}
							if (CurrentSubject == null) {
								CurrentSubject = mSubjectList.get(0);
								CurrentSubject.setSel(true);
							}
							tv_subject.setText(CurrentSubject.getName());
							mCoid = CurrentSubject.getId();
						}
						getList("1");
					
					}
					else if (lL_subject.isSelected()) {
						// Subject pick: the old subject's flag is cleared and the new one's set,
						// mCoid updated and page 1 reloaded.
						CategoryInfo categorysubject = (CategoryInfo) info;
						String subjectname = categorysubject.getName();
						if (CurrentSubject != null) {
							CurrentSubject.setSel(false);
						}
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						CurrentSubject = categorysubject;
						CurrentSubject.setSel(true);
						mCoid = CurrentSubject.getId();
						tv_subject.setText(subjectname);
						
						getList("1");
					}
					dragViewShowFullScreen(false);
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Returns true for every click, including ones whose handling threw.
				return true;
			}
		});	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "reauestCode : "+requestCode + "  resultCode : "+ resultCode + " data : "+ data);
		}
		if (Constant.CommonIntent.SelecteCity == requestCode) {
			// Cancelled pickers or a missing data intent change nothing.
			if (Activity.RESULT_OK == resultCode && data != null) {
				String prid = data.getStringExtra("RegionId");
				String name = data.getStringExtra("RegionName");
				if (GenConstant.DEBUG) {
					Log.d(TAG, "prid : " + prid + " name : " + name);
				}
				GenConfigure.setSelectedCityId(mContext, prid);
				GenConfigure.setSelectedCityName(mContext, name);
				tb_titlebar.setRightOperation(name);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1, name);
			}
		} else if (Constant.CommonIntent.Refresh == requestCode) {
			if (GenConstant.DEBUG) {
				Log.e("jb", "refresh");
			}
			// 2304 is the login screen opened on a not-logged-in reply; an OK result reloads page 1.
			if (Activity.RESULT_OK == resultCode) {
				if (GenConstant.DEBUG) {
					Log.e("jb", "RESULT_OK");
				}
				getList("1");
			}
		}
	}
	@Override
	protected View findViews(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.tutorship_main_fragment, null);
		// 错误提示
		View failView = root.findViewById(R.id.failview);
		setFailView((GenImageTextView) failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fail view's retry reloads page 1 behind a waiting view only when the network
				// is available; otherwise it just shows a toast.
				if (HardWare.isNetworkAvailable(mContext)) {
					showWaitingView(mContext, R.anim.common_progress);
					getList("1");
				} else {
					HardWare.ToastShort(mContext, R.string.netserver_exeception);
				}
			}
		});
		lL_top = (LinearLayout) root.findViewById(R.id.lL_top);
		banner_tutorship = (GenBannerBar)root.findViewById(R.id.banner_tutorship);
		lL_subject = (LinearLayout) root.findViewById(R.id.lL_subject);
		lL_grade = (LinearLayout) root.findViewById(R.id.lL_grade);
		tv_grade = (TextView) root.findViewById(R.id.tv_grade);
		tv_subject = (TextView) root.findViewById(R.id.tv_subject);
		iv_grade = (ImageView) root.findViewById(R.id.iv_grade);
		iv_subject = (ImageView) root.findViewById(R.id.iv_subject);
		fL_main = (FrameLayout) root.findViewById(R.id.fL_main);
		fl_other = (FrameLayout) root.findViewById(R.id.fl_other);
		gdv_select = (GenDragdownView) root.findViewById(R.id.gdv_sort);
		gdv_select.setListViewInScrollView(false, false);
		rL_dragdownview = (RelativeLayout) root.findViewById(R.id.rL_dragdownview);
		return root;
	}
	@Override
	public void onSelected(int lastIndex, Fragment lastFragment, int curIndex,
			Fragment curFragment) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onSelected");
		}
		if (tb_titlebar != null && mContext != null) {
			tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1), "");
		}
	}
	@Override
	public void onUnSelected(int lastIndex, Fragment lastFragment,
			int curIndex, Fragment curFragment) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onUnSelected");
		}
		// Leaving the tab, like pausing, closes the drop-down so it isn't left open on return.
		hindDragView();
	}
	@Override
	public void onPause() {
		super.onPause();
		hindDragView();
	}
	/**
	 * Resets the drop-down: hides it, deselects both bars and shrinks the overlay.
	 */
	private void hindDragView(){
		gdv_select.setVisibility(View.GONE);
		lL_grade.setSelected(false);
		lL_subject.setSelected(false);
		dragViewShowFullScreen(false);		
	}
	@Override
	public void onDestroy() {
		// Closes the banner and cancels the timer, so no more TimerCount messages are posted after
		// destruction.
		super.onDestroy();
		if (banner_tutorship != null){
			banner_tutorship.close();
		}
		if  (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}
	/**
	 * True from sending a category request until onSearchFinised gets its reply; getList and both
	 * bar taps check it so they don't send a duplicate request.
	 */
	private boolean isGetGradeNow = false;
	/**
	 * The request carries a map key, the data type, type "0" and mHandler as callback.
	 * onSearchFinised handles the reply under GetGradeNewCategory.
	 */
	private void getGradeNewCategory() {
		isGetGradeNow = true;
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getGradeNewCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1553);
		mapArgs.put("DataType",
				Constant.DataType.GetGradeNewCategory);
		mapArgs.put("type", "0");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Built like the category request but with its own map key suffix, plus grid, coid and page.
	 * onSearchFinised handles the reply under GetTutorShipIndexV4D9.
	 */
	private void getTutorShipNewIndexV4D9(String grid, String coid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTutorShipNewIndex start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1554);
		mapArgs.put("DataType",
				Constant.DataType.GetTutorShipIndexV4D9);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
}
