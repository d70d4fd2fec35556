/*
 * Base list fragment for the lesson question page: it shows a class group-chat header above the
 * list and a soft keyboard below it, and opens the class group chat when the header or join button
 * is tapped. `onPreFetcheLesson` must supply the `LessonInfo` before those taps, because the click
 * handlers and the chat-user result read `mLesson` directly. A tap posts a chat-user request to
 * the application handler. `onSearchFinised` then stores the returned chat credentials, logs into
 * the chat service if needed, and starts `ChatActivity` for the class group. Keyboard height
 * changes pad the main frame and are reported to a hosting `LessonViewPagerActivity`.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.HXChatManager;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.QuestionSheetInfo;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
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
import java.util.Timer;

public abstract class AbstractLessionQuestionFragment extends GenListFragment
		implements OnGetBottomHeightCallback, OnPreFetchLessonCallback {
	public static final String MYTAG = "AbstractLessionQuestionFragment";

	/**
	 * Defaults to true, but `getIntentData` overwrites it whenever arguments exist, and a missing
	 * "showtitle" key reads as false, which hides the title bar.
	 */
	boolean showtitle = true;
	/**
	 * In single-page mode `init` hides the chat header and `showBeyondListContent` skips the hint
	 * text.
	 */
	protected boolean mSinglePage;
	public interface QuestionUpdataTitle {
		/**
		 * The arg1 tag that `updataTitleStr` sends and `onOtherCallback` checks before setting the
		 * title.
		 */
		public static final int UpDataTitle = 11;
	}
	/**
	 * Cancelled and set to null in `onDestroy`, so it cannot be used after the fragment is
	 * destroyed.
	 */
	protected Timer mGetDataTimer = new Timer();
	/**
	 * Recorded by `getList` from the list's first visible row.
	 */
	protected int mFirstVisiblePosition = 0;

	TextView tv_title, tv_redpoint, tv_name, tv_time, tv_message, tv_statue,tv_intro;
	GenImageView giv_head;
	LinearLayout ll_top, lL_friends_question;
	Button btn_join;
	GenSoftkeyBoard gsb_keyboard;

	String mClid;
	/**
	 * Assigned in `onPreFetcheLesson`; the header clicks and the 1210 result call `getTclass()` on
	 * it without a null check.
	 */
	LessonInfo mLesson;

	@Override
	public int getHolderType() {
		return 66;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	/**
	 * Binds the header views to fields that `setListener`, `init` and `initTop` dereference, so
	 * this must run before them.
	 */
	public View inflateTopView(LayoutInflater inflater, View root) {
		View view = inflater.inflate(R.layout.lession_question_top, null);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		tv_title = (TextView) view.findViewById(R.id.tv_title_room);
		tv_redpoint = (TextView) view.findViewById(R.id.tv_redpoint);
		giv_head = (GenImageView) view.findViewById(R.id.giv_group);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_statue = (TextView) view.findViewById(R.id.tv_statue);
		btn_join = (Button) view.findViewById(R.id.btn_join);
		tv_intro = (TextView) view.findViewById(R.id.tv_intro);
		lL_friends_question = (LinearLayout) view.findViewById(R.id.lL_friends_question);
		return view;
	}

	public boolean canTopViewScroll() {
		return true;
	}

	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	/**
	 * Returns the keyboard layout as the extra view, with the keyboard initially hidden; the
	 * bottom-aligned layout params go on `root`, the container passed in.
	 */
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		View footView = inflater.inflate(R.layout.lession_question_keyboard, null);
		gsb_keyboard = (GenSoftkeyBoard) footView.findViewById(R.id.gsb_keyboard);
		gsb_keyboard.showSoftKeyboard(false);
		// The keyboard sits at the foot of the screen; the list is padded by its height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.setLayoutParams(params);
		return footView;
	}

	public int getListDividerHeightDp() {
		return 0;
	}

	protected void setListener() {
		super.setListener();
		// When mContext is a LessonViewPagerActivity, the left title button slides the pager to
		// page 1.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof LessonViewPagerActivity) {
					((LessonViewPagerActivity) mContext).slideTo(1);
				}
			}
		});

		// Fires on every relayout, but acts only when the keyboard's top edge moved. For example,
		// top moving from 1500 to 900 with bottom 1920 pads `fl_main` by 1020, so the list ends
		// above the keyboard.
		gsb_keyboard.addOnKeyboardLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (oldTop != top) {
					int height = bottom - top;
					fl_main.setPadding(0, 0, 0, height);
					// LessonQuestionFragmentActivity hosts this fragment too; only the lesson pager is told.
					if (mContext instanceof LessonViewPagerActivity && ((LessonViewPagerActivity) mContext).getCurFragment() instanceof AbstractLessionQuestionFragment) {
						if (GenConstant.DEBUG) {
							Log.d(MYTAG, "addOnKeyboardLayoutChangeListener");
						}
						((LessonViewPagerActivity) mContext).setOtherView(AbstractLessionQuestionFragment.this);
					}
				}
			}
		});

		// The header and the join button do the same thing: they wrap the class group id in a
		// one-element JSON array and request the chat user; nothing happens when the lesson has no
		// class.
		ll_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeacherClassInfo classInfo = mLesson.getTclass();
				if (classInfo != null) {
					JSONArray arrayGroup = new JSONArray();
					arrayGroup.add(classInfo.getGid());
					getChatUser(2, arrayGroup.toJSONString());
				}
			}
		});
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TeacherClassInfo classInfo = mLesson.getTclass();
				if (classInfo != null) {
					JSONArray arrayGroup = new JSONArray();
					arrayGroup.add(classInfo.getGid());
					getChatUser(2, arrayGroup.toJSONString());
				}
			}
		});
	}

	@Override
	public int getBottomHeight() {
		return gsb_keyboard.getKeyboardHeight();
	}

	/**
	 * Packs the request into a `MapCache` and posts it as `RequireData` to the application
	 * handler, with `mHandler` as the callback. The MapKey suffix 1210 is also the
	 * `onSearchFinised` case that reads a `ChatUserInfo`.
	 */
	private void getChatUser(int type, String groups) {
		if (GenConstant.DEBUG) {
			Log.d(MYTAG, "getChatUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1210);
		mapArgs.put("DataType", Constant.DataType.GetChatUser);
		mapArgs.put("type", type);
		mapArgs.put("groups", groups);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public void getList(String curpage) {
		try {
			mFirstVisiblePosition = pl_list.getFirstVisiblePosition();
		} catch (Exception e) {

		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> dataArray) {
		if (dataArray != null) {
			QuestionSheetInfo sheetInfo = (QuestionSheetInfo) dataArray;
			if (!mSinglePage&&Validator.isEffective(sheetInfo.getHint())) {
				tv_intro.setText(sheetInfo.getHint());
			}
		}
	}
	
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		// Only `UpdataUI` messages tagged `UpDataTitle` change the title; `result + ""` turns
		// whatever object arrived into its string form.
		if (MessageConstant.UpdataUI == what && QuestionUpdataTitle.UpDataTitle == arg1) {
			tv_title.setText(result + "");
		}
	}

	@Override
	protected void getIntentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mClid = getArguments().getString("Clid");
			showtitle = getArguments().getBoolean("showtitle");
			mSinglePage = getArguments().getBoolean("SinglePage");
			if (GenConstant.DEBUG) {
				Log.d(MYTAG, "mClid : " + mClid);
			}
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int result, Object object) {
		switch (dataType) {
		// The data type that `testModel` requests; the result object is taken as the lesson id
		// used to look up its `ModelTestSheetAgent`.
		case 1000:
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			String lid = (String) object;
			ModelTestSheetAgent modelTestAgent = dataProvider.getModelTestSheetAgent(lid);
			showContents(modelTestAgent.getCurData(), modelTestAgent.hasError());
			break;
		case 1210:
			ChatUserInfo chatInfo = (ChatUserInfo) object;
			// An error code of "0" is the success path; any other code goes to `ToastShortAndJump`
			// with the whole `ChatUserInfo`.
			if ("0".equals(chatInfo.getErrCode())) {
				TeacherClassInfo classInfo = mLesson.getTclass();
				String chatid = chatInfo.getId();
				String chatpsw = chatInfo.getPasswd();
				// Credentials are saved before the class check, so they are stored even when the
				// toast branch runs.
				GenConfigure.setChatId(mContext, chatid);
				GenConfigure.setChatPassword(mContext, chatpsw);
				if (classInfo != null) {
					tv_redpoint.setVisibility(View.GONE);
					try {
						if (ChatHXSDKHelper.getInstance().isLogined()) {
							// Hands the ids of all loaded groups to `setReceiveNotNoifyGroup`
							// before opening the chat screen.
							List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
							List<String> groups = new ArrayList<String>();
							for (int i = 0; i < groupList.size(); i++) {
								groups.add(groupList.get(i).getGroupId());
							}
							EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groups);

							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("enableVoice", mLesson.isEnableChatVoice(mContext));
							intent.putExtra("groupId", classInfo.getGid());
							intent.putExtra("chatType", 2);
							if (mLesson != null) {
								String urid = mLesson.getTuser().getUserId();
								// Adds the `groud_chat_alert` text as a "Toast" extra only when
								// the stored user id differs from the id of the lesson's
								// `getTuser()`.
								if (!GenConfigure.getUserId(mContext).equals(urid)) {
									intent.putExtra("Toast", HardWare.getString(mContext, R.string.groud_chat_alert));
								}
							}
							startActivity(intent);
						} else {
							if (GenConstant.DEBUG) {
								Log.e(MYTAG, "EMChatManager---- not isLogined()--chatid" + chatid);
							}
							// When either stored credential is ineffective, no login is attempted
							// and nothing else happens.
							if (Validator.isEffective(chatid) && Validator.isEffective(chatpsw)) {
								EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {
									@Override
									public void onSuccess() {
										if (GenConstant.DEBUG) {
											Log.e(MYTAG, "EMChatManager login onSuccess");
										}
										// Groups and conversations are loaded before the group
										// list is read, since a fresh login would otherwise leave
										// it empty; the intent then matches the already-logged-in
										// branch.
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
										List<String> groups = new ArrayList<String>();
										for (int i = 0; i < groupList.size(); i++) {
											groups.add(groupList.get(i).getGroupId());
										}
										EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groups);

										Intent intent = new Intent(mContext, ChatActivity.class);
										intent.putExtra("enableVoice", mLesson.isEnableChatVoice(mContext));
										intent.putExtra("groupId", classInfo.getGid());
										intent.putExtra("chatType", 2);
										if (mLesson != null) {
											String urid = mLesson.getTuser().getUserId();
											if (!GenConfigure.getUserId(mContext).equals(urid)) {
												intent.putExtra("Toast", HardWare.getString(mContext, R.string.groud_chat_alert));
											}
										}
										startActivity(intent);
									}

									@Override
									public void onError(int code, String error) {
										// A failed login is only logged in debug builds; the user
										// sees no message.
										if (GenConstant.DEBUG) {
											Log.d(MYTAG, "EMChatManager login fail : " + error);
										}
									}

									@Override
									public void onProgress(int progress, String status) {
									}
								});
							}
						}
					} catch (Exception e) {
						// Any exception in the chat setup is swallowed and printed only in debug
						// builds.
						if (GenConstant.DEBUG) {
							e.printStackTrace();
						}
					}
				} else {
					// A successful reply for a lesson without a class shows the
					// `netserver_exeception` toast instead of opening a chat.
					HardWare.ToastShort(mContext, R.string.netserver_exeception);
				}
			} else {
				HardWare.ToastShortAndJump(mContext, chatInfo);
			}
			break;
		}
	}
	
	public void showSoftKeyboard(boolean isShow) {
		gsb_keyboard.showSoftKeyboard(isShow);
	}

	/**
	 * Stores the lesson, fills the header, and enables voice input per lesson. For class types 5,
	 * 4, 6, 7 and 9 it replaces the left title action with one that slides the pager to page 2. It
	 * then scans recent type-2 conversations for the class group id; the first match sets the
	 * unread badge (hidden at 0) and the last-message preview, and returns. Any exception stops
	 * the rest silently.
	 */
	public void onPreFetcheLesson(LessonInfo lesson) {
		mLesson = lesson;
		initTop();
		try {
			TeacherClassInfo classInfo = mLesson.getTclass();
			gsb_keyboard.setAudioEnable(mLesson.isEnableChatVoice(mContext));
			
			if (classInfo != null) {
				int classType = classInfo.getType();
				if (5 == classType || 4 == classType || 6 == classType || 7 == classType || 9 == classType) {
					tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back_2_paper), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((LessonViewPagerActivity) mContext).slideTo(2);
						}
					});
				}
			}
			List<EMConversation> converList = HXChatManager.loadConversationsWithRecentChat(2);
			if (converList != null) {
				for (int i = 0; i < converList.size(); i++) {
					EMConversation conversation = converList.get(i);
					if (conversation.getUserName().equals(classInfo.getGid())) {
						int count = conversation.getUnreadMsgCount();
						tv_redpoint.setText("" + count);
						tv_redpoint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
						EMMessage message = conversation.getLastMessage();
						if (message != null) {
							String name = "";
							try {
								// If reading the "nickname" attribute throws, the preview has no
								// name prefix.
								name = message.getStringAttribute("nickname") + ":";
							} catch (Exception e) {
							}
							tv_message.setText(name + SmileUtils.getSmiledText(mContext, HXChatManager.getMessageDigest(message, mContext)), TextView.BufferType.SPANNABLE);
						} else {
							tv_message.setText("");
						}
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void updataTitleStr(String title) {
		// Posts through `mHandler` instead of touching the view directly; `onOtherCallback` sets
		// the text when the message arrives.
		HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, QuestionUpdataTitle.UpDataTitle, -1, title);
	}

	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.lesson_question));
		tb_titlebar.setLeftOperationImageResource(R.drawable.icon_fanhui);
		tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back_2_blackboard));
		if (showtitle){
			tb_titlebar.setVisibility(View.VISIBLE);
		}
		else{
			tb_titlebar.setVisibility(View.GONE);
		}
		// In single-page mode the whole chat header row is hidden.
		ll_top.setVisibility(mSinglePage?View.GONE:View.VISIBLE);
	}

	/**
	 * Does nothing without a lesson. The class image and name are filled only when a class exists,
	 * but the time zone text is always set once a lesson is present.
	 */
	private void initTop() {
		if (mLesson != null) {
			TeacherClassInfo tClass = mLesson.getTclass();
			if (tClass != null) {
				mImagesNotifyer.loadShowImage(mHandler, tClass.getGroupImg(), giv_head, R.drawable.bg_huanchongtu);
				tv_name.setText(tClass.getGroup());
			}
			tv_time.setText(mLesson.getTimeZone());
		}
	}

	@Override
	public void onDestroy() {
		// Any exception from cancelling the timer is ignored so that `super.onDestroy()` still
		// runs.
		try {
			mGetDataTimer.cancel();
		} catch (Exception e) {
		}
		mGetDataTimer = null;
		super.onDestroy();
	}

	/**
	 * Both dialog hooks return false for every message.
	 */
	protected boolean showDialog(Message msg) {
		return false;
	}

	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * Requests data type 1000 with `mHandler` as callback; `onSearchFinised` case 1000 shows the
	 * result.
	 */
	public void testModel() {
		if (GenConstant.DEBUG) {
			Log.d(MYTAG, "TestData start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
