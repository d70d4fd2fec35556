/*
 * Shows a teacher's screen for inviting students to a class, offering two tabs of candidates
 * (friends and followed users), each loaded into its own ClassPreInviteSheetAgent. Requests are
 * posted to the application handler, and the replies come back to onSearchFinised tagged 1461,
 * 1462 or 1463. The top view shares the invite text by SMS or clipboard and opens
 * SelectClassColumnsActivity; the bottom bar holds a select-all toggle and a confirm button that
 * counts checked users. Selection lives on the UserChatInfo items (isCurUser), so updateBottomBar,
 * the select-all handler, clearAllSelect and makeJsonUrids all read or write the list of whichever
 * tab is selected. Confirming sends the checked ids through commitClassInvite, and a successful
 * reply clears every selection.
 */
package com.evdeto.user.teacher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.ClassPreInviteSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserFriendsSheetInfo;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class InviteStudentActivity extends GenListActivity {

	private LinearLayout lL_message, lL_wechat, lL_select_student;
	private TextView tv_select_friend, tv_select_attention;
	private RelativeLayout rL_select;
	private TextView tv_select;

	private LinearLayout lL_bottom;
	private Button btn_ok;

	/**
	 * Invite text taken from sheet.getInfo() of the most recently displayed sheet; while it is
	 * empty or not effective, both share buttons only show a "try later" toast.
	 */
	String mClipboardContent = "";
	/**
	 * Class and ppid values read from the launching intent, then forwarded in every request and to
	 * SelectClassColumnsActivity.
	 */
	String mClid = "";
	String mPpid = "";
	/**
	 * Each agent stays null until its own reply arrives; the click handlers and updateBottomBar
	 * treat null as "tab not loaded yet".
	 */
	ClassPreInviteSheetAgent mFriendAgent, mAttentionAgent;
	/**
	 * Makes the first getList call fetch both tabs, so both tab labels can show their counts
	 * early.
	 */
	Boolean mIsFirstTime = true;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 242;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Together with canGetMore returning false, the whole candidate list is expected in a
		// single page of up to 2000 entries.
		return 2000;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return false;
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
		View v_top = null;
		v_top = inflater.inflate(R.layout.invite_student, null);
		lL_message = (LinearLayout) v_top.findViewById(R.id.lL_message);
		lL_wechat = (LinearLayout) v_top.findViewById(R.id.lL_wechat);
		lL_select_student = (LinearLayout) v_top
				.findViewById(R.id.lL_select_student);
		tv_select_friend = (TextView) v_top.findViewById(R.id.tv_select_friend);
		tv_select_attention = (TextView) v_top
				.findViewById(R.id.tv_select_attention);

		// The friend tab starts selected, and every agent chooser below falls back to the friend
		// agent whenever the attention tab is not selected.
		tv_select_friend.setSelected(true);
		tv_select_attention.setSelected(false);

		v_top.setVisibility(View.VISIBLE);
		return v_top;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View bottom = null;
		bottom = inflater.inflate(R.layout.invite_student_bottom, null);
		rL_select = (RelativeLayout) bottom.findViewById(R.id.rL_select);
		tv_select = (TextView) bottom.findViewById(R.id.tv_select);
		btn_ok = (Button) bottom.findViewById(R.id.btn_ok);
		lL_bottom = (LinearLayout) bottom.findViewById(R.id.lL_bottom);
		// The bar stays hidden until updateBottomBar finds a non-empty list on the visible tab.
		lL_bottom.setVisibility(View.GONE);

		bottom.setVisibility(View.VISIBLE);
		return bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object item) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,
			long id, Object item) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();
		lL_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SMS composer is opened with the invite text prefilled; if starting it
				// throws, the exception is caught and nothing else happens.
				if (!Validator.isEffective(mClipboardContent)) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType("vnd.android-dir/mms-sms");
						intent.putExtra("sms_body", mClipboardContent);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}

		});

		lL_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Validator.isEffective(mClipboardContent)) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
				} else {
					WXShare mWX = null;
					boolean wchartInstalled = false;
					mWX = WXShare.getInstance(mContext);
					wchartInstalled = mWX.isWXAppInstalled();

					if (!wchartInstalled) {
						HardWare.ToastShort(
								mContext,
								HardWare.getString(mContext,
										R.string.wx_not_install));
					} else {
						try {
							// From API level 11 the clipboard service is
							// android.content.ClipboardManager, and below that it is
							// android.text.ClipboardManager, so the cast has to match the running
							// platform.
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								android.content.ClipboardManager c = (android.content.ClipboardManager) InviteStudentActivity.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								c.setText(mClipboardContent);
							} else {
								android.text.ClipboardManager c = (android.text.ClipboardManager) InviteStudentActivity.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								c.setText(mClipboardContent);
							}

							// After copying, a dialog shows the text with two buttons; the
							// callback ignores blClickPositive, so whenever it runs it dismisses
							// the dialog and starts the messaging app's launcher activity as a new
							// task for pasting.
							final GenIntroDialog dialog = new GenIntroDialog(
									mContext, R.style.Dialog_Fullscreen,
									Gravity.CENTER, null);
							dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

								@Override
								public void onDialogCallback(
										boolean blClickPositive, Object result) {
									dialog.dismiss();
									Intent intent = new Intent();
									ComponentName cmp = new ComponentName(
											"com.tencent.mm",
											"com.tencent.mm.ui.LauncherUI");
									intent.setAction(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setComponent(cmp);
									startActivity(intent);
								}
							});
							dialog.show();
							dialog.setTitleStr("信息已复制");
							dialog.setMessage(mClipboardContent);
							dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE,
									View.GONE);
							dialog.setFirstText("去粘贴");
							dialog.setSecoundText(HardWare.getString(mContext,
									R.string.cancel));

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "复制失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

		});

		lL_select_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks on both tabs are cleared before leaving, so no stale selection remains
				// when the user comes back.
				clearAllSelect();
				Intent intent = new Intent(mContext,
						SelectClassColumnsActivity.class);
				intent.putExtra("jurid",
						GenConfigure.getUserId(mContext));
				intent.putExtra("clid", mClid);
				intent.putExtra("ppid", mPpid);
				startActivity(intent);
			}

		});

		tv_select_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an unloaded tab, the selection flags are switched before calling getList,
				// because after the first load getList fetches whichever tab is selected; a loaded
				// tab is just redisplayed from its agent without a request.
				if (!tv_select_friend.isSelected()) {
					if (mFriendAgent == null) {
						tv_select_friend.setSelected(true);
						tv_select_attention.setSelected(false);
						getList("");
					} else {
						tv_select_friend.setSelected(true);
						tv_select_attention.setSelected(false);
						if (mFriendAgent != null) {
							showContents((ListPageAble) mFriendAgent.getCurData(),
									mFriendAgent.hasError());
						}
						updateBottomBar();
					}
				}
			}

		});
		tv_select_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!tv_select_attention.isSelected()) {
					if (mAttentionAgent == null) {
						tv_select_attention.setSelected(true);
						tv_select_friend.setSelected(false);
						getList("");
					} else {
						tv_select_attention.setSelected(true);
						tv_select_friend.setSelected(false);
						if (mAttentionAgent != null) {
							showContents((ListPageAble) mAttentionAgent.getCurData(),
									mAttentionAgent.hasError());
						}
						updateBottomBar();
					}
				}
			}

		});

		rL_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles select-all on the visible tab only. For example, with three unchecked
				// users, tv_select becomes selected, all three are checked, and updateBottomBar
				// then shows ok(3).
				PageableAgent agent = mFriendAgent;
				if (tv_select_attention.isSelected())
					agent = mAttentionAgent;
				if (agent != null) {
					if (agent.getCurData() != null) {
						List<UserChatInfo> userlist = ((ListPageAble) agent.getCurData())
								.getDatas();
						if (userlist != null && userlist.size() > 0) {
							tv_select.setSelected(!tv_select.isSelected());
							for (UserChatInfo info : userlist) {
								info.setCurUser(tv_select.isSelected());
							}
						}
					}
					showContents((ListPageAble) agent.getCurData(), agent.hasError());
				}
				updateBottomBar();
			}

		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// makeJsonUrids returns an empty string when nothing is checked, which leads to
				// the tip toast instead of a request.
				String urids = makeJsonUrids();
				if (!Validator.isEffective(urids)) {
					HardWare.ToastShort(mContext, R.string.invite_student_tip);
				} else {
					commitClassInvite(mClid, mPpid, urids);
				}
			}

		});
	}

	@Override
	public void getList(String page) {
		// The first load fetches both lists; later loads only the visible one
		if (mIsFirstTime) {
			mIsFirstTime = false;
			getClassPreInviteFriend();
			getClassPreInviteAttention();
		} else {
			if (tv_select_attention.isSelected()) {
				getClassPreInviteAttention();
			} else {
				getClassPreInviteFriend();
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.invite_student));
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object data) {

		// Item operations of type 5 re-count the checked users; all other types are ignored.
		if (5 == operateType) {
			updateBottomBar();
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {

	}

	@Override
	protected void getIntentData(Intent data) {
		// getStringExtra yields null for a missing extra, and that null is then passed on in the
		// request maps.
		mClid = data.getStringExtra("clid");
		mPpid = data.getStringExtra("ppid");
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
	protected void onSearchFinised(int action, int arg2, Object data) {
		// The action codes match the suffix each request put into its MapKey, and data is the key
		// for looking up the agent in DataProvider. Each reply replaces that tab's agent; its
		// list, the invite text and both tab counts are refreshed only while that tab is visible,
		// because either sheet carries both counts.
		if (1461 == action) {
			mFriendAgent = DataProvider.getInstance(mContext)
					.getClassPreInviteSheetAgent((String) data);
			if (tv_select_friend.isSelected()) {
				showContents((ListPageAble) mFriendAgent.getCurData(),
						mFriendAgent.hasError());

				if (mFriendAgent != null) {
					UserFriendsSheetInfo sheet = (UserFriendsSheetInfo) mFriendAgent
							.getCurData();
					if (sheet != null) {
						mClipboardContent = sheet.getInfo();
						if (Validator.isEffective(sheet.getFriend_count())) {
							tv_select_friend.setText(HardWare.getString(
									mContext, R.string.select_friend)
									+ "("
									+ sheet.getFriend_count()
									+ ")");
						}
						if (Validator.isEffective(sheet.getFollow_count())) {
							tv_select_attention.setText(HardWare.getString(
									mContext, R.string.select_attention)
									+ "("
									+ sheet.getFollow_count() + ")");
						}
					}
				}

			}

			updateBottomBar();
		} else if (1462 == action) {
			mAttentionAgent = DataProvider.getInstance(mContext)
					.getClassPreInviteSheetAgent((String) data);
			if (tv_select_attention.isSelected()) {
				if (mAttentionAgent != null) {
					showContents((ListPageAble) mAttentionAgent.getCurData(),
							mAttentionAgent.hasError());

					UserFriendsSheetInfo sheet = (UserFriendsSheetInfo) mAttentionAgent
							.getCurData();

					if (sheet != null) {
						mClipboardContent = sheet.getInfo();
						if (Validator.isEffective(sheet.getFriend_count())) {

							tv_select_friend.setText(HardWare.getString(
									mContext, R.string.select_friend)
									+ "("
									+ sheet.getFriend_count()
									+ ")");
						}
						if (Validator.isEffective(sheet.getFollow_count())) {

							tv_select_attention.setText(HardWare.getString(
									mContext, R.string.select_attention)
									+ "("
									+ sheet.getFollow_count() + ")");
						}
					}
				}
			}
			updateBottomBar();
		} else if (1463 == action) {
			// For a commit reply, errCode "0" means success: selections are cleared and a
			// one-button dialog shows the reply's name and message, with the button labelled by
			// its intro. Otherwise the server's message is toasted if present, or else a generic
			// network error.
			CategoryInfo baseinfo = (CategoryInfo) data;
			if ("0".equals(baseinfo.getErrCode())) {
				clearAllSelect();

				final GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean blClickPositive,
							Object result) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.setTitleStr(baseinfo.getName());
				dialog.setMessage(baseinfo.getMsg());
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(baseinfo.getIntro());
			} else if (Validator.isEffective(baseinfo.getMsg())) {
				HardWare.ToastShort(mContext, baseinfo.getMsg());
			} else {
				HardWare.ToastShort(mContext, R.string.netserver_exeception);
			}
		}
	}

	/**
	 * Reflects the visible tab's selection in the bottom bar, which is shown only when that tab's
	 * list is non-empty. tv_select starts selected and is cleared by any unchecked item, so it
	 * means "all checked". For example, four users with two checked give ok(2), an enabled button
	 * and an unselected toggle; with none checked the button is disabled.
	 */
	private void updateBottomBar() {
		PageableAgent agent = mFriendAgent;
		if (tv_select_attention.isSelected())
			agent = mAttentionAgent;
		if (agent != null) {
			if (agent.getCurData() != null) {
				List<UserChatInfo> userlist = ((ListPageAble) agent.getCurData()).getDatas();
				if (userlist != null && userlist.size() > 0) {
					lL_bottom.setVisibility(View.VISIBLE);
					tv_select.setSelected(true);
					int i = 0;
					for (UserChatInfo info : userlist) {
						if (info.isCurUser()) {
							i++;
						} else {
							tv_select.setSelected(false);
						}
					}
					btn_ok.setText(HardWare.getString(mContext, R.string.ok)
							+ "(" + i + ")");
					if (i > 0) {
						btn_ok.setEnabled(true);
					} else {
						btn_ok.setEnabled(false);
					}
				} else {
					lL_bottom.setVisibility(View.GONE);
				}
			} else {
				lL_bottom.setVisibility(View.GONE);
			}
		} else {
			lL_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Unchecks the users on both tabs but redraws only the visible one. tv_select is reset after
	 * updateBottomBar, because that method leaves the toggle untouched when it hides the bar. Any
	 * exception is only printed.
	 */
	private void clearAllSelect() {
		try {
			if (mFriendAgent != null) {
				if (mFriendAgent.getCurData() != null) {
					List<UserChatInfo> userlist = ((ListPageAble) mFriendAgent.getCurData())
							.getDatas();
					if (userlist != null && userlist.size() > 0) {
						for (UserChatInfo info : userlist) {
							info.setCurUser(false);
						}
					}
				}
				if (tv_select_friend.isSelected()) {
					showContents((ListPageAble) mFriendAgent.getCurData(),
							mFriendAgent.hasError());
				}
			}
			if (mAttentionAgent != null) {
				if (mAttentionAgent.getCurData() != null) {
					List<UserChatInfo> userlist = ((ListPageAble) mAttentionAgent.getCurData())
							.getDatas();
					if (userlist != null && userlist.size() > 0) {
						for (UserChatInfo info : userlist) {
							info.setCurUser(false);
						}
					}
				}
				if (tv_select_attention.isSelected()) {
					showContents((ListPageAble) mAttentionAgent.getCurData(),
							mAttentionAgent.hasError());
				}
			}

			updateBottomBar();
			tv_select.setSelected(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the user ids of checked items on the visible tab only. For example, users A, B and
	 * C with only B checked give a one-element JSON array holding B's id. It returns an empty
	 * string when nothing is checked, when data is missing, or on an exception.
	 */
	public String makeJsonUrids() {
		try {
			PageableAgent agent = mFriendAgent;
			if (tv_select_attention.isSelected())
				agent = mAttentionAgent;
			if (agent != null && agent.getCurData() != null) {
				List<UserChatInfo> userlist = ((ListPageAble) agent.getCurData()).getDatas();
				if (userlist != null && userlist.size() > 0) {
					JSONArray urids = new JSONArray();
					boolean isEmpty = true;
					for (UserChatInfo info : userlist) {
						if (info.isCurUser()) {
							urids.put(info.getUserId());
							isEmpty = false;
						}
					}
					return isEmpty ? "" : urids.toJSONString();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void getClassPreInviteFriend() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassPreInviteFriend start");
		}
		// The MapKey suffix 1461 is the value that onSearchFinised matches when the reply comes
		// back; replies are routed through mHandler, which is passed as Callback.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1461);
		mapArgs.put("DataType", Constant.DataType.GetClassPreInviteFriend);
		mapArgs.put("clid", mClid);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getClassPreInviteAttention() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassPreInviteAttention start");
		}
		MapCache mapArgs = new MapCache();
		// The suffix 1462 routes this reply to the attention branch of onSearchFinised.
		mapArgs.put("MapKey", mKey + "@"
				+ 1462);
		mapArgs.put("DataType", Constant.DataType.GetClassPreInviteAttention);
		mapArgs.put("clid", mClid);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void commitClassInvite(String clid, String ppid, String urids) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "commitClassInvite start");
		}
		MapCache mapArgs = new MapCache();
		// The suffix 1463 selects the commit-result branch of onSearchFinised.
		mapArgs.put("MapKey", mKey + "@" + 1463);
		mapArgs.put("DataType", Constant.DataType.CommitClassInvite);
		// The single class id is sent as a one-element JSON array under myclids; the key is left
		// out entirely when clid is not effective.
		if (Validator.isEffective(clid)) {
			JSONArray array = new JSONArray();
			array.put(clid);
			String myclids = array.toJSONString();
			mapArgs.put("myclids", myclids);
		}

		mapArgs.put("ppid", ppid);
		mapArgs.put("urids", urids);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
