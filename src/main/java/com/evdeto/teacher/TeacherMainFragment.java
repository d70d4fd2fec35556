/*
 * Shows a teacher home list with a header holding a banner, a grade picker, a subject picker, a
 * scrolling tutorial line and a one-to-one entry button. getList first requests the grade/subject
 * categories when none are loaded; their reply runs getGradeCourseByRule to settle mGrid and
 * mCoid, then reloads page 1, which requests the teacher index for that grade and subject. Every
 * request goes as a RequireData message to the application handler with mHandler as callback, and
 * each reply comes back to onSearchFinised, which branches on its DataType. Row actions (open,
 * follow, appoint, more) arrive in onListItemOperate. The grade and subject pickers share one
 * drop-down list whose overlay size is set by dragViewShowFullScreen.
 */
package com.evdeto.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeacherTypeSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.teacher.info.TeacherCategoryInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherTypeSheetInfo;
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
 * 老师首页
 */
public class TeacherMainFragment extends GenListFragment implements OnFragmentTagChangeListiener{

	/**
	 * Operation codes that list rows report to onListItemOperate, which compares them against
	 * operateType to choose a branch.
	 */
	public interface TMItemOperate extends GenListActivity.GenListItemOperater{
		int ClickItem = 11; // 点击了item
		int ClickAtten = 12; // 关注item
		int ClickAppoint = 13; // 约课，约上门
		int ClickMore = 14; // 查看全部
	}
	/**
	 * Selected subject id. It is read from saved config, replaced by getGradeCourseByRule or a
	 * subject pick, and the teacher index is only requested while it is effective.
	 */
	private String mCoid;
	/**
	 * Selected grade id, matched by equality against the ids in mCategoryList.
	 */
	private String mGrid;

	private LinearLayout lL_grade;
	private LinearLayout lL_subject;
	private LinearLayout lL_marquee_tutorial;

	private TextView tv_grade;
	private TextView tv_subject;

	private TextView tv_marquee;// 滚动文字广告
	private Button btn_tutorial;// 一对一入口

	private GenBannerBar banner_teacher;// 广告部分
	private GenDragdownView gdv_select;
	private FrameLayout fl_other;

	private View headView;
	/**
	 * Grades from the category reply; each grade's sub list holds its subjects. A non-empty list
	 * means categories are loaded, so getList can go straight to the teacher index.
	 */
	private List<CategoryInfo> mCategoryList;
	/**
	 * Passed as extras to the detail and appointment screens; when mPpid is effective, an
	 * appointment skips the type chooser.
	 */
	private String mPpid;
	private String mPpname;

	/**
	 * Added to appointment intents only when effective.
	 */
	String mJurid;
	String mChildName;

	@Override
	protected void getIntentData() {

		// The saved grade and subject ids are read here so that getGradeCourseByRule can later
		// match them against the loaded categories.
		mGrid = GenConfigure.getTeacherIndexGrid(mContext);
		mCoid = GenConfigure.getTeacherIndexCoid(mContext);
	}

	@Override
	public int getHolderType() {
		return 603;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		// The header is inflated without a parent. The fields found here are dereferenced by init,
		// setListener and dragViewShowFullScreen, so those rely on this method having run first.
		headView = inflater.inflate(R.layout.teacher_home_top, null);
		banner_teacher = (GenBannerBar) headView.findViewById(R.id.banner_teacher);

		lL_grade = (LinearLayout) headView.findViewById(R.id.lL_grade);
		tv_grade = (TextView) headView.findViewById(R.id.tv_grade);
		lL_subject = (LinearLayout) headView.findViewById(R.id.lL_subject);
		tv_subject = (TextView) headView.findViewById(R.id.tv_subject);

		LinearLayout lL_teacherLevel = (LinearLayout) headView
				.findViewById(R.id.lL_teacher_level);

		// 老师级别 隐藏
		lL_teacherLevel.setVisibility(View.GONE);

		// Each picker gets half the screen width, because 160 / 320.0 is 0.5; a 720 px screen
		// gives 360 px each. The 320.0d keeps the division in floating point.
		int width = HardWare.getScreenWidth(mContext);
		lL_grade.getLayoutParams().width = (int) (width * 160 / 320.0d);
		lL_subject.getLayoutParams().width = (int) (width * 160 / 320.0d);
		tv_marquee = (TextView) headView.findViewById(R.id.tv_marquee);
		btn_tutorial = (Button) headView.findViewById(R.id.btn_tutorial);
		lL_marquee_tutorial = (LinearLayout) headView.findViewById(R.id.lL_marquee_tutorial);

		lL_marquee_tutorial.setVisibility(View.VISIBLE);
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
		// The multi-select subject view is hidden, so the single gdv_sort list serves both the
		// grade and the subject picker.
		View dragView = inflater.inflate(R.layout.general_dragdownview, null);
		GenDragdownMoreView gdmv_subject = (GenDragdownMoreView) dragView
				.findViewById(R.id.gdmv_subject);
		gdmv_subject.setVisibility(View.GONE);
		gdv_select = (GenDragdownView) dragView.findViewById(R.id.gdv_sort);
		gdv_select.setListViewInScrollView(false, false);
		// fl_other is taken from root, not from dragView; its layout is what
		// dragViewShowFullScreen changes.
		fl_other = (FrameLayout) root.findViewById(R.id.general_fl_other);
		dragViewShowFullScreen(false);
		return dragView;
	}

	/**
	 * The overlay is placed below the title bar with a top margin of the header height minus the
	 * marquee row height; for example, 300 and 60 give a 240 px margin. While open it fills the
	 * rest of the screen so taps outside the list reach fl_other, which closes it; when closed it
	 * wraps its content. Heights are read at call time, so before layout both are 0 and the margin
	 * is 0.
	 */
	private void dragViewShowFullScreen(boolean isfull) {
		LayoutParams params;
		if (isfull) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);

		int height = headView.getHeight()
				- lL_marquee_tutorial.getHeight();
		params.setMargins(0, height, 0, 0);

		fl_other.setLayoutParams(params);
	}

	/**
	 * Row taps do nothing here; rows report their actions through onListItemOperate instead.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id,
			Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id,
			Object info) {
		return false;
	}

	@Override
	public void getList(String page) {

		// The teacher list needs the categories first. If they are loaded but mCoid is not
		// effective, nothing is requested.
		if (mCategoryList != null && mCategoryList.size() > 0) {
			if (Validator.isEffective(mCoid)) getTeacherIndex(page, mGrid, mCoid);

		} else {
			// The category reply calls getList("1") again once a non-empty grade list arrives.
			getGradeCategory(1);
		}
	}

	@Override
	protected void init() {
		// Created only when absent, so the list is non-null from super.init() onward until
		// onSearchFinised replaces it.
		if (mCategoryList == null) mCategoryList = new ArrayList<CategoryInfo>();
		super.init();
		// The saved label names show until the categories arrive and getGradeCourseByRule
		// overwrites them.
		tv_grade.setText(GenConfigure.getTeacherIndexGradeName(mContext));
		tv_subject.setText(GenConfigure.getTeacherIndexSubjectName(mContext));

		// One-to-one types are fetched up front so otoSheet is ready by the time an appoint tap
		// comes; if it is not, the ClickAppoint branch asks again.
		getOtOChoice();
		banner_teacher.init(true, true, false, true, true);
		// The banner is registered under tag 11; AdvReady messages pass their tag to setAdverts.
		putBanner(11, banner_teacher);
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	/**
	 * The last appointed row, kept so message 119 in onListOtherCallback can send it again.
	 */
	TeacherIndexInfo mAppointInfo;
	/**
	 * Set only by a GetOtOChoice reply whose error code is "0".
	 */
	ClassTypeSheetInfo otoSheet;

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Following needs a login. An unfollowed teacher is followed at once; an already followed
		// one first gets a confirm dialog whose first button sends the same toggle request. The
		// reply flips the row's follow flag.
		if (TMItemOperate.ClickAtten == operateType) {
			if (GenConfigure.getIsLogined(mContext)) {
				final TeacherIndexInfo info = (TeacherIndexInfo) result;
				final UserInfo teacher = info.getUserInfo();
				if (info.isFollow()) {
					final Dialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

						@Override
						public boolean onClickFirstBtn() {
							if (teacher != null) attention2Teacher(info);
							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					((GenIntroDialog) dialog).setTitleStr("您要取消关注吗？");
					((GenIntroDialog) dialog).setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					((GenIntroDialog) dialog).setFirstText(HardWare.getString(mContext, R.string.sure));
					((GenIntroDialog) dialog).setSecoundText(HardWare.getString(mContext,
							R.string.cancel));
				} else {
					if (teacher != null) {
						attention2Teacher(info);
					}
				}
			} else {
				// A user who is not logged in is sent to the login screen, and the tap is not
				// retried afterwards.
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);				
			}
		} else if (TMItemOperate.ClickAppoint == operateType) {
			// Checks run in order: otoSheet loaded, then login, then user role 3 (which shows a
			// tip only), then a preset mPpid, then the type chooser. The try catches cast or null
			// failures and prints them instead of crashing the tap.
			try {
				if (otoSheet != null) {
					mAppointInfo = (TeacherIndexInfo) result;
					final UserInfo teacher = mAppointInfo.getUserInfo();
					if (!GenConfigure.getIsLogined(mContext)) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					} else if (3 == GenConfigure
							.getUserRole(mContext)) {
						GenIntroDialog dialog = new GenIntroDialog(mContext,
								R.style.Dialog_Fullscreen, Gravity.CENTER, new DialogTipsInfo());
						dialog.show();
						dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
						dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
						dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
						dialog.setMessage(HardWare.getString(mContext,
								R.string.need_student_or_teacher_id_tip));
					} else if (Validator.isEffective(mPpid)) {
						Intent intent = new Intent(mContext, PublishTutorActivity.class);
						intent.putExtra("turid", teacher.getUserId());
						if (Validator.isEffective(mJurid)) {
							 intent.putExtra("jurid", mJurid);
						}
						if (Validator.isEffective(mChildName)) {
							 intent.putExtra("childname", mChildName);
						}
						intent.putExtra("ppid", mPpid);
						intent.putExtra("ppname", mPpname);
						// With a preset mPpid the one-to-one type is fixed at 7.
						intent.putExtra("ototype", 7);
						startActivity(intent);
					} else {
						// The chooser lists otoSheet's types, and picking one opens the publish
						// screen for this teacher.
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
									 intent.putExtra("childname", mChildName);
								}
								// A non-numeric id falls back to 3, and 7 is remapped to 8888; for
								// example, "5" sends 5, "7" sends 8888 and "abc" sends 3.
								int ototype = DataConverter.parseInt(data.getId(), 3);
								if (7 == ototype) ototype = 8888;
								intent.putExtra("ototype", ototype);
								startActivity(intent);
							}
						});
						dialog.show();
						dialog.setTitleStr(otoSheet.getTitle());
					}
				} else {
					// The types are requested again, so a later tap may find otoSheet set.
					getOtOChoice();
					HardWare.ToastShort(mContext,
							R.string.please_try_later);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (TMItemOperate.ClickItem == operateType) {
			// The detail screen opens for a result with the Refresh code, and onActivityResult
			// reloads page 1 when it returns -1.
			TeacherIndexInfo index = (TeacherIndexInfo) result;
			final UserInfo teacher = index.getUserInfo();
			Intent intent = new Intent(mContext, TeacherClassActivity.class);
			intent.putExtra("Turid", teacher.getUserId());
			intent.putExtra("TeacherIndexInfo", index);
			intent.putExtra("ppid", mPpid);
			intent.putExtra("ppname", mPpname);
			intent.putExtra("classtype", index.getClassTab());
			startActivityForResult(intent, Constant.CommonIntent.Refresh);
		} else if (TMItemOperate.ClickMore == operateType) {
			// The full list reuses the current grade and subject, adds the row's utcid, and uses
			// the row's type name as its title.
			TeacherIndexInfo index = (TeacherIndexInfo) result;
			Intent intent = new Intent(mContext, TeacherMoreListActivity.class);
			intent.putExtra("grid", mGrid);
			intent.putExtra("coid", mCoid);
			intent.putExtra("utcid", index.getUtcid());
			intent.putExtra("title", index.getTypeName());
			startActivity(intent);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// RefreshBySelectedCity is the same code sent with the city change in onActivityResult. The title is
		// updated and page 1 reloaded.
		if (MessageConstant.RefreshBySelectedCity == what) {
			tb_titlebar.setRightOperation(result + "");
			getList("1");
		} else if (119 == what) {
			HardWare.sendMessage(mHandler, 20, TMItemOperate.ClickAppoint, -1,
					mAppointInfo);
		}else if (MessageConstant.AdvReady == what) {
			// result must be an Integer banner tag, or this cast throws.
			int tag = (Integer) result;
			if (GenConstant.DEBUG) Log.d(TAG, "AdvReady : " + tag);
			setAdverts(tag);
		}

	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// The category list is replaced even when the reply holds none; only a non-empty list
		// resolves the selection and loads page 1.
		if (Constant.DataType.GetTeacherCategory == dataType) {
			boolean canGetData = false;
			TeacherCategoryInfo teachercategoryinfo = (TeacherCategoryInfo) result;
			mCategoryList = teachercategoryinfo.getGradeCourseList();
			if (mCategoryList != null && mCategoryList.size() > 0) {
				canGetData = true;
				if (GenConstant.DEBUG) Log.d(TAG, "old coids : " + mCoid);
				getGradeCourseByRule();
			}

			if (canGetData) {
				getList("1");
			}

		} else if (Constant.DataType.GetTeacherTypeIndex == dataType) {
			// result is a key string used to look up the agent in DataProvider; the agent's
			// current sheet and error flag go to showContents.
			TeacherTypeSheetAgent agent = DataProvider
					.getInstance(mContext)
					.getTeacherTypeSheetAgent((String) result);
			TeacherTypeSheetInfo sheet = (TeacherTypeSheetInfo) agent
					.getCurData();
			showContents(sheet, agent.hasError());
			BannerSheetInfo bannerSheet = sheet.getBannerSheet();
			AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannerSheet);
			// The switch value is broadcast and the name is saved only when each is effective.
			if (Validator.isEffective(sheet.getSwitchRedenvgreet()))
				HardWare.getInstance(mContext).sendMessage(MessageConstant.SwitchRedenvGreet,
						sheet.getSwitchRedenvgreet());
			if(Validator.isEffective(sheet.getNameRedenvgreet()))
				GenConfigure.setRedenvGreetId(mContext, sheet.getNameRedenvgreet());
		} else if (Constant.DataType.Attention2Teacher == dataType) {
			// On error code "0" the returned row's follow flag is flipped and the list redrawn.
			// The toast runs for success and failure alike.
			BaseInfo base = (BaseInfo) result;
			if ("0".equals(base.getErrCode())) {
				TeacherIndexInfo index = (TeacherIndexInfo) base.getResult();
				index.setFollow(!index.isFollow());
				mListAdapter.notifyDataSetChanged();
			}
			HardWare.ToastShortAndJump(mContext, base);
		} else if (Constant.DataType.GetOtOChoice == dataType) {
			// A failed reply leaves otoSheet unchanged, so if it is still null, appoint taps keep
			// asking for it again.
			ClassTypeSheetInfo sheet = (ClassTypeSheetInfo) result;
			if ("0".equals(sheet.getErrCode()))
				otoSheet = sheet;
		}

	}

	/**
	 * Picks the grade and subject to show and query. With no saved subject id it takes the first
	 * grade and its first subject. Otherwise it marks the grade equal to mGrid and clears the
	 * rest. If no grade matches, both labels end up empty. The first grade and its sublist must be
	 * non-empty when no subject id is saved, or this throws.
	 */
	private void getGradeCourseByRule() {
		// The labels start empty, so a grade id that matches nothing leaves both labels blank.
		String gradename = "";
		String subjectname = "";
		if (!Validator.isEffective(mCoid)) {
			CategoryInfo grade = mCategoryList.get(0);
			grade.setSel(true);
			gradename = grade.getName();
			mGrid = grade.getId();
			if (GenConstant.DEBUG) Log.d(TAG, "mGrid : " + mGrid);
			List<CategoryInfo> courselist = grade.getSubList();
			CategoryInfo course = courselist.get(0);
			course.setSel(true);
			subjectname = course.getName();
			mCoid = course.getId();
		} else {
			if (GenConstant.DEBUG) Log.d(TAG, "old grid : " + mGrid);
			// Every grade is visited so that only the one equal to mGrid stays marked. For
			// example, with grades 1, 2 and 3 and mGrid "2", only grade 2 is selected, and within
			// it only the subject equal to mCoid.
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

					// When the saved subject is not in this grade, the first subject is used and
					// mCoid is replaced in memory; the saved config is not updated here.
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

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// Each tutorial gets a leading "*" and all are joined, then parsed as HTML; items "A" and
		// "B" give "*A*B". A marquee TextView scrolls only while it is selected.
		List<TutorialInfo> tutorList = ((TeacherTypeSheetInfo) sheet)
				.getTutorInfo();
		btn_tutorial.setText(((TeacherTypeSheetInfo) sheet).getOtotitle());
		String tutorStrs = "";
		for (int i = 0; i < tutorList.size(); i++) {
			tutorStrs += "*" + tutorList.get(i).getContent();
		}

		tv_marquee.setText(Html.fromHtml(tutorStrs));
		tv_marquee.setSelected(true);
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

	@Override
	protected void setListener() {
		super.setListener();

		// The left title button opens the user center.
		tb_titlebar.setLeftOperation("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMananger.getInstance(mContext).jump2UserCenter(true);
			}
		}, R.drawable.btn_usercenter);
		// The search bar acts only as a button that opens the search screen; its text callbacks do
		// nothing.
		tb_titlebar.showAndSetSearchBarListner(
				HardWare.getString(mContext, R.string.search_teacher), false,
				new OnSearchBarListener() {

					@Override
					public void onSearchTextChange(View inputView,
							CharSequence word) {
					}

					@Override
					public void onSearchStart(View inpuView) {
					}

					@Override
					public void onClick(View inpView) {
						Intent intent = new Intent(mContext,
								TeacherSearchActivity.class);
						startActivity(intent);

					}
				});
		// The right title button shows the saved city name and opens city settings; the result
		// returns under SelecteCity.
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CitySettingsActivity.class);
						intent.putExtra("EndType", 0);
						startActivityForResult(intent,
								Constant.CommonIntent.SelecteCity);
					}
				},R.drawable.icon_baijiantou_down);

		// Toggles the drop-down with the grade list and clears the subject picker, so at most one
		// picker is marked. It does nothing until categories are loaded.
		lL_grade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCategoryList != null && mCategoryList.size() > 0) {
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
				}
			}
		});
		lL_subject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lists the subjects of the grade equal to mGrid; nothing opens if no grade
				// matches or it has no subjects.
				List<CategoryInfo> courselist = null;
				// mCategoryList is null when the category reply carried no grade list.
				if (mCategoryList != null) for (CategoryInfo gradeinfo : mCategoryList) {
					if (gradeinfo.getId().equals(mGrid)) {
						courselist = gradeinfo.getSubList();
						break;
					}
				}

				if (courselist != null && courselist.size() > 0) {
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
				}
			}
		});

		// A tap on the overlay outside the list closes the drop-down and unmarks both pickers.
		fl_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gdv_select.setVisibility(View.GONE);
				lL_grade.setSelected(false);
				lL_subject.setSelected(false);
				dragViewShowFullScreen(false);
			}
		});

		gdv_select.setListItemOperateListener(new OnListItemOperateListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id, Object info) {
				return false;
			}

			// Which picker is marked decides whether info is a grade or a subject. The pick is
			// saved to config, the selection is resolved again, and page 1 is reloaded. A new
			// grade keeps mCoid, and getGradeCourseByRule falls back to that grade's first subject
			// if it lacks it.
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position, long id,
					Object info) {
				try {
					if (lL_grade.isSelected()) {
						CategoryInfo categorygrade = (CategoryInfo) info;
						String gradename = categorygrade.getName();
						mGrid = categorygrade.getId();
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						GenConfigure.setTeacherIndexGrid(mContext, mGrid);
						GenConfigure.setTeacherIndexGradeName(mContext, gradename);
						getGradeCourseByRule();
						getList("1");
					} else if (lL_subject.isSelected()) {
						CategoryInfo categorysubject = (CategoryInfo) info;
						String subjectname = categorysubject.getName();
						mCoid = categorysubject.getId();
						lL_grade.setSelected(false);
						lL_subject.setSelected(false);
						GenConfigure.setTeacherIndexCoid(mContext, mCoid);
						GenConfigure.setTeacherIndexSubjectName(mContext, subjectname);
						getGradeCourseByRule();
						getList("1");
					}
					// The overlay is shrunk even when neither picker was marked.
					dragViewShowFullScreen(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		tv_marquee.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TutorListActivity.class);
				startActivity(intent);								
			}
		});
		

		btn_tutorial.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OTOMainFragmentActivity.class);
				startActivity(intent);								
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG) Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : "
				+ resultCode + " data : " + data);
		String prid;
		switch (requestCode) {
		case Constant.CommonIntent.SelecteCity:
			// 从CitySettingsActivity返回
			if (-1 == resultCode) {
				if (data == null) return;

				prid = data.getStringExtra("RegionId");
				String name = data.getStringExtra("RegionName");
				if (GenConstant.DEBUG) Log.d(TAG, "prid : " + prid + " name : " + name);
				GenConfigure.setSelectedCityId(mContext, prid);
				GenConfigure.setSelectedCityName(mContext, name);

				tb_titlebar.setRightOperation(name);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, DataConverter.parseInt(prid), -1,
						name);
			}
			break;
		// Set when the teacher detail screen returns RESULT_OK.
		case Constant.CommonIntent.Refresh:
			if (-1 == resultCode) {
				getList("1");
			}
			break;
		}
	}

	@Override
	public void onSelected(int lastIndex, Fragment lastFragment, int curIndex,
			Fragment curFragment) {
		if (GenConstant.DEBUG) Log.d(TAG, "onSelected");
		// The left title text shows the badge value read with key 1, refreshed on selection and
		// again on resume.
		if (tb_titlebar != null && mContext != null) tb_titlebar.setLeftRenewalText(
				(GenConfigure.getApiBadge(mContext, 1)), "");
	}

	@Override
	public void onUnSelected(int lastIndex, Fragment lastFragment, int curIndex,
			Fragment curFragment) {
		if (GenConstant.DEBUG) Log.d(TAG, "onUnSelected");
		// The drop-down is closed when the tab is left or paused, so it is not still open on
		// return.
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
		if (tb_titlebar != null && mContext != null) tb_titlebar.setLeftRenewalText(
				(GenConfigure.getApiBadge(mContext, 1)), "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner is closed only if the header was built.
		if (banner_teacher != null) banner_teacher.close();
	}

	/**
	 * Resets the same state as a tap on the overlay: the list is hidden, both pickers unmarked,
	 * and the overlay shrunk.
	 */
	private void hindDragView() {
		gdv_select.setVisibility(View.GONE);
		lL_grade.setSelected(false);
		lL_subject.setSelected(false);
		dragViewShowFullScreen(false);
	}

	/**************** 网络查询 ****************/

	/**
	 * 获取年级科目信息
	 */
	private void getGradeCategory(int type) {
		if (GenConstant.DEBUG) Log.d(TAG, "geGradetCategory start");

		// Each request packs a MapKey of mKey plus "@" and a fixed number, along with the DataType
		// and mHandler as the callback. The reply comes back to onSearchFinised under the same
		// DataType.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1440);
		mapArgs.put("DataType", Constant.DataType.GetTeacherCategory);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取一对一类型
	 */
	private void getOtOChoice() {
		if (GenConstant.DEBUG) Log.d(TAG, "getOtOChoice start");

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1439);
		mapArgs.put("DataType", Constant.DataType.GetOtOChoice);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取老师列表
	 */
	private void getTeacherIndex(String page, String grid, String coids) {
		if (GenConstant.DEBUG) Log.d(TAG, "getTeacherIndex start");

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1907);
		mapArgs.put("DataType", Constant.DataType.GetTeacherTypeIndex);
		// page is passed on as given: "1" for a reload, or whatever the list base passes for more.
		mapArgs.put("page", page);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coids);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 关注/取消关注老师
	 */
	private void attention2Teacher(TeacherIndexInfo info) {
		if (GenConstant.DEBUG) Log.d(TAG, "attention2Teacher start");

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1081);
		mapArgs.put("DataType",
				Constant.DataType.Attention2Teacher);
		// The teacher's user id goes as turid, and the row itself travels under "index".
		mapArgs.put("turid", info.getUserInfo().getUserId());
		mapArgs.put("index", info);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
