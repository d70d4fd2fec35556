/*
 * Base screen for the student or parent user center: a header holding the user's card and a panel
 * supplied by a subclass, above a list of index items. Loading goes through getUserCenter with the
 * current role; the result arrives in onSearchFinised and is drawn by showContents, which hands
 * extra content to showBeyondListContent. Some reloads happen at once (pull to refresh, some
 * notifications). Others are deferred through mUpdateInonResume, which init, some notifications
 * and a returning activity set, and which onResume consumes. List-item taps arrive in
 * onOtherCallback, which turns them into intents for the rank, teacher-class and archive screens.
 */
package com.evdeto.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserCenterIndexSheetAgent;
import com.evdeto.exam.MySchoolPaperListActivity;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.user.info.UserCenterIndexInfo;
import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class StudentOrParentsCenterActivity extends
		AbstractUserCenterActivity
{

	/**
	 * Views of the user card, bound in inflateHeadView; ll_user is the tappable area that opens
	 * the profile screen.
	 */
	LinearLayout ll_user;
	GenImageCircleView gicv_head;
	TextView tv_name;
	TextView tv_role;
	GenImageView giv_sex;
	TextView tv_age;
	TextView tv_city;

	GenListView glv_aboutuser = null;

	/**
	 * Adapter for glv_aboutuser, created in inflateMainView and fed by showContents.
	 */
	GenListAdapter mlistAdapter = null;

	/**
	 * Codes arrive in the arg1 argument of callback 20 and tell which kind of item was tapped.
	 */
	public interface UserCenterStuendtsItemOperater extends
			GenListActivity.GenListItemOperater
	{
		public static final int ClickRandItem = 11;
		public static final int ClickPointItem = 12;
		public static final int ClickTeacherInfo = 13;
		public static final int ClickArchivesItem = 14;
	}

	/**
	 * When true, the next onResume clears it and reloads the center. It is set by init, by request
	 * code 2304 in onActivityResult and by notifications 10000 and 10001.
	 */
	boolean mUpdateInonResume = false;

	/**
	 * parent has children
	 */
	protected boolean mHaveChild = false;

	@Override
	public View inflateHeadView(LayoutInflater inflater)
	{

		// The first frame holds the user card and the second holds the subclass's panel; a null
		// panel leaves the second frame empty.
		View headView = inflater.inflate(R.layout.general_layout_frame2, null);
		FrameLayout firstView = (FrameLayout) headView
				.findViewById(R.id.general_fl_first);
		FrameLayout secoundView = (FrameLayout) headView
				.findViewById(R.id.general_fl_secound);

		View userView = inflater.inflate(R.layout.user_center_user, null);
		ll_user = (LinearLayout) userView.findViewById(R.id.ll_user);
		gicv_head = (GenImageCircleView) userView.findViewById(R.id.gicv_head);
		tv_name = (TextView) userView.findViewById(R.id.tv_name);
		tv_role = (TextView) userView.findViewById(R.id.tv_role);
		giv_sex = (GenImageView) userView.findViewById(R.id.giv_sex);
		tv_age = (TextView) userView.findViewById(R.id.tv_age);
		tv_city = (TextView) userView.findViewById(R.id.tv_city);

		firstView.addView(userView);

		View expView = inflateTopExpView(inflater);
		if (null != expView)
		{
			secoundView.addView(expView);
		}

		return headView;
	}

	/**
	 * inflate the top experiece view
	 * 
	 * @param inflater
	 *            LayoutInflater
	 * @return
	 */
	public abstract View inflateTopExpView(LayoutInflater inflater);

	@Override
	public View inflateMainView(LayoutInflater inflater)
	{

		View mainView = inflater.inflate(R.layout.general_listview, null);
		glv_aboutuser = (GenListView) mainView.findViewById(R.id.general_glv);
		// Rows are built with the UserCenterStudentsItem holder type and receive mHandler.
		mlistAdapter = new GenListAdapter(inflater, mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.UserCenterStudentsItem, true, mContext);
		glv_aboutuser.setAdapter(mlistAdapter);
		return mainView;
	}

	@Override
	protected void setListener()
	{

		super.setListener();
		ptrsv_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
				{

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
					{

						// Pull to refresh reloads for the current role; onSearchFinised ends the
						// spinner.
						getUserCenter(GenConfigure.getUserRole(mContext));
					}
				});

		ll_user.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(mContext, UserInfomationActivity.class);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int isError, Object data)
	{

		super.onSearchFinised(dataType, isError, data);

		if (Constant.DataType.GetUserCenter == dataType)
		{
			String mapkey = (String) data;
			UserCenterIndexSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserCenter(mapkey);
			UserCenterIndexSheetInfo sheet = (UserCenterIndexSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());

			// mHaveChild becomes true only for a parent whose sheet has at least one item; this
			// class has no code that sets it back to false.
			if (UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)
					&& null != sheet
					&& null != sheet.getDatas()
					&& sheet.getDatas().size() > 0)
			{
				mHaveChild = true;
			}
			
			// Ends the pull-to-refresh spinner whether or not the load succeeded.
			ptrsv_scrollview.onRefreshComplete();
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2,
			Object data)
	{

		super.onOtherCallback(what, arg1, arg2, data);

		switch (what)
		{
			case MessageConstant.TimerCount:
				// Each timer tick redraws the rows from the data they already hold.
				if (null != mlistAdapter)
				{
					mlistAdapter.notifyDataSetChanged();
				}
				break;
			case MessageConstant.ListItemOperate:
				// For callback 20, arg2 carries the index or archive kind, and data is the
				// tapped model.
				if (UserCenterStuendtsItemOperater.ClickRandItem == arg1)
				{
					// The rank screen gets the tapped user's id and uses arg2 as its starting
					// index.
					Intent rankIntent = new Intent(mContext,
							StudentRankColumnActivity.class);
					rankIntent.putExtra("jurid",
							((UserCenterIndexInfo) data).getUserInfo()
									.getUserId());
					rankIntent.putExtra("curIndex", arg2);
					startActivity(rankIntent);
				}
				else if (UserCenterStuendtsItemOperater.ClickTeacherInfo == arg1)
				{
					// go to teacher class list activity
					final UserInfo teacher = (UserInfo) data;
					Intent teacherclassIntent = new Intent(mContext,
							TeacherClassActivity.class);
					teacherclassIntent.putExtra("turid", teacher.getUserId());
					startActivity(teacherclassIntent);
				}
				else if (UserCenterStuendtsItemOperater.ClickArchivesItem == arg1)
				{
					final UserInfo user = (UserInfo) data;
					Intent intent = null;
					// arg2 1–10 selects the target screen. Only cases 7, 8 and 10 also
					// receive the lowercase "jurid" extra.
					switch (arg2)
					{
						case 1:
							intent = new Intent(mContext,
									MyClassColumnsActivity.class);
							break;
						case 2:
							intent = new Intent(mContext,
									MySchoolPaperListActivity.class);
							break;
						case 3:
							intent = new Intent(mContext,
									MyQuestionActivity.class);
							break;
						case 4:
							intent = new Intent(mContext,
									MyClassRoomListActivity.class);
							break;
						case 5:
							intent = new Intent(mContext,
									MyTeacherListActivity.class);
							break;
						case 6:
							intent = new Intent(mContext,
									MyHadNotClassListActivity.class);
							break;
						case 7:
							intent = new Intent(mContext,
									TeacherInviteMeClassListActivity.class);
							intent.putExtra("jurid", user.getUserId());
							break;
						case 8:
							intent = new Intent(mContext,
									TeacherAssginExamColumnsActivity.class);
							intent.putExtra("jurid", user.getUserId());
							break;
						case 9:
							intent = new Intent(mContext,
									ParentAssginExamColumnsActivity.class);
							break;
						case 10:
							intent = new Intent(mContext,
									StudentErrorSubjectListActivity.class);
							intent.putExtra("jurid", user.getUserId());
							break;

						default:
							break;
					}
					// Every target also gets the capitalised "Jurid" extra, and in a parent's view
					// the child's nickname is sent as "title". For case 10 the error-subject
					// screen reads the lowercase "jurid" as the student; opened by a student, it
					// gets no "title" and falls back to the student's own nickname.
					intent.putExtra("Jurid", user.getUserId());
					if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents)
					{
						intent.putExtra("title", user.getNickName());
					}
					startActivityForResult(intent, Constant.CommonIntent.Refresh);
				}
				break;

			case MessageConstant.NotifyDataSetChanged:
				// Codes 10000 and 10001 defer the reload to the next resume; 10007, like message
				// 3001 below, reloads at once.
				if (10000 == arg1)
				{
					mUpdateInonResume = true;
				}
				else if (10001 == arg1)
				{
					mUpdateInonResume = true;
				}
				else if (10007 == arg1)
				{
					getUserCenter(GenConfigure.getUserRole(mContext));
				}
				break;

			case 3001:
				getUserCenter(GenConfigure.getUserRole(mContext));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{

		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 2304 schedules a reload; other results change nothing here.
		if (2304 == arg0)
		{
			mUpdateInonResume = true;
		}
	}

	@Override
	protected void init()
	{
		super.init();
		gcsv_attention.setTextKey(getString(R.string.my_parents));

		// Makes the first onResume load the center.
		mUpdateInonResume = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (mUpdateInonResume)
		{
			// The flag is cleared before loading, so one request for a refresh leads to one load.
			mUpdateInonResume = false;
			getUserCenter(GenConfigure.getUserRole(mContext));
		}
	}

	/**
	 * Shows the list only when the sheet has rows. Error code "200" shows a toast-and-jump and the
	 * fail view without touching the adapter, and code "0" first lets the subclass add extra
	 * content. For an empty sheet, the sheet's message is used only under code "0": code "0" with
	 * message "none" calls showFailViewNoToast(iserror, "none"), while code "5" calls
	 * showFailViewNoToast(true, null).
	 */
	public void showContents(ListPageAble<?> sheet, boolean iserror)
	{

		// Hidden first, so every path below starts from a hidden list.
		glv_aboutuser.setVisibility(View.GONE);
		if (null == sheet)
		{
			glv_aboutuser.setVisibility(View.GONE);
			showFailView(true);
		}
		else
		{
			if ("200".equals(sheet.getErrCode()))
			{
				HardWare.ToastShortAndJump(mContext, sheet);
				showFailView(true);
			}
			else
			{
				if ("0".equals(sheet.getErrCode()))
				{
					showBeyondListContent(sheet);
				}

				if (sheet.size() <= 0)
				{
					showFailView(true);
					glv_aboutuser.setVisibility(View.GONE);

					String content = null;
					if ("0".equals(sheet.getErrCode()))
					{
						content = sheet.getMsg();
					}
					else
					{
						iserror = true;
					}

					showFailViewNoToast(iserror, content);
				}
				else
				{
					hideFailView();
					glv_aboutuser.setVisibility(View.VISIBLE);
				}

				// Runs for empty sheets too, so the adapter always receives the latest rows, even
				// when there are none.
				mlistAdapter.setData(sheet.getDatas());
				mlistAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called with the sheet only when its error code is "0".
	 */
	public abstract void showBeyondListContent(ListPageAble<?> result);

}
