/*
 * Shows a paged list of wrong-answer questions for one student, filtered by a course chosen from a
 * drop-down under the title bar. A request goes out through startGetData as a message to the
 * application handler, and the result comes back in onSearchFinised. That method takes the course
 * list from the sheet, marks the current course through getCourseByRule and passes the sheet to
 * showContents. The chosen course id and name are stored in GenConfigure, so the choice persists:
 * getIntentData reads the id, init reads the name, and a pick in the drop-down writes both and
 * reloads from page 1. Tapping a question opens its graded-result screen.
 */
package com.evdeto.user;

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
import com.evdeto.datacenter.ErrorSubjectSheetAgent;
import com.evdeto.exam.CheckCorrectPaperResultActivity;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.ErrorSubjectSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownMoreView;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StudentErrorSubjectListActivity extends GenListActivity
{
	/**
	 * Name of the student whose errors are shown. It is null unless the launching intent sends
	 * "title"; in that case init builds the heading from it, otherwise init fills it with the
	 * user's own nickname.
	 */
	private String mStudentName = null;
	/**
	 * Student id from the intent's lowercase "jurid" extra; it is sent with each list request and
	 * passed on to the result screen.
	 */
	private String jurid = null;
	/**
	 * Id of the selected course, sent as "coid" in each request; getCourseByRule may replace it
	 * with the first course's id.
	 */
	private String coid = null;
	/**
	 * Courses offered in the drop-down, replaced by the list from each result sheet that carries
	 * one.
	 */
	private List<CategoryInfo> mCourseList = null;

	private GenDragdownView gdv_select = null;
	private FrameLayout fl_other = null;
	private String mCourseName = null;

	@Override
	public int getListType()
	{

		return 0;
	}

	@Override
	public int getHolderType()
	{

		return 259;
	}

	@Override
	public boolean isShowImage()
	{

		return true;
	}

	@Override
	public int getEachPageSize()
	{

		return 30;
	}

	@Override
	public boolean canRefresh()
	{

		return true;
	}

	@Override
	public boolean canGetMore()
	{

		return true;
	}

	@Override
	protected void init()
	{
		super.init();
		if (null == mCourseList)
		{
			mCourseList = new ArrayList<CategoryInfo>();
		}

		// The course name saved by an earlier pick labels the right-hand button; with none saved,
		// the button shows the all-subjects text.
		mCourseName = GenConfigure.getErrorCourseName(mContext);
		if (Validator.isEffective(mCourseName))
		{
			tb_titlebar.setRightOperation(mCourseName);
		}
		else
		{
			tb_titlebar.setRightOperation(HardWare.getString(mContext,
					R.string.all_subject));
		}

		// A name from the intent makes the heading that person's errors; otherwise the page shows
		// the user's own errors.
		if (Validator.isEffective(mStudentName))
		{
			tb_titlebar.setTitle(mStudentName + getString(R.string._error_subject));
		}
		else
		{
			mStudentName = GenConfigure.getUserNickName(mContext);
			tb_titlebar.setTitle(getString(R.string.my_error_subject));
		}
	}

	@Override
	public int getListDividerHeightDp()
	{

		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp()
	{

		return 0;
	}

	@Override
	public int getGridColumnNum()
	{

		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater)
	{

		return null;
	}

	@Override
	public boolean canTopViewScroll()
	{

		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater)
	{

		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view)
	{

		// Only the sort view of the shared drop-down layout is used, as the course picker; the
		// subject view stays hidden.
		View vw = inflater.inflate(R.layout.general_dragdownview, null);
		GenDragdownMoreView gdmv_subject = (GenDragdownMoreView) vw
				.findViewById(R.id.gdmv_subject);
		gdmv_subject.setVisibility(View.GONE);

		gdv_select = (GenDragdownView) vw.findViewById(R.id.gdv_sort);
		gdv_select.setListViewInScrollView(false, false);

		fl_other = (FrameLayout) view.findViewById(R.id.general_fl_other);

		// The frame starts at content height so it covers no more than the closed picker.
		dragViewShowFullScreen(false);

		return vw;
	}

	/**
	 * Places the frame below the title bar, at full height while the picker is open and at content
	 * height while it is closed. At full height, a tap anywhere below the picker reaches the
	 * frame's click listener, which closes the picker.
	 */
	private void dragViewShowFullScreen(boolean isfull)
	{

		RelativeLayout.LayoutParams lp = null;
		if (isfull)
		{
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		else
		{
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		lp.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		lp.setMargins(0, 0, 0, 0);
		fl_other.setLayoutParams(lp);
	}

	@Override
	protected void setListener()
	{
		super.setListener();

		tb_titlebar.setRightOperation(mCourseName, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// With no courses loaded the button does nothing. The data is set again on each
				// toggle so the picker reflects the current selection flags.
				if (null != mCourseList && mCourseList.size() > 0)
				{
					gdv_select.setData(mCourseList, true);

					// The title bar's selected state doubles as the "picker open" flag that the
					// item click and hindDragView read.
					tb_titlebar.setSelected(!tb_titlebar.isSelected());
					if (tb_titlebar.isSelected())
					{
						gdv_select.setVisibility(View.VISIBLE);
						dragViewShowFullScreen(true);
					}
					else
					{
						gdv_select.setVisibility(View.GONE);
						dragViewShowFullScreen(false);
					}
				}
			}
		}, R.drawable.icon_baijiantou_down);

		gdv_select
				.setListItemOperateListener(new OnListItemOperateListener()
				{

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id, Object info)
					{

						return false;
					}

					@Override
					public boolean onItemClick(AdapterView<?> parent,
							View view, int position, long id, Object info)
					{
						try
						{
							// A pick counts only while the picker is open; either way the frame
							// shrinks back.
							if (tb_titlebar.isSelected())
							{
								CategoryInfo course = (CategoryInfo) info;
								String coursename = course.getName();

								coid = course.getId();
								tb_titlebar.setSelected(false);

								// Saving both id and name lets getIntentData and init restore this
								// course on the next visit.
								GenConfigure.setErrorCourseId(mContext, coid);
								GenConfigure.setErrorCourseName(mContext,
										coursename);
								// Re-marks the selection flags and relabels the button, then
								// reloads from page 1, since earlier pages belong to the old
								// course.
								getCourseByRule();
								getList("1");
							}
							dragViewShowFullScreen(false);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						return true;
					}
				});
		fl_other.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				hindDragView();
			}
		});
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info)
	{

		// The result screen is opened with the student's id and name plus the question's upcid and
		// psid.
		SmlSubjectInfo subjectInfo = (SmlSubjectInfo) info;
		if (subjectInfo != null)
		{
			Intent intent = new Intent(mContext,
					CheckCorrectPaperResultActivity.class);
			intent.putExtra("jurid", jurid);
			intent.putExtra("title", mStudentName);
			intent.putExtra("upcid", subjectInfo.getUpcid());
			intent.putExtra("psid", subjectInfo.getPsid());
			intent.putExtra("ispaper", false);
			startActivity(intent);
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info)
	{

		return false;
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object data)
	{

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2,
			Object data)
	{

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> result)
	{

	}

	@Override
	public void getList(String page)
	{

		startGetData(page);
	}

	@Override
	protected void getIntentData(Intent intent)
	{

		jurid = intent.getStringExtra("jurid");
		mStudentName = intent.getStringExtra("title");

		// The course id comes from the last saved pick, not from the intent.
		coid = GenConfigure.getErrorCourseId(mContext);

	}

	@Override
	protected void onSearchFinised(int dataType, int isError, Object data)
	{

		if (Constant.DataType.GetErrorSubjectList == dataType)
		{
			// data is a map key that selects the agent holding the parsed sheet.
			String mapkey = (String) data;
			ErrorSubjectSheetAgent agent = DataProvider.getInstance(mContext)
					.getErrorSubjectSheetAgent(mapkey);
			ErrorSubjectSheetInfo sheetinfo = (ErrorSubjectSheetInfo) agent
					.getCurData();
			// A sheet without a course list leaves the previous list in place; an empty list hides
			// the course button and its arrow.
			if (null != sheetinfo.getCouseList())
			{
				mCourseList = sheetinfo.getCouseList();
				if (null != mCourseList && mCourseList.size() > 0)
				{
					getCourseByRule();
				}
				else
				{
					tb_titlebar.setRightImageVisibility(View.GONE);
					tb_titlebar.setRightOperationVisibility(View.GONE);
				}
			}

			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
			// Error code "1" covers the list with a no-info image and the sheet's message.
			if ("1".equals(sheetinfo.getErrCode()))
			{
				showFailView(false, true, false, R.drawable.bg_wuxinxi,
						sheetinfo.getMsg());
			}
		}
	}

	/**
	 * Marks the current course as selected and writes its name on the right-hand button.
	 * mCourseList must be non-empty, and both callers reach this only when it is. Example: coid
	 * "c2" with courses c1, c2, c3 selects c2; coid "c9" clears every flag, selects c1 and sets
	 * coid to c1's id.
	 */
	private void getCourseByRule()
	{
		String coursename = "";
		if (Validator.isEffective(coid))
		{
			if (GenConstant.DEBUG)
			{
				Log.d(TAG, "old grid : " + coid);
			}

			boolean containscourse = false;
			for (CategoryInfo courseinfo : mCourseList)
			{
				if (coid.equals(courseinfo.getId()))
				{
					courseinfo.setSel(true);
					containscourse = true;
					coursename = courseinfo.getName();
				}
				else
				{
					courseinfo.setSel(false);
				}
			}

			if (!containscourse)
			{
				CategoryInfo course = mCourseList.get(0);
				course.setSel(true);
				coursename = course.getName();
				coid = course.getId();
			}
		}
		else
		{
			// With no saved course, the first course is marked and named, but coid is not assigned
			// here, so the next request still sends its current value.
			CategoryInfo course = mCourseList.get(0);
			course.setSel(true);
			coursename = course.getName();
			if (GenConstant.DEBUG)
			{
				Log.d(TAG, "coid : " + coid);
			}

			course.setSel(true);
		}

		tb_titlebar.setRightOperation(coursename);
	}

	@SuppressWarnings("unchecked")
	private void startGetData(String pager)
	{

		MapCache mapArgs = new MapCache();
		// Key for this request's cached result, built from this screen's mKey and a fixed suffix;
		// "Callback" routes the reply to this screen's handler.
		mapArgs.put("MapKey", mKey + "@" + 1496);
		mapArgs.put("DataType", Constant.DataType.GetErrorSubjectList);

		mapArgs.put("jurid", jurid);
		mapArgs.put("page", pager);
		mapArgs.put("coid", coid);

		mapArgs.put("Callback", mHandler);

		// The request is handed to the application-wide handler, and the reply arrives later
		// through mHandler.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Closes the picker so the screen comes back with it collapsed.
		hindDragView();
	}

	private void hindDragView()
	{

		gdv_select.setVisibility(View.GONE);
		tb_titlebar.setSelected(false);
		dragViewShowFullScreen(false);
	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}

}
