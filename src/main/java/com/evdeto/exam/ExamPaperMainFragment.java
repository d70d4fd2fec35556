/*
 * Drives the exam-paper home tab. It loads a tree of grades and courses, then pages of training
 * papers for the chosen grade and course, and from each paper reply it shows banners, a consult
 * entry, school sections, red envelopes and update prompts. Requests are MapCache messages posted
 * to the application handler. Replies come back through onSearchFinised, told apart by DataType,
 * while list-item taps and broadcasts arrive through onOtherCallback. Categories must arrive
 * before papers, because getGradeCourseByRule fills mGrid and mCoid from the tree when no stored
 * ids fit. The selected grade, course and section ids start from GenConfigure and are written back
 * there when the user picks from the drop-down selectors.
 */
package com.evdeto.exam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.consult.ConsultMainListActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.PaperIndexSheetAgent;
import com.evdeto.exam.info.PaperIndexSheetInfo;
import com.evdeto.exam.info.TrainingInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.redenvelopegreeting.RedEnvelopeDetailActivity;
import com.evdeto.redenvelopegreeting.RedEnvelopeIndentifyCodeDialog;
import com.evdeto.redenvelopegreeting.info.IndentifyCodeInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.NewBootLoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.UpdateVersionDialog;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.OpenRedEnvelopeDialog;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.commom.view.GenHtmlTextView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExamPaperMainFragment extends GenFragment implements OnFragmentTagChangeListiener{

	private String TAG = ExamPaperMainFragment.class.getSimpleName();
	
	private LinearLayout lL_bet_senior;
	private LinearLayout lL_bet_junior;
	private LinearLayout lL_bet_primary;
	private LinearLayout lL_imo;
	private LinearLayout lL_section;
	private LinearLayout lL_grade;
	private LinearLayout lL_course;
	private LinearLayout lL_section_show;
	private LinearLayout lL_subject_show;
	private LinearLayout lL_open_school;
	private LinearLayout lL_set_my_school;
	private LinearLayout lL_school;
	private LinearLayout lL_no_paper;
	private LinearLayout ll_section_set;
	private LinearLayout lL_spit;
	private TextView tv_section;
	private TextView tv_grade;
	private TextView tv_course;
	private TextView tv_course_depot;
	private TextView tv_func_name;
	private TextView tv_online_expert;
	private GenBannerBar mBanner_paper;
	private GenImageView giv_background;
	private RelativeLayout rl_consult;
	
	private GenDragdownView gdv_select_section;
	private GenDragdownView gdv_select;

	private GenListView mList_trainings;

	/**
	 * Latest paper page reply. Each GetPaperIndex reply replaces it, and pull-up reads the next
	 * page number from it.
	 */
	private PaperIndexSheetInfo mPaperSheet;
	private PullToRefreshScrollView mScrollview;

	/**
	 * Currently chosen grade, course and school section ids. getIntentData seeds them from
	 * GenConfigure, and the rule methods may replace them with the first entry of a list when the
	 * stored id is missing or not found.
	 */
	private String mGrid;
	private String mCoid;
	private String mSectionId;

	private GenListAdapter mListAdapter;
	private GenListAdapter mSchoolListAdapter;

	/**
	 * Grade tree from the GetGradeCategory reply, where each grade's sub-list holds its courses.
	 * While it is empty, getDatas asks for categories instead of papers.
	 */
	private List<CategoryInfo> mCategoryList;
	/**
	 * Sections from the latest paper reply. Each section's sub-list holds its schools, and
	 * mSchoolList points at the sub-list of the chosen section.
	 */
	private List<CategoryInfo> mSchoolSectionList;
	private List<CategoryInfo> mSchoolList;
	private GenHorizontalScrollListView ghslv_school_list;
	/**
	 * Item tapped for a subscription toggle. setSubScribeState queues it, and the
	 * SubScribeOrCancel reply reassigns it from the queue.
	 */
	private TrainingInfo selectedTrainingInfo;
	/** Items whose toggle request still waits for its 1398 reply, in the order sent. */
	private final LinkedList<TrainingInfo> pendingTrainingInfos = new LinkedList<TrainingInfo>();

	/**
	 * Values taken from a "209" paper reply and passed on as extras to NewBootLoginActivity.
	 */
	private String registerTip;
	private String passwd;
	private String account;
	private GenImageTextView mFailview;
	/**
	 * Red envelope from the latest paper reply. The GetIndentifyCode callback and the
	 * identify-code reply read its rbid.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	/**
	 * Set by a NotifyDataSetChanged message with arg1 2304. onResume then clears it and reloads
	 * page 1, so the reload waits until the fragment resumes.
	 */
	boolean needGetNewData = false;
	/**
	 * Copied from the chosen section's isCloseAllSchool. When true, showSchoolSectionList hides
	 * the school list and shows lL_open_school instead.
	 */
	private boolean closeAllSchool = false;
	/**
	 * Reads the stored grade, course and section ids rather than intent extras. Empty values are
	 * filled in later by getGradeCourseByRule and getSchoolSectionByRule.
	 */
	@Override
	protected void getIntentData() {
		mGrid = GenConfigure.getPaperIndexGrid(mContext);
		mCoid = GenConfigure.getPaperIndexCoid(mContext);
		mSectionId = GenConfigure.getSchoolSectionid(mContext);
		if (GenConstant.DEBUG)
			Log.d(TAG, "getIntentData mSectionId : " + mSectionId);
	}

	/**
	 * Inflates the layout and caches every view that the listeners and show methods touch. It also
	 * sets the retry action of the fail view and registers the banner.
	 */
	@Override
	protected View findViews(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.exam_paper_main, null);
		tb_titlebar = (GenTitleBar) root.findViewById(R.id.tb_titlebar);
		tb_titlebar.setFocusable(true);
		tb_titlebar.setFocusableInTouchMode(true);
		tb_titlebar.requestFocus();
		mScrollview = (PullToRefreshScrollView)root.findViewById(R.id.scrollview);
		mBanner_paper = (GenBannerBar)root.findViewById(R.id.banner_paper);
		rl_consult = (RelativeLayout)root.findViewById(R.id.rl_consult);
		giv_background = (GenImageView)root.findViewById(R.id.giv_background);
		tv_online_expert = (TextView)root.findViewById(R.id.tv_online_expert);
		// Starts with pull-down only. onSearchFinised enables pull-up once a reply reports more
		// pages than are shown.
		mScrollview.setMode(Mode.PULL_FROM_START);
		tv_func_name = (TextView) root.findViewById(R.id.tv_func_name);
		lL_section = (LinearLayout)root.findViewById(R.id.lL_section);
		tv_section = (TextView)root.findViewById(R.id.tv_section);
		lL_open_school = (LinearLayout)root.findViewById(R.id.lL_open_school);
		lL_set_my_school = (LinearLayout)root.findViewById(R.id.lL_set_my_school);
		ll_section_set = (LinearLayout)root.findViewById(R.id.ll_section_set);
		lL_school = (LinearLayout)root.findViewById(R.id.lL_school);
		ghslv_school_list = (GenHorizontalScrollListView)root.findViewById(R.id.ghslv_school_list);
		lL_section_show = (LinearLayout)root.findViewById(R.id.lL_section_show);
	    gdv_select_section = (GenDragdownView)root.findViewById(R.id.gdv_select_section);
	    lL_spit = (LinearLayout)root.findViewById(R.id.lL_spit);
		lL_bet_senior = (LinearLayout)root.findViewById(R.id.lL_bet_senior);
		lL_bet_junior = (LinearLayout)root.findViewById(R.id.lL_bet_junior);
		lL_bet_primary = (LinearLayout)root.findViewById(R.id.lL_bet_primary);
		lL_imo = (LinearLayout)root.findViewById(R.id.lL_imo);
		lL_grade = (LinearLayout)root.findViewById(R.id.lL_grade);
		tv_grade = (TextView)root.findViewById(R.id.tv_grade);
		lL_course = (LinearLayout)root.findViewById(R.id.lL_course);
		tv_course = (TextView)root.findViewById(R.id.tv_course);
		tv_course_depot = (TextView)root.findViewById(R.id.tv_course_depot);
		mList_trainings = (GenListView)root.findViewById(R.id.list_trainings);
		mList_trainings.setInScrollView(true);
		lL_no_paper = (LinearLayout)root.findViewById(R.id.lL_no_paper);
		lL_subject_show = (LinearLayout)root.findViewById(R.id.lL_subject_show);
	    gdv_select = (GenDragdownView)root.findViewById(R.id.gdv_select);
		mFailview = (GenImageTextView) root.findViewById(R.id.failview);
		setFailView(mFailview, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry goes straight to papers with the current mGrid and mCoid. It does not
				// request categories again, and without a network it only shows a toast.
				if (HardWare.isNetworkAvailable(mContext)) {
					showWaitingView(mContext, R.anim.common_progress);
					startGetPaperData("1");
				} else {
					HardWare.ToastShort(mContext,
							R.string.netserver_exeception);
				}
			}
		});
		mBanner_paper.init(true, true, false, true, true);
		putBanner(6, mBanner_paper);
		return root;
	}

	/**
	 * Wires pull-to-refresh, the navigation entries and three drop-down selectors. The selectors
	 * share state through the isSelected flags of lL_section, lL_grade and lL_course, and the item
	 * handlers check those flags.
	 */
	@Override
	protected void setListener() {
		mScrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down always restarts from page 1 and goes through getDatas, so missing
				// categories are fetched first.
				getDatas("1");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up is only reachable when the last reply left Mode.BOTH. For example, with
				// 3 remote pages and page 1 shown it asks for getNextRemotePageNum, and with no
				// sheet yet it falls back to page 1.
				if (null != mPaperSheet) {
					getDatas(mPaperSheet.getNextRemotePageNum()+"");
				} else {
					getDatas("1");
				}
			}
		});
		rl_consult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConsultMainListActivity.class);
				mContext.startActivity(intent);
			}
		});
		lL_set_my_school.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyInterestedSchoolListActivity.class);
				// The section id is sent as "seid", so the list opens on the section chosen here.
				intent.putExtra("seid", mSectionId);
				if (GenConstant.DEBUG)
					Log.d(TAG, "lL_set_my_school mSectionId : " + mSectionId);
				mContext.startActivity(intent);
			}
		});
		// The three bet entries differ only in their title string and type extra: 1 goes with
		// bet_senior, 2 with bet_junior and 3 with bet_primary. Each title is prefixed with the
		// selected city name.
		lL_bet_senior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamBetListActivity.class);
				intent.putExtra("title", GenConfigure.getSelectedCityName(mContext) + HardWare.getString(mContext, R.string.bet_senior));
				intent.putExtra("type", 1);
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				mContext.startActivity(intent);
			}
		});
		lL_bet_junior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamBetListActivity.class);
				intent.putExtra("title", GenConfigure.getSelectedCityName(mContext) + HardWare.getString(mContext, R.string.bet_junior));
				intent.putExtra("type", 2);
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				mContext.startActivity(intent);
			}
		});
		lL_bet_primary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamBetListActivity.class);
				intent.putExtra("title", GenConfigure.getSelectedCityName(mContext) + HardWare.getString(mContext, R.string.bet_primary));
				intent.putExtra("type", 3);
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				mContext.startActivity(intent);
			}
		});
		lL_imo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same extras as the bet entries but without a type.
				Intent intent = new Intent(mContext, ExamIMOListActivity.class);
				intent.putExtra("title", GenConfigure.getSelectedCityName(mContext) + HardWare.getString(mContext, R.string.imo));
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				mContext.startActivity(intent);
			}
		});
		lL_section.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reloads the drop-down with the current sections and flips the header's
				// selected flag, and the overlay and drop-down follow that flag. With no sections
				// the tap does nothing.
				if(null != mSchoolSectionList && mSchoolSectionList.size() > 0) {
					gdv_select_section.setData(mSchoolSectionList, true);
					lL_section.setSelected(!lL_section.isSelected());
					
					if(lL_section.isSelected()) {
						lL_section_show.setVisibility(View.VISIBLE);
						gdv_select_section.setVisibility(View.VISIBLE);
					} else {
						lL_section_show.setVisibility(View.GONE);
						gdv_select_section.setVisibility(View.GONE);
					}
				}
			}
		});
		gdv_select_section.setListItemOperateListener(new OnListItemOperateListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				return false;
			}

			@Override
			public boolean onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				// Acts only while the section header is open. The chosen id and name are stored in
				// GenConfigure first, then getSchoolSectionByRule marks the match and picks its
				// schools, and the school area is redrawn. An exception is printed and the click
				// still counts as handled.
				try {
					if(lL_section.isSelected()) {
						CategoryInfo categorysection = (CategoryInfo)info;
						String sectionname = categorysection.getName();
						mSectionId = categorysection.getId();
						if (GenConstant.DEBUG)
							Log.d(TAG, "gdv_select_section mSectionId : " + mSectionId);
						lL_section_show.setVisibility(View.GONE);
				    	gdv_select_section.setVisibility(View.GONE);
				    	lL_section.setSelected(false);
				    	GenConfigure.setSchoolSectionid(mContext,mSectionId);
				    	GenConfigure.setSchoolSectionName(mContext, sectionname);
				    	getSchoolSectionByRule();
				    	showSchoolSectionList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		ghslv_school_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes mSchoolList, the same list the adapter received in
				// showSchoolSectionList. The school id goes out as "ssid".
				if (null != mSchoolList && mSchoolList.size() > 0) {
					CategoryInfo info = mSchoolList.get(position);
					Intent intent = new Intent(mContext, SchoolPaperListActivity.class);
					intent.putExtra("title", info.getName());
					intent.putExtra("ssid", info.getId());
					mContext.startActivity(intent);
				}
			}
		});
		lL_grade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grade and course share gdv_select. Opening one clears the other's selected flag,
				// so onItemClick below can tell from the flags which kind of item was tapped.
				if(null != mCategoryList && mCategoryList.size() > 0) {
					gdv_select.setData(mCategoryList, true);
					lL_grade.setSelected(!lL_grade.isSelected());
					
					if(lL_grade.isSelected()) {
						lL_subject_show.setVisibility(View.VISIBLE);
						gdv_select.setVisibility(View.VISIBLE);
					} else {
						lL_subject_show.setVisibility(View.GONE);
						gdv_select.setVisibility(View.GONE);
					}
					lL_course.setSelected(false);
				}
			}
		});
		lL_course.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Looks up the course list of the current grade by id. If no grade matches or its
				// list is empty, the tap is ignored.
				List<CategoryInfo> courselist = null;
				for (CategoryInfo gradeinfo : mCategoryList) {
					String id = gradeinfo.getId();
					if(id.equals(mGrid)) {
						courselist = gradeinfo.getSubList();
						break;
					}
				}
				if(null != courselist && courselist.size() > 0) {
					gdv_select.setData(courselist, true);
					lL_course.setSelected(!lL_course.isSelected());
					
					if(lL_course.isSelected()) {
						lL_subject_show.setVisibility(View.VISIBLE);
						gdv_select.setVisibility(View.VISIBLE);
					} else {
						lL_subject_show.setVisibility(View.GONE);
						gdv_select.setVisibility(View.GONE);
					}
					lL_grade.setSelected(false);
				}
			}
		});
		gdv_select.setListItemOperateListener(new OnListItemOperateListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				return false;
			}

			@Override
			public boolean onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				try {
					// A grade pick keeps mCoid only if the new grade still lists it; otherwise
					// getGradeCourseByRule switches to that grade's first course. For example,
					// moving to a grade whose courses are c1 and c3 while mCoid is c5 sets mCoid
					// to c1 before page 1 is requested. That replacement is not written to
					// GenConfigure; only the tapped grade is.
					if(lL_grade.isSelected()) {
						CategoryInfo categorygrade = (CategoryInfo)info;
						String gradename = categorygrade.getName();
						mGrid = categorygrade.getId();
						lL_grade.setSelected(false);
						lL_course.setSelected(false);
						lL_subject_show.setVisibility(View.GONE);
				    	gdv_select.setVisibility(View.GONE);
				    	GenConfigure.setPaperIndexGrid(mContext, mGrid);
				    	GenConfigure.setPaperIndexGradeName(mContext, gradename);
				    	getGradeCourseByRule();
				    	startGetPaperData("1");
					}
					else if(lL_course.isSelected()) {
						CategoryInfo categorysubject = (CategoryInfo)info;
						String subjectname = categorysubject.getName();
						mCoid = categorysubject.getId();
						lL_grade.setSelected(false);
						lL_course.setSelected(false);
						lL_subject_show.setVisibility(View.GONE);
				    	gdv_select.setVisibility(View.GONE);
				    	GenConfigure.setPaperIndexCoid(mContext, mCoid);
				    	GenConfigure.setPaperIndexCourseName(mContext, subjectname);
				    	getGradeCourseByRule();
				    	startGetPaperData("1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		lL_section_show.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the dimmed overlay closes it and clears the header flag, so the next
				// header tap opens the selector again instead of toggling it shut.
				lL_section_show.setVisibility(View.GONE);
				lL_section.setSelected(false);
			}
		});
		lL_subject_show.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				lL_subject_show.setVisibility(View.GONE);
				lL_grade.setSelected(false);
				lL_course.setSelected(false);
			}
		});
		tv_course_depot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the depot list for the current grade and course. The title reuses the
				// label text, which updateCourseContent builds with a line break in it.
				Intent intent = new Intent(mContext, ExamDepotListActivity.class);
				intent.putExtra("title", GenConfigure.getSelectedCityName(mContext) + tv_course_depot.getText().toString());
				intent.putExtra("grid", mGrid);
				intent.putExtra("coid", mCoid);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Runs after the views and listeners exist. It fills the title bar, shows the stored grade,
	 * course and section names, then shows the waiting view and starts both the
	 * category-then-paper load and a badge request.
	 */
	@Override
	protected void init() {
		initTitleBar();
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<CategoryInfo>();
		}
		String grade = GenConfigure.getPaperIndexGradeName(mContext);
        String course = grade + GenConfigure.getPaperIndexCourseName(mContext);
        String section = GenConfigure.getSchoolSectionName(mContext);
		// Falls back to the default grade and course strings when the combined stored names are
		// not effective.
		if(Validator.isEffective(course)) {
			updateCourseContent(course);
		} else {
			updateCourseContent(HardWare.getString(mContext, R.string.default_grade) + HardWare.getString(mContext, R.string.default_course));
		}
        if(Validator.isEffective(section)) {
        	tv_section.setText(section);
        }
		showWaitingView(mContext, R.anim.common_progress);
		getDatas("1");
		ApiBadgeinfo();
	}

	/**
	 * Categories come first. Papers are requested only once categories exist and a course id is
	 * set. Without categories this asks for them (type 2), and a reply with categories calls
	 * getDatas("1") again, which then loads papers.
	 */
	private void getDatas(String page) {
		if (null != mCategoryList && mCategoryList.size() > 0) {
			if(Validator.isEffective(mCoid)){
				startGetPaperData(page);
			}
		} else {
			getGradeCategory(2);
		}
	}

	/**
	 * The left button opens the user centre. The right button shows the selected city and opens
	 * city settings for a result, which onActivityResult handles under SelecteCity.
	 */
	private void initTitleBar() {
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.testing));
		tb_titlebar.setLeftOperation("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMananger.getInstance(mContext).jump2UserCenter(true);
			}
		}, R.drawable.btn_usercenter);
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext), new OnClickListener() {
			@Override
			public void onClick(View v) {
				lL_section_show.setVisibility(View.GONE);
		    	gdv_select_section.setVisibility(View.GONE);
				Intent intent = new Intent(mContext,CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		}, R.drawable.icon_baijiantou_down);
	}

	/**
	 * Handles every reply by its DataType: paper pages, subscription toggles, grade categories,
	 * badge counts and red-envelope identify codes. Each branch casts result to the type that its
	 * data type carries.
	 */
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.GetPaperIndex == dataType) {
			// For paper replies, result is a tag string used to look up the agent that holds the
			// parsed sheet.
			PaperIndexSheetAgent agent = DataProvider.getInstance(mContext)
					.getPaperIndexSheetAgent((String) result);
			mPaperSheet = (PaperIndexSheetInfo) agent.getCurData();
			
			// Equal counts mean the last page is shown, so only pull-down stays; otherwise pull-up
			// is enabled. For example, total 4 and current 4 gives PULL_FROM_START, while total 4
			// and current 2 gives BOTH.
			if(mPaperSheet. getRemoteTotalPageNum() == mPaperSheet.getCurPageNums()) {
				mScrollview.setMode(Mode.PULL_FROM_START);
			} else {
				mScrollview.setMode(Mode.BOTH);
			}

			// A "209" error code opens NewBootLoginActivity for a result and passes only the
			// effective strings. When FinishLogin later returns -1 (RESULT_OK), onActivityResult
			// reloads page 1.
			if ("209".equals(mPaperSheet.getErrCode())) {
				registerTip = mPaperSheet.getRegisterTip();
				ChatUserInfo userInfo = mPaperSheet.getNewUser();
				String registerTeacherCertmsg = mPaperSheet.getRegisterTeacherCertmsg();
				String registerTeacherSubmsg = mPaperSheet.getRegisterTeacherSubmsg();
				if (null != userInfo) {
					account = userInfo.getName();
					passwd = userInfo.getPasswd();
				}
				Bundle bundle = new Bundle();
				if (Validator.isEffective(account)) {
					bundle.putString("account", account);
				}
				if (Validator.isEffective(passwd)) {
					bundle.putString("passwd", passwd);
				}
				if (Validator.isEffective(registerTip)) {
					bundle.putString("tip", registerTip);
				}
				if (Validator.isEffective(registerTeacherCertmsg)) {
					bundle.putString("registerTeacherCertmsg", registerTeacherCertmsg);
				}
				if (Validator.isEffective(registerTeacherSubmsg)) {
					bundle.putString("registerTeacherSubmsg", registerTeacherSubmsg);
				}
				Intent intent = new Intent();
				intent.setClass(mContext,
						NewBootLoginActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						Constant.CommonIntent.FinishLogin);
			} else {
				// Any other reply renders the sheet, hides the fail view and ends the refresh
				// animation. A needLogin of "1" also opens the login screen on top.
				showContents(agent.hasError());
				hideFailView();
				mScrollview.onRefreshComplete();
				if ("1".equals(mPaperSheet.getNeedLogin())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		} else if (Constant.DataType.SubScribeOrCancel == dataType) {
			CategoryInfo info = (CategoryInfo) result;
			// The reply is for the oldest toggle still waiting, not for the item tapped last.
			selectedTrainingInfo = pendingTrainingInfos.poll();
			// Only an error code of "0" flips the item's subscribe flag and redraws the list, but
			// the server message is toasted in every case. A new subscription also shows a
			// one-button dialog with the reply's name and intro rendered as HTML.
			if ("0".equals(info.getErrCode())) {
				if (selectedTrainingInfo.isSubscribe()) {
					selectedTrainingInfo.setSubscribe(false);
				} else {
					selectedTrainingInfo.setSubscribe(true);
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						@Override
						public boolean onClickFirstBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(Html.fromHtml(info.getName()));
					dialog.setMessage(Html.fromHtml(info.getIntro()));
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,
							R.string.sure));
				}
				mListAdapter.notifyDataSetChanged();
			}
			HardWare.ToastShort(mContext, info.getMsg());
		} else if (Constant.DataType.GetGradeCategory == dataType) {
			// Here too, result is a tag string naming the agent. A non-empty list resolves the
			// grade and course before papers are requested.
			DataProvider instance = DataProvider.getInstance(mContext);
			final String tag = (String)result;
			CategorySheetAgent agent = instance.getCategorySheetAgent(tag);
			mCategoryList = ((ListPageAble)agent.getCurData()).getDatas();
			if(mCategoryList != null && mCategoryList.size() > 0) {
				if(GenConstant.DEBUG) {
					Log.d(TAG, "old coids : " + mCoid);
				}
				getGradeCourseByRule();
				// With categories present, this goes on to load paper page 1.
				getDatas("1");
			} else {
				// An empty list shows the fail view. Codes "1" and "205" show the empty-info image
				// with the server message, and any other code shows the network-error image with
				// the third flag set.
				hideFailView();
				CategorySheetInfo mSheet = (CategorySheetInfo)agent.getCurData();
				if("1".equals(mSheet.getErrCode())) {
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mSheet.getMsg());
				} else if ("205".equals(mSheet.getErrCode())) {
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi, mSheet.getMsg());
				} else {
					showFailView(false, true, true, R.drawable.bg_wangluoyichang, getString(R.string.NetWorkException));
				}
			}
		} else if (Constant.DataType.ApiBadgeinfo == dataType) {
			// The badge count is read from GenConfigure.getApiBadge, not from result. The null
			// checks guard against a missing title bar or context.
			if(tb_titlebar != null && mContext != null)
				tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1),"");
			
		} else if(Constant.DataType.GetIdentifyCode==dataType){
			final IndentifyCodeInfo info = (IndentifyCodeInfo) result;
			// With an image URL the user must first pass the identify-code dialog. Without one,
			// the envelope's detail page opens directly with its rbid.
			if ("0".equals(info.getErrCode())) {
				if (Validator.isEffective(info.getImageUrl())) {
					RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(
							mContext, info, redEnvelop);
					dialog.show();
				} else {
					Intent intent = new Intent(mContext,
							RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", redEnvelop.getRbid());
					mContext.startActivity(intent);
				}
			} else {
				HardWare.ToastLong(mContext, info.getMsg());
			}
		}
	}
	
	/**
	 * Resolves the selected grade and course in mCategoryList, marks them with setSel and writes
	 * their names to the grade, course and depot labels. With no course id it takes the first
	 * grade and that grade's first course. Otherwise it marks the grade whose id equals mGrid and,
	 * inside it, the course equal to mCoid.
	 */
	private void getGradeCourseByRule() {
		String gradename = "";
		String subjectname = "";
		if(!Validator.isEffective(mCoid)) {
			CategoryInfo grade = mCategoryList.get(0);
			grade.setSel(true);
			gradename = grade.getName();
			mGrid = grade.getId();
			if(GenConstant.DEBUG) {
				Log.d(TAG, "mGrid : " + mGrid);
			}
			List<CategoryInfo> courselist = grade.getSubList();
			CategoryInfo course = courselist.get(0);
	        course.setSel(true);
	        subjectname = course.getName();
	        mCoid = course.getId();
		} else {
			if(GenConstant.DEBUG) {
				Log.d(TAG, "old grid : " + mGrid);
			}
			// Every grade other than mGrid is unmarked, so only the matching grade stays selected.
			// If none matches, both names stay empty and mCoid is kept.
			for (CategoryInfo gradeinfo : mCategoryList) {
				String id = gradeinfo.getId();
				if(id.equals(mGrid)) {
					gradeinfo.setSel(true);
					gradename = gradeinfo.getName();
					boolean containscourse = false;
					List<CategoryInfo> courselist = gradeinfo.getSubList();
					for (CategoryInfo courseinfo : courselist) {
						if(mCoid.equals(courseinfo.getId())) {
							courseinfo.setSel(true);
							containscourse = true;
							subjectname = courseinfo.getName();
						} else {
							courseinfo.setSel(false);
						}
					}
					// The stored course is not in this grade, so the grade's first course replaces
					// mCoid, and callers then request papers with it.
					if(!containscourse) {
						CategoryInfo course = courselist.get(0);
						course.setSel(true);
						subjectname = course.getName();
						mCoid = course.getId();
					}
				} else {
					gradeinfo.setSel(false);
				}
			}
		}
		tv_grade.setText(gradename);
		tv_course.setText(subjectname);
		updateCourseContent(gradename + subjectname);
	}
	
	/**
	 * Removes every space and puts the depot caption on a second line. For example, "Grade 7 Math"
	 * becomes "Grade7Math", then a line break, then the teacher_depot string.
	 */
	private void updateCourseContent(String course) {
		String s = course.replace(" ", "");
		tv_course_depot.setText(s + "\n" + HardWare.getString(mContext, R.string.teacher_depot));
	}
	
	/**
	 * Picks the current school section the same way grades are picked: it keeps mSectionId if
	 * found, otherwise it uses the first section. It also copies that section's isCloseAllSchool
	 * flag and school sub-list for showSchoolSectionList.
	 */
	private void getSchoolSectionByRule() {
		// With no sections, the school list and the flag are cleared and the section label keeps
		// its old text.
		if(null == mSchoolSectionList || mSchoolSectionList.size() == 0) {
			mSchoolList = null;
			closeAllSchool = false;
			return;
		}
		String sectionname = "";
		if(Validator.isEffective(mSectionId)) {
			if (GenConstant.DEBUG)
				Log.d(TAG, "old lvid : " + mSectionId);
			boolean containssection = false;
			for (CategoryInfo sectioninfo : mSchoolSectionList) {
				if(sectioninfo.getId().equals(mSectionId)) {
					sectioninfo.setSel(true);
					containssection = true;
					
					closeAllSchool = sectioninfo.isCloseAllSchool();
					mSchoolList = sectioninfo.getSubList();
					sectionname = sectioninfo.getName();
				} else {
					sectioninfo.setSel(false);
				}
			}
			// A stale id falls back to the first section. The new id lives only in mSectionId
			// until the user picks a section, which is when GenConfigure is updated.
			if(!containssection) {
				CategoryInfo section = mSchoolSectionList.get(0);
				section.setSel(true);
				sectionname = section.getName();
				closeAllSchool = section.isCloseAllSchool();
				mSectionId = section.getId();
				if (GenConstant.DEBUG)
					Log.d(TAG, "getSchoolSectionByRule--2 mSectionId : " + mSectionId);
				mSchoolList = section.getSubList();
			}
		} else {
			CategoryInfo section = mSchoolSectionList.get(0);
			section.setSel(true);
			sectionname = section.getName();
			mSectionId = section.getId();
			closeAllSchool = section.isCloseAllSchool();
			if (GenConstant.DEBUG)
				Log.d(TAG, "getSchoolSectionByRule--1 mSectionId : " + mSectionId);
			mSchoolList = section.getSubList();
		}
		tv_section.setText(sectionname);
	}

	/**
	 * Renders one paper reply in a fixed order: banners, consult entry, red envelope, function
	 * name, school sections, paper list, coupon tip, greeting switch, then the update check.
	 * Nothing happens while no sheet has arrived.
	 */
	private void showContents(boolean hasError) {
		if (mPaperSheet != null) {
			BannerSheetInfo bannerSheet = mPaperSheet.getBannerSheet();
			AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannerSheet);
			ShowConsultInfo(mPaperSheet.getCounsultInfo());
			redEnvelop = mPaperSheet.getRedEnvelopeInfo();
			showRedEnvelopeDialog();
			tv_func_name.setText(mPaperSheet.getFunctionName());
			mSchoolSectionList = mPaperSheet.getSchoolSectionList();
			getSchoolSectionByRule();
			showSchoolSectionList();
			if(GenConstant.DEBUG)
				Log.d(TAG, "mPaperSheet.getCurPage() : " + mPaperSheet.getCurPage());

			// An empty page shows the no-paper block and scrolls back to the top.
			if(mPaperSheet.size() > 0) {
				mList_trainings.setVisibility(View.VISIBLE);
				lL_no_paper.setVisibility(View.GONE);
				showTrainList();
			} else {
				lL_no_paper.setVisibility(View.VISIBLE);
				mList_trainings.setVisibility(View.GONE);
				mScrollview.scrollToTop(0,0);
			}
			
			String ccouponsUrl = mPaperSheet.getCcouponsUrl();
			if(Validator.isEffective(ccouponsUrl)) {
				showTipDialog(ccouponsUrl);
			}
			// The greeting switch value is broadcast through HardWare and the greeting id is
			// stored, each only when effective.
			if(Validator.isEffective(mPaperSheet.getSwitchRedenvgreet()))
				HardWare.getInstance(mContext).sendMessage(MessageConstant.SwitchRedenvGreet, mPaperSheet.getSwitchRedenvgreet());
			if(Validator.isEffective(mPaperSheet.getNameRedenvgreet()))
				GenConfigure.setRedenvGreetId(mContext, mPaperSheet.getNameRedenvgreet());
			checkUpdate();
		}
	}
	
	/**
	 * Shows the consult entry only when the reply has consult info. Its image loads through
	 * mImagesNotifyer, and the expert text is hidden when its message is not effective.
	 */
	private void ShowConsultInfo(CategoryInfo info) {
		if(info != null){
			rl_consult.setVisibility(View.VISIBLE);
			mImagesNotifyer.loadShowImage(mHandler, info, giv_background, -1);
			if(Validator.isEffective(info.getMsg())){
				tv_online_expert.setText(info.getMsg());
				tv_online_expert.setVisibility(View.VISIBLE);
			} else {
				tv_online_expert.setVisibility(View.GONE);
			}
		} else {
			rl_consult.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each reply with a red envelope requests the badge again and shows the open dialog. The
	 * dialog type is 0 when isCanOpen is true and 1 otherwise, and the envelope's tip is passed
	 * along.
	 */
	private void showRedEnvelopeDialog(){
		if(redEnvelop != null) {
			ApiBadgeinfo();
			int redEnvelopeType = 1;
			if (redEnvelop.isCanOpen()) {
				redEnvelopeType = 0;
			}
			OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext,
					mHandler,
					redEnvelop,
					redEnvelopeType,
					redEnvelop.getTip());
			dialog.show();
			dialog.setOpenText(getString(R.string.get_red_envelope));
		}
	}
	
	/**
	 * Chooses one of three layouts. closeAllSchool shows the section header and the open-school
	 * prompt without the school list; a non-empty school list shows the header and the list;
	 * otherwise the whole section block is hidden. A new adapter is built each time the list is
	 * shown.
	 */
	private void showSchoolSectionList() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "closeAllSchool : " + closeAllSchool);
		if (closeAllSchool) {
			lL_school.setVisibility(View.GONE);
			ghslv_school_list.setVisibility(View.GONE);
			ll_section_set.setVisibility(View.VISIBLE);
			lL_section.setVisibility(View.VISIBLE);
			lL_open_school.setVisibility(View.VISIBLE);
			lL_spit.setVisibility(View.VISIBLE);
		} else {
			if (null != mSchoolList && mSchoolList.size() > 0) {
				mSchoolListAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, GenViewHolder.HolderType.SchoolHListItem, true, mContext);
				mSchoolListAdapter.setData(mSchoolList);
				ghslv_school_list.setAdapter(mSchoolListAdapter);
				mSchoolListAdapter.notifyDataSetChanged();
				lL_school.setVisibility(View.VISIBLE);
				ghslv_school_list.setVisibility(View.VISIBLE);
				ll_section_set.setVisibility(View.VISIBLE);
				lL_section.setVisibility(View.VISIBLE);
				lL_open_school.setVisibility(View.GONE);
				lL_spit.setVisibility(View.VISIBLE);
			} else {
				lL_school.setVisibility(View.GONE);
				ghslv_school_list.setVisibility(View.GONE);
				ll_section_set.setVisibility(View.GONE);
				lL_section.setVisibility(View.GONE);
				lL_open_school.setVisibility(View.GONE);
				lL_spit.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * The adapter is created once and reused. Each call hands it the current sheet's data and sets
	 * it on the list again.
	 */
	private void showTrainList() {
		if (mListAdapter == null) {
			mListAdapter = new GenListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer, GenViewHolder.HolderType.PaperIndexItem, true, mContext);
		}
		
		mListAdapter.setData(mPaperSheet.getDatas());
		mList_trainings.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a dialog that the back key and outside taps cannot dismiss; only btn_ok closes it. The
	 * tip page loads with JavaScript enabled, and an exception while loading is printed while the
	 * dialog stays open.
	 */
	private void showTipDialog(String url) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.exam_paper_tip_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button btn_ok = (Button)dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
        });
        GenHtmlTextView ghtv_tip = (GenHtmlTextView)dialog.findViewById(R.id.ghtv_tip);
        try {
        	ghtv_tip.getSettings().setJavaScriptEnabled(true);
			ghtv_tip.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles handler messages other than data replies: banner readiness, city change, list-item
	 * actions from the paper adapter, the red envelope's identify-code request, and reload
	 * triggers.
	 */
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		switch (what) {
		case MessageConstant.AdvReady:
			int tag = (Integer) result;
			if (GenConstant.DEBUG) 
				Log.d(TAG, "AdvReady : " + tag);
			setAdverts(tag);
			break;
		case MessageConstant.RefreshBySelectedCity:
			tb_titlebar.setRightOperation("" + result);
			getDatas("1");
			break;
		case MessageConstant.ListItemOperate:
			// arg1 follows TMItemOperate: 1 toggles a subscription and 2 opens the training's more
			// page. A toggle requires login. An existing subscription asks for confirmation first,
			// while a new one is sent straight away.
			if (1 == arg1) {
				if (GenConfigure.getIsLogined(mContext)) {
					selectedTrainingInfo = (TrainingInfo) result;
					if (selectedTrainingInfo.isSubscribe()) {
						showSubScribeDialog();
					} else {
						setSubScribeState(selectedTrainingInfo.getPtid());
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
			} else if (2 == arg1) {
				TrainingInfo info = (TrainingInfo) result;
				Intent intent = new Intent(mContext,
						ExamTrainingMoreActivity.class);
				intent.putExtra("grid", mGrid);
				intent.putExtra("ptid", info.getPtid());
				intent.putExtra("coid", mCoid);
				intent.putExtra("title", info.getName());
				startActivity(intent);
			}
			break;
		case MessageConstant.GetIndentifyCode:
			// Uses redEnvelop from the last paper reply, which is the one the open dialog showed.
			getIdentifyCode(redEnvelop.getRbid());
			break;
		// Message 3002 reloads page 1 at once. NotifyDataSetChanged with arg1 2304 only sets
		// needGetNewData for the next onResume.
		case 3002:
			getDatas("1");
			break;
		case MessageConstant.NotifyDataSetChanged:
			if(2304 == arg1){
				needGetNewData = true;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the deferred reload once per flag set and refreshes the badge on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(needGetNewData)
		{
			needGetNewData = false;
			getDatas("1");
		}
		ApiBadgeinfo();
	}
	
	/**
	 * Asks for confirmation before cancelling a subscription. The first button sends the toggle
	 * for selectedTrainingInfo as it stands when pressed; the second button just closes the
	 * dialog.
	 */
	private void showSubScribeDialog() {
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				setSubScribeState(selectedTrainingInfo.getPtid());
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}
		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage("您要取消订阅吗？");
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	/**
	 * Values of arg1 in ListItemOperate messages, as checked in onOtherCallback.
	 */
	public interface TMItemOperate {
		int ClickSubScribe = 1;
		int ClickTrainingMore = 2;
	}

	/**
	 * Every request builder follows one pattern: a MapCache holding a MapKey of mKey plus a
	 * number, the DataType that onSearchFinised switches on, the request parameters and mHandler
	 * as callback, posted as RequireData to the application handler. The type argument is sent
	 * unchanged; the shown code passes 2.
	 */
	private void getGradeCategory(int type) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "geGradetCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1060);
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the current mGrid and mCoid with the page, so callers must set those fields before
	 * calling.
	 */
	private void startGetPaperData(String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1399);
		mapArgs.put("DataType", Constant.DataType.GetPaperIndex);
		//按照传入的参数请求
		mapArgs.put("grid", mGrid);
		mapArgs.put("coid", mCoid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Queues selectedTrainingInfo before sending, so the reply handler can pair replies with items
	 * in sending order. selectedTrainingInfo must already hold the tapped item.
	 */
	private void setSubScribeState(String ptid) {
		MapCache mapArgs = new MapCache();
		// Each toggle has its own key: of two requests in flight under one key only the first
		// reply comes back.
		mapArgs.put("MapKey", mKey + "@" + 1398 + "@" + mapArgs.hashCode());
		mapArgs.put("DataType", Constant.DataType.SubScribeOrCancel);
		mapArgs.put("ptid", ptid);
		mapArgs.put("grid", mGrid);
		mapArgs.put("coid", mCoid);
		pendingTrainingInfos.add(selectedTrainingInfo);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the identify code for a red envelope id. The reply opens either the code dialog or
	 * the detail page.
	 */
	private void getIdentifyCode(String rbid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1905);
		mapArgs.put("DataType", Constant.DataType.GetIdentifyCode);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the badge count. Its reply handler reads the stored badge rather than the result.
	 */
	private void ApiBadgeinfo() {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1524);
		mapArgs.put("DataType", Constant.DataType.ApiBadgeinfo);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * A city pick with result -1 (RESULT_OK) and data stores the region id and name, updates the
	 * title and broadcasts RefreshBySelectedCity with the parsed id; a cancelled pick changes
	 * nothing. A finished login with RESULT_OK reloads page 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(GenConstant.DEBUG) Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : " + data);
		if (Constant.CommonIntent.SelecteCity == requestCode) {
			if (-1 == resultCode && data != null) {
				String prid = data.getStringExtra("RegionId");
				String name = data.getStringExtra("RegionName");
				if(GenConstant.DEBUG) Log.d(TAG, "prid : " + prid + " name : " + name);
				GenConfigure.setSelectedCityId(mContext,prid);
				GenConfigure.setSelectedCityName(mContext, name);
				tb_titlebar.setRightOperation(name);
				// When this message reaches the fragment, the RefreshBySelectedCity case in
				// onOtherCallback updates the title and reloads page 1.
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1, name);
			} 
		}
		else if (Constant.CommonIntent.FinishLogin == requestCode) {
			if (-1 == resultCode) {
				getDatas("1");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the banner when the fragment is destroyed.
		if(mBanner_paper != null) mBanner_paper.close();
	}
	
	/**
	 * Returns at once while the shown flag in GenConfigure is set. The flag is set as soon as
	 * version info exists, before any dialog appears. A forced download shows the update dialog
	 * unless getIsNewest is 2. Values 1, 3 and 0 show it when auto update or isPercentUpdata is
	 * on, and a toast otherwise. Any other value deletes the cached update files.
	 */
	public void checkUpdate () {
		if(GenConfigure.isVersionUpdateDialogShown(mContext)) return;
	
		try {
			VersionInfo versioninfo = DataProvider.getInstance(mContext).getVersionInfo();
			if(versioninfo == null) return;
			GenConfigure.setVersionUpdateDialogShown(mContext, true);
			int ret = versioninfo.getIsNewest();
			
			if (ret != 2 && versioninfo.getIsNeedForceDown()) {
				UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
				updateDialog.show();
			} else if (ret == 1 
					|| ret == 3 
					|| ret == 0) {
				if(GenConfigure.getAutoUpdate(mContext) || versioninfo.isPercentUpdata()) {
					UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
					updateDialog.show();
				} else {
					Toast.makeText(mContext, "金榜发布了最新升级包, 欢迎体验新功能, 可手动更新", Toast.LENGTH_LONG).show();
				}
			} else {
				if (GenConstant.DEBUG) Log.e(TAG, "processUpdate, will delete old file");

				// Deletes the versioned APK from both the external and internal roots, plus
				// update.apk in the internal root.
				FileManager.deleteFile(FileManager.getExRoot() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
				FileManager.deleteFile(FileManager.getInRoot() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
				FileManager.deleteFile(FileManager.getInRoot() + "update.apk");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the badge text from the stored value when this tab becomes selected, without
	 * sending a new request.
	 */
	@Override
	public void onSelected(int lastIndex, Fragment lastFragment, int curIndex, Fragment curFragment) {
		if(tb_titlebar != null && mContext != null)
			tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1),"");
	}

	@Override
	public void onUnSelected(int lastIndex, Fragment lastFragment, int curIndex, Fragment curFragment) {
		
	}
}
