/*
 * Shows a paged list of teachers filtered by grade, course and teacher level, with a banner, a
 * tutorial marquee and one shared dropdown for picking filters. Each data request is a MapCache
 * posted to the application handler, and its reply comes back through mHandler to onSearchFinised,
 * which switches on the data type. The category request must finish first: getList asks for
 * teachers only once mCategoryList holds items, and the category reply reconciles the saved ids
 * and then reloads page one. Filter choices are written back to GenConfigure, and the follow and
 * appointment actions arrive as list item operations.
 */
package com.evdeto.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeacherIndexSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.teacher.info.TeacherCategoryInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.evdeto.teacher.info.TutorialInfo;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.ChooseOtOTypeListDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.listener.OnSearchBarListener;
import com.zenvitor.library.commom.view.GenDragdownMoreView;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as a tab page: onSelected refreshes the title badge, and onUnSelected closes any open
 * dropdown.
 */
public class TeacherIndexFragment extends GenListFragment implements
		OnFragmentTagChangeListiener {

	/**
	 * One dropdown list serves the grade, subject and level headers; whichever header is in the
	 * selected state decides how a tap on an item is read.
	 */
	private GenDragdownView gdv_select;
	/**
	 * Holds the dropdown and is taken from the root view; dragViewShowFullScreen resizes it, and
	 * tapping it closes the dropdown.
	 */
	private FrameLayout fl_other;
	private GenBannerBar banner_teacher;
	private LinearLayout lL_grade;
	private TextView tv_grade;
	private ImageView iv_grade;
	private LinearLayout lL_subject;
	private TextView tv_subject;
	private ImageView iv_subject;
	private LinearLayout lL_teacher_level;
	private TextView tv_teacher_level;
	private LinearLayout lL_marquee_tutorial;
	private TextView tv_marquee;
	private Button btn_tutorial;
	/**
	 * Both flags are read from the arguments. When either is set, rows use holder type 74, the
	 * marquee row is hidden and teacher requests carry type "2". Only fromexampaper also locks the
	 * grade and subject headers.
	 */
	private boolean fromotobutton = false;
	private boolean fromexampaper = false;
	private List<CategoryInfo> mCategoryList;
	private List<CategoryInfo> mLevelList;

	/**
	 * Current filter ids. They start from GenConfigure, grade and course may be replaced by
	 * arguments in exam-paper mode, and the ByRule methods correct them against the loaded lists.
	 */
	private String mGrid, mCoid, mlevelId;
	/**
	 * Set only in exam-paper mode. When mPpid is usable, an appointment goes straight to
	 * PublishTutorActivity with ototype 7 and skips the type picker.
	 */
	private String mPpid;
	private String mPpname;
	/**
	 * Optional argument values that are put on appointment intents only when Validator.isEffective
	 * accepts them.
	 */
	String mJurid = null;
	String mChildName = null;

	@Override
	protected void getIntentData() {
		// Saved filters are read first so that arguments can replace grade and course in
		// exam-paper mode; the level id always comes from settings.
		mGrid = GenConfigure.getTeacherIndexGrid(mContext);
		mCoid = GenConfigure.getTeacherIndexCoid(mContext);
		mlevelId = GenConfigure.getTeacherIndexLvid(mContext);
		Bundle bundle = getArguments();
		if (null != bundle) {
			fromotobutton = bundle.getBoolean("fromotobutton", false);
			fromexampaper = bundle.getBoolean("fromexampaper", false);
			// Bundle.getString returns null for a missing key, so exam-paper mode can leave mGrid
			// or mCoid null. getList then skips the teacher request until a usable mCoid exists.
			if (fromexampaper) {
				mGrid = bundle.getString("grid");
				mCoid = bundle.getString("coid");
				mPpid = bundle.getString("ppid");
				mPpname = bundle.getString("ppname");
			}
			mJurid = bundle.getString("Jurid");
			mChildName = bundle.getString("ChildName");
		}
	}

	@Override
	public int getHolderType() {
		// Either entry flag selects row holder type 74; the normal teacher tab uses 8.
		if (fromotobutton || fromexampaper) {
			return 74;
		} else {
			return 8;
		}
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View headView = inflater.inflate(R.layout.teacher_home_top, null);
		banner_teacher = (GenBannerBar) headView
				.findViewById(R.id.banner_teacher);
		lL_grade = (LinearLayout) headView.findViewById(R.id.lL_grade);
		tv_grade = (TextView) headView.findViewById(R.id.tv_grade);
		iv_grade = (ImageView) headView.findViewById(R.id.iv_grade);
		lL_subject = (LinearLayout) headView.findViewById(R.id.lL_subject);
		tv_subject = (TextView) headView.findViewById(R.id.tv_subject);
		iv_subject = (ImageView) headView.findViewById(R.id.iv_subject);
		lL_teacher_level = (LinearLayout) headView
				.findViewById(R.id.lL_teacher_level);
		tv_teacher_level = (TextView) headView
				.findViewById(R.id.tv_teacher_level);

		// The three header cells take 27, 32 and 41 percent of the screen width, truncated to int.
		// On a 1080 px screen they get 291, 345 and 442 px, which sums to 1078.
		int iScreenWidth = HardWare.getScreenWidth(mContext);
		int iWidth = (int) (iScreenWidth * 27 / 100.0);
		lL_grade.getLayoutParams().width = iWidth;

		iWidth = (int) (iScreenWidth * 32 / 100.0);
		lL_subject.getLayoutParams().width = iWidth;

		iWidth = (int) (iScreenWidth * 41 / 100.0);
		lL_teacher_level.getLayoutParams().width = iWidth;

		tv_marquee = (TextView) headView.findViewById(R.id.tv_marquee);
		btn_tutorial = (Button) headView.findViewById(R.id.btn_tutorial);
		lL_marquee_tutorial = (LinearLayout) headView
				.findViewById(R.id.lL_marquee_tutorial);

		// The marquee and tutorial button row appears only on the normal tab.
		if (!fromotobutton && !fromexampaper) {
			lL_marquee_tutorial.setVisibility(View.VISIBLE);
		} else {
			lL_marquee_tutorial.setVisibility(View.GONE);
		}

		// In exam-paper mode grade and subject are fixed, so their arrows are hidden and their
		// click listeners do nothing.
		if (fromexampaper) {
			iv_grade.setVisibility(View.GONE);
			iv_subject.setVisibility(View.GONE);
		}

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
		GenDragdownMoreView gdsm_subject = (GenDragdownMoreView) dragView
				.findViewById(R.id.gdmv_subject);
		// Only the single-list dropdown is used; the multi-list view from the same layout stays
		// hidden.
		gdsm_subject.setVisibility(View.GONE);
		gdv_select = (GenDragdownView) dragView.findViewById(R.id.gdv_sort);
		gdv_select.setListViewInScrollView(false, false);

		// Looked up on root rather than on dragView, so the root layout must already contain
		// general_fl_other.
		fl_other = (FrameLayout) root.findViewById(R.id.general_fl_other);
		dragViewShowFullScreen(false);

		return dragView;
	}

	/**
	 * MATCH_PARENT is used while a filter is open, so fl_other spans the area below the title bar
	 * and its click listener can close the dropdown. WRAP_CONTENT shrinks it back. In both cases
	 * it sits below tb_titlebar with a 45 dp top margin.
	 */
	private void dragViewShowFullScreen(boolean isfull) {
		RelativeLayout.LayoutParams params;
		if (isfull) {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		params.setMargins(0, HardWare.dip2px(mContext, 45.0F), 0, 0);
		fl_other.setLayoutParams(params);

	}

	public interface SortType {
		public static final int Default = 0;
		public static final int StudentNum = 1;
		public static final int ClassNum = 2;
		public static final int Level = 3;
		public static final int TeachingTitle = 4;
		public static final int TeachingAge = 5;
		public static final int StudentComment = 6;
		public static final int ParentsComment = 7;
	}

	public interface TMItemOperate extends GenListActivity.GenListItemOperater {
		public static final int ClickItem = 11;
		public static final int ClickAtten = 12;
		public static final int ClickAppoint = 13;
		public static final int ClickApplyCorrect = 13;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// The row's TeacherIndexInfo is passed whole to TeacherClassActivity, together with the
		// teacher id, the exam-paper values and the row's class tab.
		TeacherIndexInfo teacherinfo = (TeacherIndexInfo) info;
		UserInfo teacher = teacherinfo.getUserInfo();

		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", teacherinfo);
		intent.putExtra("ppid", mPpid);
		intent.putExtra("ppname", mPpname);
		intent.putExtra("classtype", teacherinfo.getClassTab());
		// Request code 0x900 comes back to onActivityResult, which reloads page one only on
		// RESULT_OK.
		startActivityForResult(intent, 0x900);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String pager) {
		// Until categories have loaded, any page request fetches categories instead, and the
		// category reply calls getList("1"). When categories are present but mCoid is not usable,
		// no request is made at all.
		if (null != mCategoryList && mCategoryList.size() > 0) {
			if (Validator.isEffective(mCoid)) {
				getTeacherIndex(mlevelId, pager, mGrid, mCoid);
			}
		} else {
			getGradeCategory(1);
		}
	}

	@Override
	protected void init() {
		if (null == mCategoryList) {
			mCategoryList = new ArrayList<CategoryInfo>();
		}
		super.init();
		if (null == mLevelList) {
			mLevelList = new ArrayList<CategoryInfo>();
		}

		// The labels show the names saved in settings until the category reply overwrites them
		// through the ByRule methods.
		tv_grade.setText(GenConfigure.getTeacherIndexGradeName(mContext));
		tv_subject.setText(GenConfigure.getTeacherIndexSubjectName(mContext));
		tv_teacher_level.setText(GenConfigure
				.getTeacherIndexLevelName(mContext));
		// otoSheet is requested up front because the appointment action needs it. If it is still
		// missing when the user taps, the request is sent again.
		getOtOChoice();

		banner_teacher.init(true, true, false, true, true);
		putBanner(11, banner_teacher);
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	/**
	 * The teacher the user last tried to book. A 119 message in onListOtherCallback replays the
	 * appointment for this entry.
	 */
	TeacherIndexInfo mAppointInfo;
	/**
	 * Assigned only from a GetOtOChoice reply whose error code is "0". While it is null,
	 * appointments only retry the request.
	 */
	ClassTypeSheetInfo otoSheet;

	@Override
	public void onListItemOperate(int operateType, int position, Object result) {
		// Following requires a login; without one, only the login screen opens.
		if (TMItemOperate.ClickAtten == operateType) {
			if (GenConfigure.getIsLogined(mContext)) {
				final TeacherIndexInfo info = (TeacherIndexInfo) result;
				final UserInfo teacher = info.getUserInfo();
				// When the teacher is already followed, a confirmation dialog is shown first, and
				// its first button sends the same attention request. An unfollowed teacher is sent
				// at once. The reply flips isFollow in either case.
				if (info.isFollow()) {
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						@Override
						public boolean onClickFirstBtn() {
							if (null != teacher) {
								attention2Teacher(info);
							}
							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					// The dialog is shown before its title and buttons are set. Only the first two
					// buttons are visible, labelled with the sure and cancel strings.
					dialog.show();
					dialog.setTitleStr("您要取消关注吗？");
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE,
							View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,
							R.string.sure));
					dialog.setSecoundText(HardWare.getString(mContext,
							R.string.cancel));
				} else {
					if (null != teacher) {
						attention2Teacher(info);
					}
				}

			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}

		} else if (TMItemOperate.ClickAppoint == operateType) {
			// Checks run in this order: otoSheet is loaded, the user is logged in, the role is not
			// Teacher, then either direct booking when mPpid is usable or the type picker. Any
			// exception is printed and ignored.
			try {
				if (null != otoSheet) {
					mAppointInfo = (TeacherIndexInfo) result;
					final UserInfo teacher = mAppointInfo.getUserInfo();
					if (GenConfigure.getIsLogined(mContext)) {
						// Teacher accounts cannot book and get a one-button notice instead.
						if (UserInfo.Role.Teacher == GenConfigure.getUserRole(mContext)) {
							GenIntroDialog dialog = new GenIntroDialog(
									mContext, R.style.Dialog_Fullscreen,
									Gravity.CENTER, new DialogTipsInfo());
							dialog.show();
							dialog.setButtonVisiable(View.VISIBLE, View.GONE,
									View.GONE);
							dialog.setFirstText(HardWare.getString(mContext,
									R.string.i_know));
							dialog.setTitleStr(HardWare.getString(mContext,
									R.string.alert));
							dialog.setMessage(HardWare.getString(mContext,
									R.string.need_student_or_teacher_id_tip));
						} else if (Validator.isEffective(mPpid)) {

							// Exam-paper path: no picker is shown, and ototype is always 7.
							Intent intent = new Intent(mContext,
									PublishTutorActivity.class);
							intent.putExtra("turid", teacher.getUserId());
							if (Validator.isEffective(mJurid)) {
								intent.putExtra("jurid", mJurid);
							}
							if (Validator.isEffective(mChildName)) {
								intent.putExtra("childname", mChildName);
							}
							intent.putExtra("ppid", mPpid);
							intent.putExtra("ppname", mPpname);
							intent.putExtra("ototype", 7);
							startActivity(intent);
						} else {
							// The picker lists otoSheet's class types, and the tapped type decides
							// the ototype sent to PublishTutorActivity.
							ChooseOtOTypeListDialog dialog = new ChooseOtOTypeListDialog(
									mContext, R.style.Dialog_Fullscreen,
									otoSheet.getDatas());
							dialog.setChooseItemClick(new ChooseOtOTypeListDialog.ChooseOtOTypeCallBack() {

								@Override
								public void onItemClick(ClassTypeInfo data) {
									Intent intent = new Intent(mContext,
											PublishTutorActivity.class);
									intent.putExtra("turid", teacher.getUserId());
									if (Validator.isEffective(mJurid)) {
										intent.putExtra("jurid", mJurid);
									}
									if (Validator.isEffective(mChildName)) {
										intent.putExtra("childname",
												mChildName);
									}
									// The chosen type id is parsed with DataConverter.parseInt. A
									// result of 7 is replaced by 8888, so the picker never sends
									// the 7 that the exam-paper path uses.
									int ototype = DataConverter.parseInt(
											data.getId(), 3);
									if (7 == ototype) {
										ototype = 8888;
									}
									intent.putExtra("ototype", ototype);
									startActivity(intent);
								}
							});
							dialog.show();
							dialog.setTitleStr(otoSheet.getTitle());
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					}
				} else {
					// With no otoSheet yet, the choice request is repeated and the user is asked
					// to try again later.
					getOtOChoice();
					HardWare.ToastShort(mContext, R.string.please_try_later);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// On a city change, the title shows the new name and page one reloads. result + "" turns a
		// null name into the text "null".
		if (MessageConstant.RefreshBySelectedCity == what) {
			tb_titlebar.setRightOperation(result + "");
			getList("1");
		} else if (119 == what) {
			HardWare.sendMessage(mHandler, 20, TMItemOperate.ClickAppoint, -1,
					mAppointInfo);
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetTeacherCategory == dataType) { // 获取年级、科目
			// bFlag makes one reload cover both lists. If neither list has items, no teacher
			// request is made, and the next getList fetches categories again.
			boolean bFlag = false;
			TeacherCategoryInfo teachercategoryinfo = (TeacherCategoryInfo) result;
			// Both lists are replaced wholesale and may come back null; the header listeners and
			// getList check for that.
			mCategoryList = teachercategoryinfo.getGradeCourseList();
			mLevelList = teachercategoryinfo.getLevelList();
			if (null != mCategoryList && mCategoryList.size() > 0) {
				bFlag = true;
				if (GenConstant.DEBUG)
					Log.d(TAG, "old coids : " + mCoid);
				getGradeCourseByRule();
			}
			if (null != mLevelList && mLevelList.size() > 0) {
				bFlag = true;
				if (GenConstant.DEBUG)
					Log.d(TAG, "old lvid : " + mlevelId);
				getTeacherLevelByRule();
			}
			if (bFlag) {
				getList("1");
			}
		} else if (Constant.DataType.GetTeacherIndex == dataType) { // 获取老师首页信息
			// Here result is a key string used to look up the sheet agent. showContents receives
			// the current sheet together with the agent's error flag.
			TeacherIndexSheetAgent agent = DataProvider
					.getInstance(mContext).getTeacherIndexSheetAgent(
							(String) result);
			TeacherIndexSheetInfo sheet = ((TeacherIndexSheetInfo) agent
					.getCurData());
			showContents(sheet, agent.hasError());

			// 红包开启状态显示
			if (Validator.isEffective(sheet.getSwitchRedenvgreet())) {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.SwitchRedenvGreet,
						sheet.getSwitchRedenvgreet());
			}

			// The name is stored only when usable, so an empty value keeps the id stored earlier.
			if (Validator.isEffective(sheet.getNameRedenvgreet())) {
				GenConfigure.setRedenvGreetId(mContext,
						sheet.getNameRedenvgreet());
			}

		} else if (Constant.DataType.Attention2Teacher == dataType) {
			BaseInfo base = (BaseInfo) result;
			// Only error code "0" flips the follow flag on the returned info and redraws the list;
			// the toast runs for both success and failure.
			if ("0".equals(base.getErrCode())) {
				TeacherIndexInfo index = (TeacherIndexInfo) base.getResult();
				index.setFollow(!index.isFollow());
				mListAdapter.notifyDataSetChanged();
			}
			HardWare.ToastShortAndJump(mContext, base);
		} else if (Constant.DataType.GetOtOChoice == dataType) {
			ClassTypeSheetInfo sheet = (ClassTypeSheetInfo) result;
			// A failed reply leaves any earlier otoSheet in place.
			if ("0".equals(sheet.getErrCode())) {
				otoSheet = sheet;
			}
		}
	}

	/**
	 * Reconciles the saved grade and course with a freshly loaded category list and sets every
	 * item's sel flag. With no usable mCoid, the first grade and its first course are picked.
	 * Otherwise the grade whose id equals mGrid is selected, and the course is kept if that grade
	 * has it, else that grade's first course replaces mCoid. If no grade matches mGrid, nothing is
	 * selected and both labels are set to "". With no usable mCoid the first grade's sub-list must
	 * be non-empty; a matched grade with an empty one keeps mCoid. Example:
	 * mGrid "g2", mCoid "c9", and g2 holds c5 and c6, so c5 is selected and mCoid becomes "c5".
	 */
	private void getGradeCourseByRule() {
		String gradename = "", subjectname = "";
		if (!Validator.isEffective(mCoid)) {
			CategoryInfo grade = mCategoryList.get(0);
			grade.setSel(true);
			gradename = grade.getName();
			mGrid = grade.getId();
			if (GenConstant.DEBUG)
				Log.d(TAG, "mGrid : " + mGrid);
			List<CategoryInfo> courselist = grade.getSubList();
			CategoryInfo course = courselist.get(0);
			course.setSel(true);
			subjectname = course.getName();
			mCoid = course.getId();
		} else {
			if (GenConstant.DEBUG)
				Log.d(TAG, "old grid : " + mGrid);
			for (CategoryInfo gradeinfo : mCategoryList) {
				if (gradeinfo.getId().equals(mGrid)) {
					gradeinfo.setSel(true);
					gradename = gradeinfo.getName();
					boolean containscourse = false;

					List<CategoryInfo> courselist = gradeinfo.getSubList();
					for (CategoryInfo courseinfo : courselist) {
						if (mCoid.equals(courseinfo.getId())) {
							courseinfo.setSel(true);
							containscourse = true;
							subjectname = courseinfo.getName();
						} else {
							courseinfo.setSel(false);
						}
					}
					if (!containscourse && courselist.size() > 0) {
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
		tv_subject.setText(subjectname);
	}

	/**
	 * Does the same job as the grade rule but one level deep. A usable mlevelId stays selected if
	 * some level has that id; otherwise the first level becomes mlevelId. Each level's sel flag is
	 * set to match, and the label is updated. get(0) needs mLevelList to be non-empty. Example:
	 * mlevelId "L4" with levels L1 and L2 selects L1, and mlevelId becomes "L1".
	 */
	private void getTeacherLevelByRule() {
		String levelname = "";
		if (Validator.isEffective(mlevelId)) {
			if (GenConstant.DEBUG)
				Log.d(TAG, "old lvid : " + mlevelId);
			boolean containslevel = false;
			for (CategoryInfo levelinfo : mLevelList) {
				if (levelinfo.getId().equals(mlevelId)) {
					levelinfo.setSel(true);
					containslevel = true;
					levelname = levelinfo.getName();
				} else {
					levelinfo.setSel(false);
				}
			}
			if (!containslevel) {
				CategoryInfo level = mLevelList.get(0);
				level.setSel(true);
				levelname = level.getName();
				mlevelId = level.getId();
			}
		} else {
			CategoryInfo level = mLevelList.get(0);
			level.setSel(true);
			levelname = level.getName();
			mlevelId = level.getId();
		}
		tv_teacher_level.setText(levelname);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		if (!fromotobutton) {
			List<TutorialInfo> tutorList = ((TeacherIndexSheetInfo) sheet)
					.getTutorInfo();
			btn_tutorial.setText(((TeacherIndexSheetInfo) sheet).getOtotitle());
			String tutorStrs = "";
			for (int i = 0; i < tutorList.size(); i++) {
				tutorStrs += "*" + tutorList.get(i).getContent();
			}
			tv_marquee.setText(Html.fromHtml(tutorStrs));
			tv_marquee.setSelected(true);
		}

	}

	@Override
	protected void setListener() {
		// The oto-button entry only sets a title. Otherwise the left button opens the user center,
		// and a tap on the search bar opens TeacherSearchActivity; typed text is ignored here.
		super.setListener();
		if (fromotobutton) {
			tb_titlebar.setTitle(getString(R.string.i_want_tutorial));
		} else {
			tb_titlebar.setLeftOperation("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpMananger.getInstance(mContext).jump2UserCenter(true);
				}
			}, R.drawable.btn_usercenter);
			tb_titlebar.showAndSetSearchBarListner(
					HardWare.getString(mContext, R.string.search_teacher),
					false, new OnSearchBarListener() {
						@Override
						public void onSearchTextChange(View inputView,
								CharSequence word) {
						}

						@Override
						public void onSearchStart(View inputView) {
						}

						@Override
						public void onClick(View inputView) {
							Intent intent = new Intent(mContext,
									TeacherSearchActivity.class);
							startActivity(intent);
						}
					});
		}
		// The city picker result arrives in onActivityResult under
		// Constant.CommonIntent.SelecteCity.
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CitySettingsActivity.class);
						intent.putExtra("EndType", 0);
						startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
					}
				}, R.drawable.icon_baijiantou_down);
		// Each header loads its own list into the shared dropdown, toggles its own selected state
		// and clears the other two. This keeps at most one header selected, which onItemClick
		// relies on.
		lL_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Has no effect in exam-paper mode or before any categories have loaded.
				if (!fromexampaper) {
					if (null != mCategoryList && mCategoryList.size() > 0) {
						gdv_select.setData(mCategoryList, true);
						lL_grade.setSelected(!lL_grade.isSelected());
						if (lL_grade.isSelected()) {
							gdv_select.setVisibility(View.VISIBLE);
							dragViewShowFullScreen(true);
						} else {
							gdv_select.setVisibility(View.GONE);
							dragViewShowFullScreen(false);
						}
						lL_subject.setSelected(false);
						lL_teacher_level.setSelected(false);
					}
				}
			}
		});
		lL_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subjects come from the grade whose id equals mGrid. With no such grade, or an
				// empty sub-list, the tap does nothing.
				if (!fromexampaper && null != mCategoryList) {
					List<CategoryInfo> courselist = null;
					for (CategoryInfo gradeinfo : mCategoryList) {
						if (gradeinfo.getId().equals(mGrid)) {
							courselist = gradeinfo.getSubList();
							break;
						}
					}
					if (null != courselist && courselist.size() > 0) {
						gdv_select.setData(courselist, true);
						lL_subject.setSelected(!lL_subject.isSelected());
						if (lL_subject.isSelected()) {
							gdv_select.setVisibility(View.VISIBLE);
							dragViewShowFullScreen(true);
						} else {
							gdv_select.setVisibility(View.GONE);
							dragViewShowFullScreen(false);
						}
						lL_grade.setSelected(false);
						lL_teacher_level.setSelected(false);
					}
				}
			}
		});

		lL_teacher_level.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike grade and subject, the level header also works in exam-paper mode.
				if (null != mLevelList && mLevelList.size() > 0) {
					gdv_select.setData(mLevelList, true);
					lL_teacher_level.setSelected(!lL_teacher_level.isSelected());
					if (lL_teacher_level.isSelected()) {
						gdv_select.setVisibility(View.VISIBLE);
						dragViewShowFullScreen(true);
					} else {
						gdv_select.setVisibility(View.GONE);
						dragViewShowFullScreen(false);
					}
					lL_grade.setSelected(false);
					lL_subject.setSelected(false);
				}
			}
		});
		fl_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gdv_select.setVisibility(View.GONE);
				lL_grade.setSelected(false);
				lL_subject.setSelected(false);
				lL_teacher_level.setSelected(false);
				dragViewShowFullScreen(false);
			}
		});
		// The selected header decides how the tapped item is read. Each branch clears the header
		// selection, saves the id and name to GenConfigure, reconciles with the matching ByRule
		// method and reloads page one.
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
					if (lL_grade.isSelected()) {
						CategoryInfo categorygrade = (CategoryInfo) info;
						String gradename = categorygrade.getName();
						// Choosing a grade keeps mCoid. getGradeCourseByRule then keeps that
						// course if the new grade has it, or else switches mCoid to the new
						// grade's first course.
						mGrid = categorygrade.getId();
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						lL_teacher_level.setSelected(false);
						GenConfigure.setTeacherIndexGrid(mContext, mGrid);
						GenConfigure.setTeacherIndexGradeName(mContext,
								gradename);
						getGradeCourseByRule();
						TeacherIndexFragment.this.getList("1");
					} else if (lL_subject.isSelected()) {
						CategoryInfo categorysubject = (CategoryInfo) info;
						String subjectname = categorysubject.getName();
						mCoid = categorysubject.getId();
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						lL_teacher_level.setSelected(false);
						GenConfigure.setTeacherIndexCoid(mContext, mCoid);
						GenConfigure.setTeacherIndexSubjectName(mContext,
								subjectname);
						getGradeCourseByRule();
						TeacherIndexFragment.this.getList("1");
					} else if (lL_teacher_level.isSelected()) {
						CategoryInfo categorylevel = (CategoryInfo) info;
						String levelname = categorylevel.getName();
						mlevelId = categorylevel.getId();
						GenConfigure.setTeacherIndexLvid(mContext, mlevelId);
						GenConfigure
								.setTeacherIndexLevelName(mContext, levelname);
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						lL_teacher_level.setSelected(false);
						getTeacherLevelByRule();
						TeacherIndexFragment.this.getList("1");
					}
					// Runs after every tap, even when no header was selected, so the container
					// always shrinks back.
					dragViewShowFullScreen(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		// A tap on the marquee opens the tutorial list, and the button opens the one-to-one
		// screen.
		tv_marquee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TutorListActivity.class);
				startActivity(intent);
			}
		});
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OTOMainFragmentActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG)
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : "
					+ resultCode + " data : " + data);
		// Saves the chosen city id and name and updates the title. It then sends
		// RefreshBySelectedCity with the id parsed to int and the name, and onListOtherCallback
		// reacts to that message by reloading page one.
		if (Constant.CommonIntent.SelecteCity == requestCode) {
			if (Activity.RESULT_OK == resultCode && null != data) {
				String prid = data.getStringExtra("RegionId");
				String name = data.getStringExtra("RegionName");

				if (GenConstant.DEBUG)
					Log.d(TAG, "prid : " + prid + " name : " + name);
				GenConfigure.setSelectedCityId(mContext, prid);
				GenConfigure.setSelectedCityName(mContext, name);
				tb_titlebar.setRightOperation(name);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity,
						DataConverter.parseInt(prid), -1, name);
			}

		} else if (0x900 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				getList("1");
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

	/**
	 * Each request has the same shape. MapKey joins mKey with a per-request suffix, DataType is
	 * what onSearchFinised switches on, and mHandler is the reply target. The map is posted as
	 * RequireData to the application handler. This one also carries the type argument.
	 */
	private void getGradeCategory(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "geGradetCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1440);
		mapArgs.put("DataType", Constant.DataType.GetTeacherCategory);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getOtOChoice() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getOtOChoice start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1439);
		mapArgs.put("DataType", Constant.DataType.GetOtOChoice);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends the current level, page, grade and course ids; getList calls it only with a usable
	 * course id.
	 */
	private void getTeacherIndex(String levelid, String page, String gradeid,
			String courseid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1080);
		mapArgs.put("DataType", Constant.DataType.GetTeacherIndex);
		mapArgs.put("lvid", levelid);
		mapArgs.put("page", page);
		mapArgs.put("grid", gradeid);
		mapArgs.put("coid", courseid);
		mapArgs.put("Callback", mHandler);

		// Type "1" is sent for the normal tab and "2" when either entry flag is set.
		if (!fromotobutton && !fromexampaper) {
			mapArgs.put("type", "1");
		} else {
			mapArgs.put("type", "2");
		}

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The whole info goes under "index", alongside the teacher's id under "turid".
	 */
	private void attention2Teacher(TeacherIndexInfo info) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "attention2Teacher start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1081);
		mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
		mapArgs.put("turid", info.getUserInfo().getUserId());
		mapArgs.put("index", info);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The null checks cover calls made before the title bar or context exist. The badge is not
	 * shown for the oto-button entry.
	 */
	@Override
	public void onSelected(int curIndex, Fragment curFragment, int tagIndex,
			Fragment tagFragment) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onSelected");
		if (tb_titlebar != null && mContext != null) {
			if (!fromotobutton) {
				tb_titlebar
					.setLeftRenewalText(
							GenConfigure.getApiBadge(mContext, 1), "");
			}
		}
	}

	@Override
	public void onUnSelected(int curIndex, Fragment curFragment, int tagIndex,
			Fragment tagFragment) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onUnSelected");
		// Leaving the tab closes any open dropdown.
		hindDragView();
	}

	@Override
	public void onPause() {
		super.onPause();
		hindDragView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tb_titlebar != null && mContext != null) {
			if (!fromotobutton) {
				tb_titlebar
				.setLeftRenewalText(
						GenConfigure.getApiBadge(mContext, 1), "");
			}
		}
	}

	/**
	 * Releases the banner; the null check covers a destroy that happens before inflateTopView ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (banner_teacher != null) {
			banner_teacher.close();
		}
	}

	/**
	 * Applies the same reset as tapping fl_other. It requires the views from inflateTopView and
	 * inflateOtherView to exist.
	 */
	private void hindDragView() {
		gdv_select.setVisibility(View.GONE);
		lL_grade.setSelected(false);
		lL_subject.setSelected(false);
		lL_teacher_level.setSelected(false);
		dragViewShowFullScreen(false);
	}
}
