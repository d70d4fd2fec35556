/*
 * Shows a paged list of one school's exam papers and lets the user narrow it by grade and course.
 * getIntentData restores the saved grade and course ids and reads the school id and title. getList
 * turns each page request into a RequireData message, and onSearchFinised turns the reply into the
 * school intro, the grade/course tree and the list rows. The grade and subject buttons share one
 * overlay, fl_other, holding gdv_list; their selected state records which list it shows. A pick
 * saves the new id, reselects the tree through getGradeCourseByRule and reloads from page 1.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.SchoolPaperSheetAgent;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SchoolPaperSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownView;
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

public class SchoolPaperListActivity extends GenListActivity {
	/**
	 * mGrid and mCoid are the current grade and course ids sent with every page request, and they
	 * change when the user picks from the overlay.
	 */
	private String mSsid, mTitle, mGrid, mCoid;
	private LinearLayout ll_school_detail;
	private TextView tv_school_detail, tv_more;
	private Button btn_subject, btn_grade;
	private View view_top;
	private GenDragdownView gdv_list;
	private FrameLayout fl_other;
	/**
	 * Grade categories from the last loaded sheet, each holding its courses in getSubList; it is
	 * null until the first reply arrives.
	 */
	private List<CategoryInfo> mSchoolPaperList;
	/**
	 * Stays false until the first grade or course pick, and nothing in this class sets it back;
	 * showDialog and closeDialog return it.
	 */
	private boolean mRegetData = false;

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
		return 30;
	}

	@Override
	public boolean canRefresh() {
		return false;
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
		// The header holds the intro box and the two filter buttons, and canTopViewScroll lets it
		// scroll with the list.
		view_top = inflater.inflate(R.layout.school_paper_list_top, null);
		ll_school_detail = (LinearLayout) view_top.findViewById(R.id.ll_school_detail);
		tv_more = (TextView) view_top.findViewById(R.id.tv_more);
		tv_school_detail = (TextView) view_top.findViewById(R.id.tv_school_detail);
		btn_grade = (Button) view_top.findViewById(R.id.btn_grade);
		btn_subject = (Button) view_top.findViewById(R.id.btn_subject);
		return view_top;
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
	public void onListItemOperate(int operateType, int operateArg, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		View dragView = inflater.inflate(R.layout.exam_list_dragdown, null);
		gdv_list = (GenDragdownView) dragView.findViewById(R.id.gdv_list);
		// The drop-down list lives inside fl_other, which starts hidden so the overlay shows only
		// after a filter button is tapped.
		gdv_list.setListViewInScrollView(false, false);
		fl_other = (FrameLayout) root.findViewById(R.id.general_fl_other);
		fl_other.setVisibility(View.GONE);
		return dragView;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		Intent intent = new Intent(mContext, ExamCoverActivity.class);
		// Rows are taken to be PaperInfo, and only the paper id is passed to the cover screen.
		intent.putExtra("ppid", ((PaperInfo) info).getPpid());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {

	}

	@Override
	public void getList(String page) {
		// Each page request carries the current grade and course, so a page fetched after a pick
		// uses the new filter.
		getSchoolPaperList(mSsid, mGrid, mCoid, page);
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The grade and course are read from stored settings, which the overlay pick writes, so
		// the last filter comes back when the screen opens again.
		mGrid = GenConfigure.getSchoolPaperGrid(mContext);
		mCoid = GenConfigure.getSchoolPaperCoid(mContext);
		mTitle = intent.getStringExtra("title");
		mSsid = intent.getStringExtra("ssid");
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		if (Constant.DataType.GetSchoolPaperList == dataType) {
			// The result is a key used to fetch the sheet agent from DataProvider.
			SchoolPaperSheetAgent agent = DataProvider.getInstance(mContext).getSchoolPaperSheetAgent((String) result);
			SchoolPaperSheetInfo sheet = (SchoolPaperSheetInfo) agent.getCurData();
			if (sheet != null) {
				pl_list.setVisibility(View.VISIBLE);
				if (Validator.isEffective(sheet.getSchoolIntro())) {
					tv_school_detail.setText(sheet.getSchoolIntro());
					ll_school_detail.setVisibility(View.VISIBLE);
				} else {
					ll_school_detail.setVisibility(View.GONE);
				}
				// This runs after the intro text is set, because the trimming waits for the next
				// layout pass to count lines.
				formatSchoolDetailTextView();
				mSchoolPaperList = sheet.getSchoolPaperList();
				if (mSchoolPaperList != null && mSchoolPaperList.size() > 0) {
					// Selection is worked out only when grades exist, since getGradeCourseByRule
					// reads the first grade without checking for it.
					getGradeCourseByRule();
				}
			}
			// This also runs when the sheet is null, so the list can show the agent's error state.
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);

	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = RemoteServer.getSchoolDetailUrl(mContext, mSsid);
				HardWare.startGenWebViewWithShare(mContext, url, mTitle);
			}
		});
		fl_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping outside the list clears both buttons, hides the overlay and shrinks it
				// back to wrap content.
				btn_grade.setSelected(false);
				btn_subject.setSelected(false);
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
			}
		});
		btn_grade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no grades loaded, the tap does nothing.
				if (mSchoolPaperList != null && mSchoolPaperList.size() > 0) {
					if (btn_grade.isSelected()) {
						fl_other.setVisibility(View.GONE);
					} else {
						// When the course list is already open, the overlay stays visible and only
						// its data and the selected button change.
						if (fl_other.getVisibility() == View.VISIBLE) {
							btn_subject.setSelected(false);
						} else {
							fl_other.setVisibility(View.VISIBLE);
						}
						gdv_list.setData(mSchoolPaperList, true);
					}
					// The toggle comes last, so the full-screen size matches whether the grade
					// list is now open or closed.
					btn_grade.setSelected(!btn_grade.isSelected());
					dragViewShowFullScreen(btn_grade.isSelected());
				}
			}
		});
		btn_subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<CategoryInfo> courselist = null;
				if (mSchoolPaperList != null) {
					// Only the courses of the grade whose id equals mGrid are offered; if no grade
					// matches, or it has no courses, the button does nothing.
					for (CategoryInfo gradeinfo : mSchoolPaperList) {
						if (gradeinfo.getId().equals(mGrid)) {
							courselist = gradeinfo.getSubList();
							break;
						}
					}
				}
				if (courselist != null && courselist.size() > 0) {
					if (btn_subject.isSelected()) {
						fl_other.setVisibility(View.GONE);
					} else {
						if (fl_other.getVisibility() == View.VISIBLE) {
							btn_grade.setSelected(false);
						} else {
							fl_other.setVisibility(View.VISIBLE);
						}
						gdv_list.setData(courselist, true);
					}
					btn_subject.setSelected(!btn_subject.isSelected());
					dragViewShowFullScreen(btn_subject.isSelected());
				}
			}
		});
		gdv_list.setListItemOperateListener(new OnListItemOperateListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
				return false;
			}

			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
				CategoryInfo cate = (CategoryInfo) info;
				String name = cate.getName();
				// The grade button is checked first, and its selected state decides which list the
				// tapped item came from.
				if (btn_grade.isSelected()) {
					btn_grade.setText(name);
					mGrid = cate.getId();
					btn_grade.setSelected(false);
					GenConfigure.setSchoolPaperGrid(mContext, mGrid);
					GenConfigure.setSchoolPaperGradeName(mContext, name);
				} else if (btn_subject.isSelected()) {
					btn_subject.setText(name);
					btn_subject.setSelected(false);
					mCoid = cate.getId();
					GenConfigure.setSchoolPaperCoid(mContext, mCoid);
					GenConfigure.setSchoolPaperCourseName(mContext, name);
				}
				// After a grade change this can replace mCoid; for example, if the saved course is
				// not in the new grade, that grade's first course is used and both button labels
				// are reset.
				getGradeCourseByRule();
				pl_list.setVisibility(View.GONE);
				// Set before the reload so the loading dialog shows for this request and for later
				// ones.
				mRegetData = true;
				// The list restarts at page 1 for the new filter.
				getList("1");
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getGradeCourseByRule() {
		String gradename = "";
		String subjectname = "";
		// With no saved course, the first grade and its first course are chosen. The grade list
		// must be non-empty (callers check this). If the first grade has no courses, no course
		// is chosen.
		if (!Validator.isEffective(mCoid)) {
			// The first grade becomes the grade, and mGrid is replaced even when a saved grade
			// existed.
			CategoryInfo grade = mSchoolPaperList.get(0);
			grade.setSel(true);
			gradename = grade.getName();
			mGrid = grade.getId();
			if (GenConstant.DEBUG) {
				Log.d(TAG, "mGrid : " + mGrid);
			}
			List<CategoryInfo> courselist = grade.getSubList();
			if (courselist != null && courselist.size() > 0) {
				CategoryInfo course = courselist.get(0);
				course.setSel(true);
				subjectname = course.getName();
				mCoid = course.getId();
			}
		} else {
			if (GenConstant.DEBUG)
				Log.d(TAG, "old grid : " + mGrid);
			// Every grade's selected flag is rewritten so only the grade matching mGrid stays
			// marked for the drop-down list.
			for (CategoryInfo gradeinfo : mSchoolPaperList) {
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
					// If the saved course is not in this grade, the grade's first course, if any, is used
					// and mCoid is overwritten. That course is then saved on the next item pick.
					// If mGrid matches no grade, both names stay empty.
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

		// A label stays empty when nothing matched.
		btn_grade.setText(gradename);
		btn_subject.setText(subjectname);
	}

	private void formatSchoolDetailTextView() {
		ViewTreeObserver vto = tv_school_detail.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				ViewTreeObserver obs = tv_school_detail.getViewTreeObserver();
				// The listener removes itself on the first layout, so the text is trimmed only
				// once per call.
				obs.removeGlobalOnLayoutListener(this);

				if (tv_school_detail.getLineCount() > 3) {
					// getLineEnd(2) is the end of the third line (the index starts at 0); three
					// characters are cut to fit the dots. If the third line ends at 120, the first
					// 117 characters plus "..." are kept, 120 in all.
					int lineEndIndex = tv_school_detail.getLayout().getLineEnd(2);
					String text = tv_school_detail.getText().subSequence(0, lineEndIndex - 3) + "...";

					tv_school_detail.setText(text);
				}
			}
		});
	}

	private void dragViewShowFullScreen(boolean isfull) {
		RelativeLayout.LayoutParams params;
		// When full, the overlay fills the space below the title bar and covers the whole list;
		// otherwise it only wraps the drop-down list.
		if (isfull) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		// The overlay starts just under the header, 9dp above its bottom. With a 300px header and
		// 9dp as 18px, the top margin is 282px.
		int height = view_top.getHeight() - HardWare.dip2px(mContext, 9.0f);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "dragViewShowFullScreen  height : " + height);
		}
		params.setMargins(0, height, 0, 0);
		fl_other.setLayoutParams(params);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open overlay and clears both buttons; only with the overlay hidden
		// does it leave the screen.
		if (fl_other.getVisibility() == View.VISIBLE) {
			btn_grade.setSelected(false);
			btn_subject.setSelected(false);
			fl_other.setVisibility(View.GONE);
			dragViewShowFullScreen(false);
		} else
			super.onBackPressed();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return mRegetData;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return mRegetData;
	}

	/**
	 * 获取试卷列表
	 */
	private void getSchoolPaperList(String ssid, String grid, String coid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getSchoolPaperList start");
		}
		MapCache mapArgs = new MapCache();
		// DataType is matched in onSearchFinised, and Callback makes the reply come back through
		// this activity's handler.
		mapArgs.put("MapKey", mKey + "@" + 1457);
		mapArgs.put("DataType", Constant.DataType.GetSchoolPaperList);
		mapArgs.put("ssid", ssid);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		// The request goes to the application handler, so the result arrives later through
		// onSearchFinised, not from this call.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
