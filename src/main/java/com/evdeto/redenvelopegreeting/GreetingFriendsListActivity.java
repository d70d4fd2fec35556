/*
 * Lets the user choose contacts and classes as recipients of a red envelope or greeting card, then
 * sends the choice. getData fires one list request per contact group, chosen by user role, and
 * counts them in requestNow. Each response in onSearchFinised stores its list and calls
 * showContents, which shows the matching section and refreshes the bottom bar. Selection lives in
 * flags on the list items themselves (isCurUser on users, isSelected on class info), which the
 * select-all row, the count on the OK button and the id builders all read. Confirming the dialog
 * sends the ids, and a success result leaves the screen.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择同学 Activity
 */
public class GreetingFriendsListActivity extends GenFragmentActivity {

	/**
	 * Recipient names joined with "、" for the confirm dialog; btn_ok resets it, then makeJsonUrids
	 * and makeJsonClids append to it in that order, so user names come before class group names.
	 */
	private String mDialogContent = "";

	private GenTitleBar tb_titlebar;
	private LinearLayout lL_bottom;

	private RelativeLayout rL_select;
	private TextView tv_select;
	private Button btn_ok;

	private LinearLayout lL_teacher, lL_parent, lL_children, lL_attention, lL_friend;
	private TextView tv_class;
	private GenListView glv_teacher, glv_parent, glv_children, glv_attention, glv_friend, glv_class;

	private GenListAdapter mTeacherAdapter;
	private GenListAdapter mParentAdapter;
	private GenListAdapter mChildrenAdapter;
	private GenListAdapter mAttentionAdapter;
	private GenListAdapter mFriendAdapter;
	private GenListAdapter mClassAdapter;

	private List<TeacherIndexInfo> mTeacherList;
	private List<UserChatInfo> mParentList;
	private List<UserChatInfo> mChildrenList;
	private List<UserChatInfo> mAttentionList;
	private List<UserChatInfo> mFriendList;
	private List<TutorshipIndexInfo> mClassList;

	/**
	 * Intent extras "gbid" and "rbid"; a non-empty mGbid picks the greeting title in the dialog,
	 * while after a successful send mRbid is checked first to choose the next screen.
	 */
	private String mGbid;
	private String mRbid;

	private GenImageTextView failview;

	@Override
	protected int getLayoutResID() {
		return R.layout.greeting_friends_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mGbid = intent.getStringExtra("gbid");
		mRbid = intent.getStringExtra("rbid");
	}

	@Override
	protected View findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		lL_bottom = (LinearLayout) findViewById(R.id.lL_bottom);
		rL_select = (RelativeLayout) findViewById(R.id.rL_select);
		tv_select = (TextView) findViewById(R.id.tv_select);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		lL_teacher = (LinearLayout) findViewById(R.id.lL_teacher);
		glv_teacher = (GenListView) findViewById(R.id.glv_teacher);
		lL_parent = (LinearLayout) findViewById(R.id.lL_parent);
		glv_parent = (GenListView) findViewById(R.id.glv_parent);
		lL_children = (LinearLayout) findViewById(R.id.lL_children);
		glv_children = (GenListView) findViewById(R.id.glv_children);
		lL_attention = (LinearLayout) findViewById(R.id.lL_attention);
		glv_attention = (GenListView) findViewById(R.id.glv_attention);
		lL_friend = (LinearLayout) findViewById(R.id.lL_friend);
		glv_friend = (GenListView) findViewById(R.id.glv_friend);

		tv_class = (TextView) findViewById(R.id.tv_class);
		glv_class = (GenListView) findViewById(R.id.glv_class);
		glv_class.setDividerHeight(0);

		failview = (GenImageTextView) findViewById(R.id.failview);
		// The retry click calls getData again, which raises requestNow once more for each request
		// it sends.
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

		return null;
	}

	@Override
	protected void setListener() {
		rL_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row toggles its own selected state, and that new state is then written into
				// every item of all six lists.
				tv_select.setSelected(!tv_select.isSelected());

				if (mTeacherList != null && mTeacherList.size() > 0) {
					for (TeacherIndexInfo t : mTeacherList) {
						// Teachers and classes carry their flag on a nested object; entries where
						// that object is null are skipped, matching how updateBottomBar(boolean)
						// counts them.
						UserInfo u = t.getUserInfo();
						if (u != null) {
							u.setCurUser(tv_select.isSelected());
						}
					}
					if (mTeacherAdapter != null) {
						mTeacherAdapter.notifyDataSetChanged();
					}
				}

				if (mAttentionList != null && mAttentionList.size() > 0) {
					for (UserChatInfo u : mAttentionList) {
						u.setCurUser(tv_select.isSelected());
					}
					if (mAttentionAdapter != null) {
						mAttentionAdapter.notifyDataSetChanged();
					}
				}

				if (mFriendList != null && mFriendList.size() > 0) {
					for (UserChatInfo u : mFriendList) {
						u.setCurUser(tv_select.isSelected());
					}
					if (mFriendAdapter != null) {
						mFriendAdapter.notifyDataSetChanged();
					}
				}

				if (mChildrenList != null && mChildrenList.size() > 0) {
					for (UserChatInfo u : mChildrenList) {
						u.setCurUser(tv_select.isSelected());
					}
					if (mChildrenAdapter != null) {
						mChildrenAdapter.notifyDataSetChanged();
					}
				}

				if (mParentList != null && mParentList.size() > 0) {
					for (UserChatInfo u : mParentList) {
						u.setCurUser(tv_select.isSelected());
					}
					if (mParentAdapter != null) {
						mParentAdapter.notifyDataSetChanged();
					}
				}

				if (mClassList != null && mClassList.size() > 0) {
					for (TutorshipIndexInfo t : mClassList) {
						TeacherClassInfo teacherClassInfo = t.getTeacherClassInfo();
						if (teacherClassInfo != null) {
							teacherClassInfo.setSelected(tv_select.isSelected());
						}
					}
					if (mClassAdapter != null) {
						mClassAdapter.notifyDataSetChanged();
					}
				}

				// Uses the flag-free overload because every item was just set to the same state,
				// so the count can be taken from list sizes without rescanning flags.
				updateBottomBar(tv_select.isSelected());
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取所选联系人
				mDialogContent = "";
				final String urids = makeJsonUrids();

				final String clids = makeJsonClids();

				// Each builder returns an empty string when nothing in its lists is selected, so
				// reaching this branch means no recipient at all; no dialog is shown.
				if (!Validator.isEffective(clids) && !Validator.isEffective(urids)) {
					mDialogContent = "";
					HardWare.ToastShort(mContext, R.string.send_greeting_empty_tip);
					return;
				}

				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

					@Override
					public boolean onClickFirstBtn() {
						// Only the confirm button sends; the ids are the ones captured when OK was
						// tapped, not rebuilt from the current selection.
						redEnvGreetSend(urids, clids);
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}
				};

				dialog.show();

				if (Validator.isEffective(mGbid)) {// 贺卡
					dialog.setTitleStr(HardWare.getString(mContext, R.string.send_greeting_to_));
				} else {
					dialog.setTitleStr(HardWare.getString(mContext, R.string.send_redenvelope_to_));
				}

				dialog.setMessage(mDialogContent);
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
				dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
			}
		});
	}

	/**
	 * Count of list requests still awaiting a response; getData raises it before each request and
	 * each list case in onSearchFinised lowers it. updateBottomBar() only shows the empty or
	 * network-failure view once it is zero or less, so an empty screen is not reported while lists
	 * are still loading.
	 */
	private int requestNow = 0;

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.gc_friend));
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));

		getData();
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		// The case values match the suffixes the request methods put after "@" in their MapKey:
		// 1238 follow list, 1233 friends, 1224 and 1219 classes, 1521 teachers, 1502 and 1503
		// parent and student lists, 1504 the send.
		switch (dataType) {
			case 1238: {
				requestNow--;
				PageableAgent agent = DataProvider.getInstance(mContext)
						.getUserTeacherFollow((String) result);

				// The parsed page is taken from the agent that DataProvider builds from the raw
				// result string; this list replaces any earlier follow list.
				ListPageAble<UserChatInfo> tClassListInfo = (ListPageAble<UserChatInfo>) agent.getCurData();
				mAttentionList = tClassListInfo.getDatas();
				showContents();
			}
				break;
			case 1233: {
				requestNow--;
				PageableAgent agent = DataProvider.getInstance(mContext).getUserFriends(
						(String) result);

				ListPageAble<UserChatInfo> tClassListInfo = (ListPageAble<UserChatInfo>) agent.getCurData();
				mFriendList = tClassListInfo.getDatas();
				showContents();
			}
				break;
			case 1224:
			// Both class requests end here and share mClassList, so whichever answers last wins;
			// only one of them is sent for a given role.
			case 1219: {
				requestNow--;
				PageableAgent agent = DataProvider.getInstance(mContext)
						.getUserClassSheetAgent((String) result);

				ListPageAble<TutorshipIndexInfo> tClassListInfo = (ListPageAble<TutorshipIndexInfo>) agent.getCurData();
				mClassList = tClassListInfo.getDatas();
				showContents();
			}
				break;
			case 1504: {
				// The send result does not lower requestNow, since it was never counted as a list
				// request.
				BaseInfo info = (BaseInfo) result;
				// 0 - 成功
				// 200 - 未登录
				if (info.getErrCode().equals("0")) {
					// On success, the red envelope list screen takes priority when mRbid is set;
					// the greeting list gets greetingType 2 only when mRbid is empty and mGbid is
					// set.
					HardWare.ToastShortAndJump(mContext, info);
					if (Validator.isEffective(mRbid)) {
						Intent intent = new Intent(mContext, SendRedEnvelopeListActivity.class);
						mContext.startActivity(intent);
					} else if (Validator.isEffective(mGbid)) {
						Intent intent = new Intent(mContext, ReceiveSendGreetingListActivity.class);
						intent.putExtra("greetingType", 2);
						mContext.startActivity(intent);
					}
					setResult(RESULT_OK);
					// Sets RESULT_OK for the caller and posts GreetingFinish through HardWare
					// before finishing this screen.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.GreetingFinish);
					finish();
					return;
				}

				if ("200".equals(info.getErrCode())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					return;
				}

				// Any other error code shows the server message if there is one, otherwise a
				// generic network or server error string.
				if (Validator.isEffective(info.getMsg())) {
					HardWare.ToastShortAndJump(mContext, info);
				} else {
					HardWare.ToastShort(mContext, R.string.netserver_exeception);
				}
				hideFailView();
			}
				break;
			case 1521: {
				requestNow--;
				PageableAgent agent = DataProvider.getInstance(mContext)
						.getUserTeacher((String) result);

				ListPageAble<TeacherIndexInfo> tClassListInfo = (ListPageAble<TeacherIndexInfo>) agent.getCurData();
				List<TeacherIndexInfo> tClassList = tClassListInfo.getDatas();
				// Unlike the other lists, teachers are appended to the existing list, which is
				// created on the first teacher response.
				if (mTeacherList == null) {
					mTeacherList = new ArrayList<>();
				}
				mTeacherList.addAll(tClassList);

				showContents();
			}
				break;
			case 1502:
			case 1503: {
				requestNow--;
				PageableAgent agent = DataProvider.getInstance(mContext).getUserFriends(
						(String) result);

				ListPageAble<UserChatInfo> tClassListInfo = (ListPageAble<UserChatInfo>) agent.getCurData();
				List<UserChatInfo> tClassList = tClassListInfo.getDatas();
				// Parent and student responses are parsed the same way; the data type alone
				// decides which of the two fields receives the list.
				if (dataType == Constant.DataType.GetScenterParentList) {
					mParentList = tClassList;
				} else {
					mChildrenList = tClassList;
				}

				showContents();
			}
				break;
			default:
				break;
		}
	}

	/**
	 * 数据解析完成之后,处理界面
	 */
	private void showContents() {

		if (mTeacherList != null && mTeacherList.size() > 0) {
			lL_teacher.setVisibility(View.VISIBLE);
			if (mTeacherAdapter == null) {
				mTeacherAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.InviteStudentItem, true, mContext);
			}
			glv_teacher.setAdapter(mTeacherAdapter);
			mTeacherAdapter.setData(mTeacherList);
			mTeacherAdapter.notifyDataSetChanged();
		} else {
			lL_teacher.setVisibility(View.GONE);
		}

		if (mAttentionList != null && mAttentionList.size() > 0) {
			lL_attention.setVisibility(View.VISIBLE);
			if (mAttentionAdapter == null) {
				mAttentionAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.InviteStudentItem, true, mContext);
			}
			glv_attention.setAdapter(mAttentionAdapter);
			mAttentionAdapter.setData(mAttentionList);
			mAttentionAdapter.notifyDataSetChanged();
		} else {
			lL_attention.setVisibility(View.GONE);
		}

		if (mFriendList != null && mFriendList.size() > 0) {
			lL_friend.setVisibility(View.VISIBLE);
			if (mFriendAdapter == null) {
				mFriendAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.InviteStudentItem, true, mContext);
			}
			glv_friend.setAdapter(mFriendAdapter);
			mFriendAdapter.setData(mFriendList);
			mFriendAdapter.notifyDataSetChanged();
		} else {
			lL_friend.setVisibility(View.GONE);
		}

		if (mChildrenList != null && mChildrenList.size() > 0) {
			lL_children.setVisibility(View.VISIBLE);
			if (mChildrenAdapter == null) {
				mChildrenAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.InviteStudentItem, true, mContext);
			}
			glv_children.setAdapter(mChildrenAdapter);
			mChildrenAdapter.setData(mChildrenList);
			mChildrenAdapter.notifyDataSetChanged();
		} else {
			lL_children.setVisibility(View.GONE);
		}

		if (mParentList != null && mParentList.size() > 0) {
			lL_parent.setVisibility(View.VISIBLE);
			if (mParentAdapter == null) {
				mParentAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.InviteStudentItem, true, mContext);
			}
			glv_parent.setAdapter(mParentAdapter);
			mParentAdapter.setData(mParentList);
			mParentAdapter.notifyDataSetChanged();
		} else {
			lL_parent.setVisibility(View.GONE);
		}

		if (mClassList != null && mClassList.size() > 0) {
			tv_class.setVisibility(View.VISIBLE);
			glv_class.setVisibility(View.VISIBLE);
			if (mClassAdapter == null) {
				mClassAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						GenViewHolder.HolderType.GreetingSelectClassItem, true, mContext);
			}

			glv_class.setAdapter(mClassAdapter);
			mClassAdapter.setData(mClassList);
			mClassAdapter.notifyDataSetChanged();
		} else {
			tv_class.setVisibility(View.GONE);
			glv_class.setVisibility(View.GONE);
		}

		updateBottomBar();
	}

	/**
	 * Sets the bottom bar after select-all has forced every item into one state. The bar is hidden
	 * when all six lists are null or empty. When selecting, the count mirrors what select-all
	 * marked: teachers with user info plus all attention, friend, child and parent entries plus
	 * classes with class info. For example, two teachers with one missing user info, three friends
	 * and one class give 1 + 3 + 1 = 5, shown as the OK text followed by "(5)". When clearing, it
	 * shows "(0)" and disables the button.
	 */
	private void updateBottomBar(boolean isAllSelect) {
		boolean isAllNull = true;
		if (mTeacherList != null && mTeacherList.size() != 0) {
			isAllNull = false;
		}

		if (mAttentionList != null && mAttentionList.size() != 0) {
			isAllNull = false;
		}

		if (mFriendList != null && mFriendList.size() != 0) {
			isAllNull = false;
		}

		if (mChildrenList != null && mChildrenList.size() != 0) {
			isAllNull = false;
		}

		if (mParentList != null && mParentList.size() != 0) {
			isAllNull = false;
		}

		if (mClassList != null && mClassList.size() != 0) {
			isAllNull = false;
		}

		if (isAllNull) {
			lL_bottom.setVisibility(View.GONE);
		} else {
			lL_bottom.setVisibility(View.VISIBLE);

			// When all is selected, the count is the number of items select-all could mark.
			// Otherwise the count is 0 and the button is disabled.
			if (isAllSelect) {
				int num = 0;
				if (mTeacherList != null) {
					for (TeacherIndexInfo t : mTeacherList) {
						if (t.getUserInfo() != null) {
							num += 1;
						}
					}
				}
				if (mAttentionList != null) {
					num += mAttentionList.size();
				}
				if (mFriendList != null) {
					num += mFriendList.size();
				}
				if (mChildrenList != null) {
					num += mChildrenList.size();
				}
				if (mParentList != null) {
					num += mParentList.size();
				}
				if (mClassList != null) {
					for (TutorshipIndexInfo t : mClassList) {
						if (t.getTeacherClassInfo() != null) {
							num += 1;
						}
					}
				}
				btn_ok.setText(new StringBuilder().append(HardWare.getString(mContext, R.string.ok)).append("(")
						.append(num).append(")").toString());
				btn_ok.setEnabled(true);
			} else {
				btn_ok.setEnabled(false);
				btn_ok.setText(new StringBuilder().append(HardWare.getString(mContext, R.string.ok)).append("(")
						.append(0).append(")").toString());
			}
		}
	}

	/**
	 * Recounts the selection from the item flags themselves and keeps the select-all row in sync
	 * with them.
	 */
	private void updateBottomBar() {
		boolean isAllNull = true;
		if (mTeacherList != null && mTeacherList.size() != 0) {
			isAllNull = false;
		}

		if (mAttentionList != null && mAttentionList.size() != 0) {
			isAllNull = false;
		}

		if (mFriendList != null && mFriendList.size() != 0) {
			isAllNull = false;
		}

		if (mChildrenList != null && mChildrenList.size() != 0) {
			isAllNull = false;
		}

		if (mParentList != null && mParentList.size() != 0) {
			isAllNull = false;
		}

		if (mClassList != null && mClassList.size() != 0) {
			isAllNull = false;
		}

		if (isAllNull) {
			lL_bottom.setVisibility(View.GONE);
			// With nothing to show and no request pending, a reachable network means the lists are
			// really empty, so the empty-state image and text are shown; otherwise the network
			// failure view is shown.
			if (requestNow <= 0) {
				if (HardWare.isNetworkAvailable(mContext)) {
					showFailView(false, true, false, R.drawable.bg_wuxinxi, "您还没有金榜好友，快去添加吧");
				} else {
					showFailView(true);
				}
			}
		} else {
			// The select-all row starts out selected and is cleared by any unselected item, or by
			// any teacher or class with no nested info, so it stays selected only when every item
			// is chosen.
			tv_select.setSelected(true);
			lL_bottom.setVisibility(View.VISIBLE);

			int num = 0;
			if (mTeacherList != null && mTeacherList.size() > 0) {
				for (TeacherIndexInfo t : mTeacherList) {
					UserInfo u = t.getUserInfo();
					if (u != null) {
						if (u.isCurUser()) {
							num += 1;
						} else {
							tv_select.setSelected(false);
						}
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			if (mAttentionList != null && mAttentionList.size() > 0) {
				for (UserChatInfo u : mAttentionList) {
					if (u.isCurUser()) {
						num += 1;
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			if (mFriendList != null && mFriendList.size() > 0) {
				for (UserChatInfo u : mFriendList) {
					if (u.isCurUser()) {
						num += 1;
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			if (mChildrenList != null && mChildrenList.size() > 0) {
				for (UserChatInfo u : mChildrenList) {
					if (u.isCurUser()) {
						num += 1;
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			if (mParentList != null && mParentList.size() > 0) {
				for (UserChatInfo u : mParentList) {
					if (u.isCurUser()) {
						num += 1;
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			if (mClassList != null && mClassList.size() > 0) {
				for (TutorshipIndexInfo t : mClassList) {
					TeacherClassInfo teacherClassInfo = t.getTeacherClassInfo();
					if (teacherClassInfo != null) {
						if (teacherClassInfo.isSelected()) {
							num += 1;
						} else {
							tv_select.setSelected(false);
						}
					} else {
						tv_select.setSelected(false);
					}
				}
			}

			// OK is enabled only when at least one item is selected; for example, two of four
			// friends selected gives "(2)" with the button enabled.
			btn_ok.setText(new StringBuilder().append(HardWare.getString(mContext, R.string.ok)).append("(").append(num)
					.append(")").toString());
			if (num > 0) {
				btn_ok.setEnabled(true);
			} else {
				btn_ok.setEnabled(false);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int subType, int extra, Object result) {
		// An operation on a list item with subType 5 recounts the bar from the flags; other
		// subtypes and messages are ignored.
		if (MessageConstant.ListItemOperate == what) {
			switch (subType) {
				case 5:
					updateBottomBar();
					break;

				default:
					break;
			}

		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns true for every message without showing anything.
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	/**
	 * Collects the ids of selected users as a JSON array string, in this order: teachers, follow
	 * list, friends, children, parents. An entry counts as selected when isCurUser is true.
	 * Non-empty nicknames of those users are appended to mDialogContent as a side effect; for
	 * example, a selected teacher "A" and friend "B" give "A、B" and a two-element array. It
	 * returns an empty string when no user is selected or when an exception is thrown.
	 */
	public String makeJsonUrids() {
		try {
			JSONArray urids = new JSONArray();
			boolean isNullUrids = true;
			if (mTeacherList != null && mTeacherList.size() > 0) {
				for (TeacherIndexInfo t : mTeacherList) {
					UserInfo u = t.getUserInfo();
					if (u != null) {
						if (u.isCurUser()) {
							urids.put(u.getUserId());
							if (Validator.isEffective(u.getNickName())) {
								if (Validator.isEffective(mDialogContent)) {
									mDialogContent += "、" + u.getNickName();
								} else {
									mDialogContent = u.getNickName();
								}
							}
							isNullUrids = false;
						}
					}
				}
			}

			if (mAttentionList != null && mAttentionList.size() > 0) {
				for (UserChatInfo u : mAttentionList) {
					if (u.isCurUser()) {
						urids.put(u.getUserId());
						if (Validator.isEffective(u.getNickName())) {
							if (Validator.isEffective(mDialogContent)) {
								mDialogContent += "、" + u.getNickName();
							} else {
								mDialogContent = u.getNickName();
							}
						}
						isNullUrids = false;
					}
				}
			}

			if (mFriendList != null && mFriendList.size() > 0) {
				for (UserChatInfo u : mFriendList) {
					if (u.isCurUser()) {
						urids.put(u.getUserId());
						if (Validator.isEffective(u.getNickName())) {
							if (Validator.isEffective(mDialogContent)) {
								mDialogContent += "、" + u.getNickName();
							} else {
								mDialogContent = u.getNickName();
							}
						}
						isNullUrids = false;
					}
				}
			}

			if (mChildrenList != null && mChildrenList.size() > 0) {
				for (UserChatInfo u : mChildrenList) {
					if (u.isCurUser()) {
						urids.put(u.getUserId());
						if (Validator.isEffective(u.getNickName())) {
							if (Validator.isEffective(mDialogContent)) {
								mDialogContent += "、" + u.getNickName();
							} else {
								mDialogContent = u.getNickName();
							}
						}
						isNullUrids = false;
					}
				}
			}

			if (mParentList != null && mParentList.size() > 0) {
				for (UserChatInfo u : mParentList) {
					if (u.isCurUser()) {
						urids.put(u.getUserId());
						if (Validator.isEffective(u.getNickName())) {
							if (Validator.isEffective(mDialogContent)) {
								mDialogContent += "、" + u.getNickName();
							} else {
								mDialogContent = u.getNickName();
							}
						}
						isNullUrids = false;
					}
				}
			}

			// An empty array is reported as an empty string, not "[]", so the caller's emptiness
			// check can tell that nothing was picked.
			if (isNullUrids) {
				return "";
			}
			return urids.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Does the same for classes: it puts the id of each selected TeacherClassInfo in the array and
	 * appends each non-empty group name to mDialogContent. It must run after makeJsonUrids,
	 * because it only appends when mDialogContent is already non-empty. It returns an empty string
	 * for a null or empty class list, for no selected classes, or after an exception.
	 */
	public String makeJsonClids() {
		try {
			if (mClassList != null && mClassList.size() > 0) {
				JSONArray clids = new JSONArray();
				boolean isNullClids = true;
				for (TutorshipIndexInfo t : mClassList) {
					TeacherClassInfo teacherClassInfo = t.getTeacherClassInfo();
					if (teacherClassInfo != null) {
						if (teacherClassInfo.isSelected()) {
							clids.put(teacherClassInfo.getId());
							if (Validator.isEffective(teacherClassInfo.getGroup())) {
								if (Validator.isEffective(mDialogContent)) {
									mDialogContent += "、" + teacherClassInfo.getGroup();
								} else {
									mDialogContent = teacherClassInfo.getGroup();
								}
							}

							isNullClids = false;
						}
					}
				}

				if (isNullClids) {
					return "";
				}

				return clids.toJSONString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void getData() {
		// The set of lists depends on the role from GenConfigure: role 2 asks for teachers,
		// students and classes; role 3 asks for the follow list and its classes; any other role
		// asks for teachers, parents and classes. The friend list is requested for every role.
		switch (GenConfigure.getUserRole(mContext)) {
			case 2:
				// The counter is raised before each request is posted, so it is never below the
				// number of responses still to come.
				requestNow++;
				getUserTeacher();
				requestNow++;
				getPcenterStudentList();
				requestNow++;
				getUserClassy();
				break;
			case 3:
				requestNow++;
				getTcenterFollowlist();
				requestNow++;
				getTcenterClassy();
				break;
			default:
				requestNow++;
				getUserTeacher();
				requestNow++;
				getScenterParentList();
				requestNow++;
				getUserClassy();
				break;
		}

		requestNow++;
		getFriendList();
	}

	private void getTcenterFollowlist() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTcenterFollowlist start");
		// Each request method builds a MapCache with a MapKey of mKey, "@" and a fixed suffix, a
		// DataType, its own parameters and mHandler as the callback, then posts it as RequireData
		// to the application handler.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1238)
				.toString());
		mapArgs.put("DataType", Constant.DataType.GetTeacherFollowList);
		mapArgs.put("page", "1");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取同学列表
	 */
	private void getFriendList() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getFriendList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1233).toString());
		mapArgs.put("DataType", Constant.DataType.GetUserFriends);
		mapArgs.put("type", 1);
		// The friend, student and parent requests share type 1 and differ only in searchtype: 0
		// here, 1 for students and 2 for parents.
		mapArgs.put("searchtype", 0);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取老师列表
	 */
	private void getUserTeacher() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserTeacher start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1521)
				.toString());
		mapArgs.put("DataType", Constant.DataType.GetUserTeacher);
		mapArgs.put("page", "1");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取学生列表
	 */
	private void getPcenterStudentList() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getPcenterStudentList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1503).toString());
		mapArgs.put("DataType", Constant.DataType.GetPcenterStudentList);
		mapArgs.put("type", 1);
		mapArgs.put("searchtype", 1);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取家长列表
	 */
	private void getScenterParentList() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getScenterParentList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1502).toString());
		mapArgs.put("DataType", Constant.DataType.GetScenterParentList);
		mapArgs.put("type", 1);
		mapArgs.put("searchtype", 2);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getTcenterClassy() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTcenterClassy start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1224)
				.toString());
		mapArgs.put("DataType", Constant.DataType.GetUserClass);
		// Teacher-side class request with ctid "0", first page and type "1"; it is answered under
		// case 1224.
		mapArgs.put("ctid", "0");
		mapArgs.put("page", "1");
		mapArgs.put("type", "1");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getUserClassy() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserClassy start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1219)
				.toString());
		// Class request for the other roles with classytype "1"; it is answered under case 1219
		// and fills the same mClassList.
		mapArgs.put("DataType", Constant.DataType.GetTeachedClass);
		mapArgs.put("page", "1");
		mapArgs.put("classytype", "1");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 发送红包贺卡的接口
	 */
	private void redEnvGreetSend(String urids, String clids) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "redEnvGreetSend start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1504).toString());
		mapArgs.put("DataType", Constant.DataType.RedEnvGreetSend);
		// Each id field is put in the request only when it is non-empty, so gbid and rbid are both
		// sent when both extras were given, and a send to classes only carries no urids.
		if (Validator.isEffective(mGbid)) {
			mapArgs.put("gbid", mGbid);
		}
		if (Validator.isEffective(mRbid)) {
			mapArgs.put("rbid", mRbid);
		}
		if (Validator.isEffective(urids)) {
			mapArgs.put("urids", urids);
		}
		if (Validator.isEffective(clids)) {
			mapArgs.put("clids", clids);
		}

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
