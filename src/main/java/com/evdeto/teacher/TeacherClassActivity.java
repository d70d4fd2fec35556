/*
 * Shows a teacher's profile page: a header with the teacher's details and four tabs, a paged list
 * below it, and footer buttons to chat, apply for tutoring and read comments. The selected tab
 * sets mClassType, and getList uses it to choose which request to send. Every request is a
 * MapCache posted as RequireData to the application handler with mHandler as callback, and each
 * reply returns through onSearchFinised keyed by its DataType. mTeacherIndex is shared by the
 * header, the buttons and the replies; it comes from the intent and is replaced by each
 * class-sheet reply, after which the header is redrawn. A one-second timer posts TimerCount, which
 * redraws the list only on the History tab.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.PaperSheetAgent;
import com.evdeto.datacenter.TeacherClassSheetAgent;
import com.evdeto.exam.info.PaperSheetInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.gclass.info.TeacherClassSheetInfo;
import com.evdeto.gclass.info.TeacherDetailSheetinfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.info.UserIntroInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.ChooseOtOTypeListDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeacherClassActivity extends GenListActivity {

	/** Tabs shown below the teacher header. */
	public interface ClassTab {
		/**
		 * These values double as mClassType and are passed as the "type" argument of the class and
		 * detail requests, so the selected tab reaches the server.
		 */
		int History = 1;
		int Teaching = 2;
		int Detail = 3;
		int Paper = 4;
	}

	// header
	private GenImageCircleView gicv_head;
	private GenImageCircleView giv_sex;
	private TextView tv_name;
	private SmartLevelView slv_level;
	private TextView tv_jbhope_title;
	private TextView tv_school;
	private TextView tv_edu_title;
	private TextView tv_teach;
	private TextView tv_good_at;
	private Button btn_attent;
	private Button btn_addfriend;

	private RadioButton rbt_details;
	private RadioButton rbt_teacher_class;
	private RadioButton rbt_history_class;
	private RadioButton rbt_teacher_paper;
	private RadioGroup radio_group;

	// footer
	private Button btn_consult;
	private Button btn_comment;
	private Button btn_apply;

	// list
	private int mClassType = ClassTab.History;

	// extra
	private TeacherIndexInfo mTeacherIndex;
	/**
	 * Teacher's user id used by every teacher request; getIntentData prefers the id inside
	 * mTeacherIndex over the intent extras.
	 */
	private String mTurid;
	/**
	 * When ppid is non-empty, the apply button opens the tutoring form directly with these values
	 * instead of showing the type choice dialog.
	 */
	private String mPpid;
	private String mPpname;
	/**
	 * Local copy of the follow state; it picks the follow button's label and whether unfollowing
	 * asks for confirmation first.
	 */
	private boolean isFollow = false;

	@Override
	public int getHolderType() {
		// Both class tabs share one row layout; each other tab has its own holder type, and an
		// unknown tab gives -1.
		if (ClassTab.History == mClassType || ClassTab.Teaching == mClassType) {
			return 10;
		} else if (ClassTab.Detail == mClassType) {
			return 221;
		} else if (ClassTab.Paper == mClassType) {
			return 240;
		}
		return -1;
	}

	@Override
	public int getListType() {
		return 0;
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
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Page size for the paged tabs; the Detail tab turns paging off in getList, so it does not
		// use this.
		return 12;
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
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View head = inflater.inflate(R.layout.teacher_class_teacherinfo, null);
		gicv_head = (GenImageCircleView) head.findViewById(R.id.gicv_head);
		giv_sex = (GenImageCircleView) head.findViewById(R.id.gicv_sex);
		tv_name = (TextView) head.findViewById(R.id.tv_name);
		slv_level = (SmartLevelView) head.findViewById(R.id.slv_level);
		tv_jbhope_title = (TextView) head.findViewById(R.id.tv_jbhope_title);
		btn_attent = (Button) head.findViewById(R.id.btn_attent);
		btn_addfriend = (Button) head.findViewById(R.id.btn_addfriend);

		tv_edu_title = (TextView) head.findViewById(R.id.tv_edu_title);
		tv_school = (TextView) head.findViewById(R.id.tv_school);
		tv_teach = (TextView) head.findViewById(R.id.tv_teach);
		tv_good_at = (TextView) head.findViewById(R.id.tv_good_at);

		// One shared listener restyles whichever radio button changes: a checked button gets the
		// highlight text color and radio background, and an unchecked one goes back to the plain
		// colors.
		CompoundButton.OnCheckedChangeListener rbtCheckListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(mContext.getResources().getColor(R.color.color_1));
					buttonView.setBackgroundResource(R.drawable.bg_radio_btn);
				} else {
					buttonView.setTextColor(mContext.getResources().getColor(R.color.color_11));
					buttonView.setBackgroundColor(mContext.getResources().getColor(R.color.color_23));
				}
			}
		};
		radio_group = (RadioGroup) head.findViewById(R.id.radio_group);
		rbt_details = (RadioButton) head.findViewById(R.id.rbt_details);
		rbt_teacher_class = (RadioButton) head.findViewById(R.id.rbt_teacher_class);
		rbt_history_class = (RadioButton) head.findViewById(R.id.rbt_history_class);
		rbt_teacher_paper = (RadioButton) head.findViewById(R.id.rbt_teacher_paper);
		rbt_details.setOnCheckedChangeListener(rbtCheckListener);
		rbt_teacher_class.setOnCheckedChangeListener(rbtCheckListener);
		rbt_history_class.setOnCheckedChangeListener(rbtCheckListener);
		rbt_teacher_paper.setOnCheckedChangeListener(rbtCheckListener);
		
		// Checks the radio that matches mClassType at the moment of inflation, so the tab chosen
		// by the intent starts highlighted. The group listener is attached in setListener, so this
		// check reaches getList only if setListener has already run.
		if(ClassTab.Detail == mClassType) {
			rbt_details.setChecked(true);
		} else if(ClassTab.Teaching == mClassType) {
			rbt_teacher_class.setChecked(true);
		} else if(ClassTab.History == mClassType) {
			rbt_history_class.setChecked(true);
		} else if(ClassTab.Paper == mClassType) {
			rbt_teacher_paper.setChecked(true);
		}
		return head;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View foot = inflater.inflate(R.layout.teacher_class_buttons, null);
		btn_consult = (Button) foot.findViewById(R.id.btn_consult);
		btn_apply = (Button) foot.findViewById(R.id.btn_apply);
		btn_comment = (Button) foot.findViewById(R.id.btn_comment);
		return foot;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View cv) {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1 on Android, so reload page 1 only when the opened screen reports success
		// for a Refresh request.
		if(Constant.CommonIntent.Refresh == requestCode) {
			if(-1 == resultCode) {
				this.getList("1");
			}
		}
	}
	

	@Override
	protected void setListener() {
		super.setListener();
		gicv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the avatar full screen as a one-item image list; nothing happens until the
				// teacher's user info is known.
				if (mTeacherIndex != null && mTeacherIndex.getUserInfo() != null) {
					List<ImageAble> imgList = new ArrayList<ImageAble>();
					imgList.add(mTeacherIndex.getUserInfo());
					Intent intent = new Intent();
					intent.setClass(mContext, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images",
							(ArrayList<? extends Parcelable>) imgList);
					startActivity(intent);
				}
			}
		});

		btn_attent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does not act here: it posts ListItemOperate with arg1 12 to mHandler, and
				// onOtherCallback handles the follow or unfollow on the UI thread.
				HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, 12,
						-1, mTeacherIndex);
			}
		});

		btn_addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTeacherIndex != null) {
					if (GenConfigure.getIsLogined(mContext)) {
						// Friend state 3 shows "send message" in setBtnAddfriend, so a click opens
						// a one-to-one chat; any other enabled state sends a friend request
						// instead.
						if (3 == mTeacherIndex.getFriend()) {
							try {
								// If the chat SDK session is live, local groups and conversations
								// are loaded before ChatActivity opens. Otherwise it first logs in
								// with the stored chat id and password, and it only opens the chat
								// from the login success callback.
								if (ChatHXSDKHelper.getInstance().isLogined()) {
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
									Intent intent = new Intent(mContext,ChatActivity.class);
									intent.putExtra("chatType", 1);
									intent.putExtra("userId", mTurid);
									// 传给聊天标题
									intent.putExtra("title", mTeacherIndex.getUserInfo().getNickName());

									startActivity(intent);
									// Marks the result OK so the screen that opened this page can
									// tell a chat was started.
									TeacherClassActivity.this.setResult(RESULT_OK);
								} else {
									String chatid = GenConfigure.getChatId(mContext);
									String chatpsw = GenConfigure.getChatPassword(mContext);
									// With no stored chat id or password, nothing is shown; a
									// failed login is only logged in debug builds.
									if (Validator.isEffective(chatid) && Validator.isEffective(chatpsw)) {
										EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {	
											@Override
											public void onSuccess() {
												if(GenConstant.DEBUG){
													Log.e(TAG, "EMChatManager login onSuccess");
												}
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												Intent intent = new Intent(mContext, ChatActivity.class);
												intent.putExtra("chatType", 1);
												intent.putExtra("userId", mTurid);
												intent.putExtra("title", mTeacherIndex.getUserInfo().getNickName());
												startActivity(intent);
												TeacherClassActivity.this.setResult(RESULT_OK);
											}

											@Override
											public void onProgress(int progress, String status) {
											}
											@Override
											public void onError(int code, String s) {
												if (GenConstant.DEBUG) {
													Log.d(TAG, "EMChatManager login fail : " + s);
												}
											}
										});
									}
								}
							} catch (Exception e) {
								if (GenConstant.DEBUG) {
									e.printStackTrace();
								}
							}
						} else {
							// Disables the button and shows "waiting for verification" right away,
							// before the reply; a successful reply later re-reads the friend state
							// through getUserDetail.
							btn_addfriend.setEnabled(false);
							btn_addfriend.setText(getString(R.string.wait4verify));
							userFriendsOperate(mTurid, 0,
									1, 0);
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Tab switch: Detail hides the list scrollbar, the other tabs show it, and every
				// switch reloads from page 1 for the new tab.
				if (rbt_details.getId() == id) {
					mClassType = ClassTab.Detail;
					setScrollbarVisiable(false);
				} else if (rbt_teacher_class.getId() == id) {
					mClassType = ClassTab.Teaching;
					setScrollbarVisiable(true);
				} else if (rbt_history_class.getId() == id) {
					mClassType = ClassTab.History;
					setScrollbarVisiable(true);
				} else if (rbt_teacher_paper.getId() == id) {
					mClassType = ClassTab.Paper;
					setScrollbarVisiable(true);
				}
				getList("1");
			}
		});
		
		btn_consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are sent to the user center. Logged-in users follow the same chat login
				// path as the add-friend button, but the intent carries a "Toast" alert text and
				// no title.
				if (!GenConfigure.getIsLogined(mContext)) {
					JumpMananger.getInstance(mContext).jump2UserCenter(false);
				} else {
					try {
						if (ChatHXSDKHelper.getInstance().isLogined()) {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							Intent intent = new Intent(mContext,
									ChatActivity.class);
							intent.putExtra("chatType", 1);
							intent.putExtra("Toast", HardWare.getString(mContext, R.string.groud_chat_alert ));
							intent.putExtra("userId", mTurid);

							startActivity(intent);
						} else {
							String chatid = GenConfigure.getChatId(mContext);
							String chatpsw = GenConfigure.getChatPassword(mContext);
							if(GenConstant.DEBUG){
								Log.e(TAG, "EMChatManager---- not isLogined()--chatid"
										+ chatid);
							}
							if (Validator.isEffective(chatid)
									&& Validator.isEffective(chatpsw)) {
								EMChatManager.getInstance().login(chatid,
										chatpsw, new EMCallBack() {
											
											@Override
											public void onSuccess() {
												if (GenConstant.DEBUG) {
													Log.e(TAG,
															"EMChatManager login onSuccess");
												}
												EMGroupManager.getInstance()
														.loadAllGroups();
												EMChatManager.getInstance()
														.loadAllConversations();

												Intent intent = new Intent(
														mContext,
														ChatActivity.class);
												intent.putExtra("chatType", 1);
												intent.putExtra("userId",
														mTurid);
												intent.putExtra(
														"Toast",
														HardWare.getString(mContext, R.string.groud_chat_alert ));
												startActivity(intent);
											}

											@Override
											public void onProgress(int progress,
													String status) {

											}

											@Override
											public void onError(int code,
													String s) {
												if (GenConstant.DEBUG) {
													Log.d(TAG,
															"EMChatManager login fail : "
																	+ s);
												}
											}
										});
							}
						}
					} catch (Exception e) {
						if (GenConstant.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mTeacherIndex != null) {
						UserInfo ui = mTeacherIndex.getUserInfo();
						if (!GenConfigure.getIsLogined(mContext)) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
						} else if (3 == GenConfigure
								.getUserRole(mContext)) {
							GenIntroDialog dialog = new GenIntroDialog(
									mContext, R.style.Dialog_Fullscreen,
									Gravity.CENTER, new DialogTipsInfo());
							dialog.show();
							dialog.setButtonVisiable(0, View.GONE, View.GONE);
							dialog.setFirstText(HardWare.getString(mContext,
									R.string.i_know));
							dialog.setTitleStr(HardWare.getString(mContext,
									R.string.alert));
							dialog.setMessage(HardWare.getString(mContext,
									R.string.need_student_or_teacher_id_tip));
						} else {
							// A preset ppid skips the type choice and sends ototype 7 together
							// with the ppid and its name.
							if (Validator.isEffective(mPpid)) {
								Intent intent = new Intent(mContext,
										PublishTutorActivity.class);
								intent.putExtra("turid", ui.getUserId());
								intent.putExtra("ppid", mPpid);
								intent.putExtra("ppname", mPpname);
								intent.putExtra("ototype", 7);
								startActivity(intent);
							} else if (otoSheet != null) {
								ChooseOtOTypeListDialog dialog = new ChooseOtOTypeListDialog(
										mContext, R.style.Dialog_Fullscreen,
										otoSheet.getDatas());
								dialog.setChooseItemClick(new ChooseOtOTypeListDialog.ChooseOtOTypeCallBack() {
									
									@Override
									public void onItemClick(ClassTypeInfo type) {
										Intent intent = new Intent(mContext,
												PublishTutorActivity.class);
										intent.putExtra("turid", ui.getUserId());
										
										// The chosen type id is parsed with 3 as the fallback
										// argument; an id of "7" is sent as 8888 and any other
										// parsed id passes through unchanged.
										int ototype = DataConverter.parseInt(type.getId(),3);
										if(7 == ototype){
											ototype = 8888;
										}
										intent.putExtra("ototype", ototype);
										startActivity(intent);
									}
								});
								dialog.show();
								dialog.setTitleStr(otoSheet.getTitle());
							} else {
								// The type list has not arrived yet, so it is requested again and
								// the user is asked to retry; once GetOtOChoice succeeds, otoSheet
								// is set and the next click shows the dialog.
								getOtOChoice();
								HardWare.ToastShort(mContext, R.string.please_try_later);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (mTeacherIndex != null) {
					 Intent intent = new Intent(mContext,
							 TeacherCommentListActivity.class);
					 // Passes the whole index, whose mnum showTeacherBaseInfo has already
					 // rewritten into the wrapped comment label.
					 intent.putExtra("TeacherIndexInfo", mTeacherIndex);
					 startActivity(intent);
				 }
			}
		});
	}
	@Override
	public void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Object data) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object data) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Both class tabs use paging and pull-to-refresh, and they send the tab value as the
		// request type so the server can tell them apart.
		if (ClassTab.History == mClassType
				|| ClassTab.Teaching == mClassType) {
			((PullRefreshListView) pl_list).setNeedGetNew(true);
			((PullRefreshListView) pl_list).setNeedGetMore(true);
			getTeacherClass(mTurid, page, mClassType);
		} else if (ClassTab.Detail == mClassType) {
			((PullRefreshListView) pl_list).setNeedGetNew(false);
			((PullRefreshListView) pl_list).setNeedGetMore(false);
			getTeacherDetail();
		} else if (ClassTab.Paper == mClassType) {
			((PullRefreshListView) pl_list).setNeedGetNew(true);
			((PullRefreshListView) pl_list).setNeedGetMore(true);
			getTeacherPaper(page);
		}

	}

	@Override
	public void onListItemOperate(int what, int position, Object data) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object dataSource) {
		// Timer ticks and UI updates redraw rows only on the History tab; the other tabs ignore
		// them.
		if (MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what) {
			if (mListAdapter != null) {
				if (mClassType == ClassTab.History) {
					mListAdapter.notifyDataSetChanged();
				}
			}
		} else if(MessageConstant.UpdateData == what) {
			this.getList("1");
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		// mTeacherIndex may be null when only an id is passed; the header is then filled later
		// from the class-sheet reply.
		mTeacherIndex = intent.getParcelableExtra("TeacherIndexInfo");
		mTurid = intent.getStringExtra("turid");
		// Most screens that open this page name the teacher "Turid".
		if (mTurid == null)
			mTurid = intent.getStringExtra("Turid");
		mClassType = intent.getIntExtra("classtype", ClassTab.History);
		mPpid = intent.getStringExtra("ppid");
		mPpname = intent.getStringExtra("ppname");
		// The user id inside mTeacherIndex wins over both id extras, so mTurid always matches the
		// header that is shown.
		if (mTeacherIndex != null) {
			UserInfo ui = mTeacherIndex.getUserInfo();
			if (ui != null) {
				mTurid = ui.getUserId();
			}
			isFollow = mTeacherIndex.isFollow();
		}
	}

	@Override
	protected void init() {
		super.init();
		// Draws the header at once from intent data when available, and asks for the tutoring type
		// list early so the apply button usually has it.
		if (mTeacherIndex != null) {
			showTeacherBaseInfo(mTeacherIndex);
		}
		getOtOChoice();
	}

	/**
	 * Fills the header and footer from ti. It is called from init and again after every
	 * class-sheet reply, and each call also schedules another task on the shared timer.
	 */
	private void showTeacherBaseInfo(TeacherIndexInfo ti) {
		UserInfo ui = ti.getUserInfo();
		if (ui != null) {

			tb_titlebar.setTitle(ui.getNickName());//老师名字放在title
			tv_name.setText(ui.getNickName());
			// Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
			if (ui.getGender() == 1) {
				giv_sex.setImageResource(R.drawable.icon_men);
				giv_sex.setVisibility(View.VISIBLE);
			} else if (ui.getGender() == 2) {
				giv_sex.setImageResource(R.drawable.icon_women);
				giv_sex.setVisibility(View.VISIBLE);
			} else {
				giv_sex.setVisibility(View.GONE);
			}
			slv_level.setScore(ui.getLevel());
			if (Validator.isEffective(ti.getTitle())) {
				tv_jbhope_title.setVisibility(View.VISIBLE);
				tv_jbhope_title.setText(ti.getTitle());
			} else {
				tv_jbhope_title.setVisibility(View.GONE);
			}
			// Builds the school line from whichever parts are present: school "X" and seniority
			// "Y" give "现任教于X  Y", school alone gives "现任教于X", and seniority alone is shown as it
			// is.
			if (Validator.isEffective(ti.getSchool())
					&& Validator.isEffective(ti.getSeniority())) {
				tv_school.setVisibility(View.VISIBLE);
				tv_school.setText("现任教于" + ti.getSchool() + "  "
						+ ti.getSeniority());
			} else if (Validator.isEffective(ti.getSchool())) {
				tv_school.setVisibility(View.VISIBLE);
				tv_school.setText("现任教于" + ti.getSchool());
			} else if (Validator.isEffective(ti.getSeniority())) {
				tv_school.setVisibility(View.VISIBLE);
				tv_school.setText(ti.getSeniority());
			} else {
				tv_school.setVisibility(View.GONE);
			}
			if (Validator.isEffective(ti.getTtitle())) {
				tv_edu_title.setVisibility(View.VISIBLE);
				tv_edu_title.setText(ti.getTtitle());
			} else {
				tv_edu_title.setVisibility(View.GONE);
			}
			if (Validator.isEffective(ti.getTeach())) {
				tv_teach.setVisibility(View.VISIBLE);
				tv_teach.setText(ti.getTeach());
			} else {
				tv_teach.setVisibility(View.GONE);
			}
			if (Validator.isEffective(ti.getGoodat())) {
				tv_good_at.setVisibility(View.VISIBLE);
				tv_good_at.setText(ti.getGoodat());
			} else {
				tv_good_at.setVisibility(View.GONE);
			}

			// Label shows the action the next click performs, so a followed teacher shows "cancel
			// follow".
			if (isFollow) {
				btn_attent.setText(getResources().getString(R.string.cancel_attent));
			} else {
				btn_attent.setText(getResources().getString(R.string.attent));
			}
			setBtnAddfriend(ti.getFriend());

			String urid = GenConfigure.getUserId(mContext);// 我的id
			// On one's own page, follow and add-friend are disabled whatever the friend state set
			// just above.
			if (ui.getUserId().equals(urid)) {// 自己的主页
				btn_attent.setEnabled(false);
				btn_addfriend.setEnabled(false);
			}
		}

		if (ui != null) {
			mImagesNotifyer.loadShowImage(mHandler, ui, gicv_head,
					R.drawable.bg_yuanhuanchongtu);
		}
		
		TeacherInfo teacherinfo = ui != null ? ui.getTeacherInfo() : null;
		
		// The comment count comes from the index first, then from the teacher info. A bare count
		// such as "5" is wrapped as "老师评价(5)", while a value that already contains "(" is kept as
		// it is, so repeated calls do not wrap it twice.
		if(Validator.isEffective(ti.getMnum())){ // 老师index 的评价个数--0/空
			String strnum;
			if (ti.getMnum().contains("(")) {
				strnum = ti.getMnum();
			} else {
				strnum = getCommentStr(ti.getMnum());
			}
			btn_comment.setText(strnum);
			// Writing the wrapped label back into ti lets UpdateCommentNum increment it later and
			// lets the comment page receive it.
			ti.setMnum(strnum);
			btn_comment.setVisibility(View.VISIBLE);
		}else if(teacherinfo != null && Validator.isEffective(teacherinfo.getMnum())){ // 老师详情返回的评价个数
			String strnum;
			if (teacherinfo.getMnum().contains("(")) {
				strnum = teacherinfo.getMnum();
			} else {
				strnum = getCommentStr(teacherinfo.getMnum());
			}
			ti.setMnum(strnum); // 传个下个页面
			btn_comment.setText(strnum);
			btn_comment.setVisibility(View.VISIBLE);
		}else{
			btn_comment.setVisibility(View.GONE);
			// Clears mnum so that UpdateCommentNum falls through to its later branches.
			ti.setMnum("");
		}

		// Applying needs the teacher to allow one-to-one tutoring, and the viewer must not be that
		// teacher.
		btn_apply.setEnabled(ti.isCanOto() && !GenConfigure.getUserId(mContext).equals(mTurid));
		
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Starts at once and repeats every 1000 ms; each tick reaches onListOtherCallback as
		// TimerCount.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 1 * 1000);

	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		if (Constant.DataType.GetTeacherClass == dataType) {
			// For class lists the result is a raw string that the agent parses; the sheet also
			// carries a fresh teacher index, which replaces mTeacherIndex and redraws the header.
			TeacherClassSheetAgent agent = DataProvider
					.getInstance(mContext).getTeacherClassSheetAgent(
							(String) result);
			TeacherClassSheetInfo sheet = (TeacherClassSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
			mTeacherIndex = sheet.getTeacherIndex();
			if (mTeacherIndex != null) {
				showTeacherBaseInfo(mTeacherIndex);
			}
		}else if (Constant.DataType.GetTeacherDetails == dataType) {
			TeacherDetailSheetinfo sheet = (TeacherDetailSheetinfo) result;
			// The detail reply arrives already parsed; any error code other than "0" counts as an
			// error for showContents.
			showContents(sheet, !"0".equals(sheet.getErrCode()));
		} else if (Constant.DataType.GetTeacherPaper == dataType) {
			PaperSheetAgent agent = DataProvider.getInstance(mContext).getPaperSheetAgent((String) result);
			PaperSheetInfo sheet = (PaperSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
			// Error code "1" on the paper list widens the fail view text to full width.
			if("1".equals(sheet.getErrCode())){
				setFailViewTextWidthFill();
			}
		}else if (Constant.DataType.Attention2Teacher == dataType) {
			BaseInfo baseInfo = (BaseInfo) result;
			// On success the label and isFollow both flip, for example followed true becomes false
			// and shows "follow". RESULT_OK tells the opening screen the follow state changed. The
			// toast is shown in either case.
			if ("0".equals(baseInfo.getErrCode())) {
				if (isFollow) {
					btn_attent.setText(getString(R.string.attent));
				} else {
					btn_attent.setText(getString(R.string.cancel_attent));
				}
				isFollow = !isFollow ? true : false;
				setResult(RESULT_OK);
			}
			HardWare.ToastShortAndJump(mContext, baseInfo);
		} else if (Constant.DataType.UserFriendsOperate == dataType) {
			BaseInfo baseInfo = (BaseInfo) result;
			// A successful friend request re-fetches the user detail so setBtnAddfriend can show
			// the state the server now holds; on failure the fail view is hidden.
			if ("0".equals(baseInfo.getErrCode())) {
				getUserDetail(mTurid);
			} else {
				hideFailView();
			}
			HardWare.ToastShortAndJump(mContext, baseInfo);
		} else if (Constant.DataType.GetTeacherDetail == dataType) {
			UserIntroInfo userinfodto = (UserIntroInfo) result;
			if ("0".equals(userinfodto.getErrCode())) {
				TeacherInfo ti = userinfodto.getTeacherInfo();// 老师信息
				if (ti != null) {
					setBtnAddfriend(ti.getFriend());
				}
			}
		} else if (Constant.DataType.GetOtOChoice == dataType) {
			ClassTypeSheetInfo sheet = (ClassTypeSheetInfo) result;
			// Only a successful type list is cached, so a failed reply leaves the apply button on
			// its retry path.
			if ("0".equals(sheet.getErrCode())) {
				otoSheet = sheet;
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		super.onOtherCallback(what, arg1, arg2, obj);
		if (MessageConstant.RefreshBySelectedCity == what) {
			this.getList("1");
	    } else if (MessageConstant.ListItemOperate == what) {// 关注
			// arg1 12 matches the value posted by the follow button's click.
			if (12 == arg1) {
				if (GenConfigure.getIsLogined(mContext)) {
					final TeacherIndexInfo info = (TeacherIndexInfo) obj;
					final UserInfo teacher = info != null ? info.getUserInfo() : null;
					// 如果已关注，点击，弹出提示框
					if (isFollow) {
						GenIntroDialog dialog = new GenIntroDialog(mContext,
								R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

							@Override
							public boolean onClickFirstBtn() {
								if (teacher != null) {
									attention2Teacher(info);
								}
								return true;
							}

							@Override
							public boolean onClickSecondBtn() {
								return true;
							}
						};
						dialog.show();
						dialog.setTitleStr("您要取消关注吗？");
						dialog.setButtonVisiable(0, 0, View.GONE);
						dialog.setFirstText(HardWare.getString(mContext,
								R.string.sure));
						dialog.setSecoundText(HardWare.getString(mContext,
								R.string.cancel));
					} else {
						// 关注,取消关注
						if (teacher != null) {
							attention2Teacher(info);
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}

		}else if(MessageConstant.UpdateCommentNum == what){		
			// Precondition: mTeacherIndex and its user info are set. Example: mnum "老师评价(4)" gives
			// "4" through getCommentNum, which becomes 5 and is stored back as "老师评价(5)". With no
			// count anywhere, it starts at 1.
			UserInfo ui = mTeacherIndex.getUserInfo();
			TeacherInfo teacherinfo = ui.getTeacherInfo();
			if(Validator.isEffective(mTeacherIndex.getMnum())){
				int num = DataConverter.parseInt(getCommentNum(mTeacherIndex.getMnum()),0);
				num = num + 1;
				String strnum = getCommentStr(num + "");
				btn_comment.setText(strnum);
				btn_comment.setVisibility(View.VISIBLE);
				mTeacherIndex.setMnum(strnum);
			}else if(Validator.isEffective(teacherinfo.getMnum())){
				int num = DataConverter.parseInt(getCommentNum(teacherinfo.getMnum()),0);
				num = num + 1;
				String strnum = getCommentStr(num + "");
				btn_comment.setText(strnum);
				btn_comment.setVisibility(View.VISIBLE);
				mTeacherIndex.setMnum(strnum);
			}else{
				String strnum = getCommentStr("1");
				btn_comment.setText(strnum);
				btn_comment.setVisibility(View.VISIBLE);
				mTeacherIndex.setMnum(strnum);
			}
	    } 

	}
	
	private String getCommentStr(String mnum){
		// Produces the wrapped label that getCommentNum reverses and that the "(" checks in
		// showTeacherBaseInfo look for.
		return "老师评价(" + mnum + ")";
	}

	/**
	 * Takes the count back out of a wrapped text: "老师评价(12)" gives "12". Plain text is returned as is.
	 */
	private String getCommentNum(String mnum){
		int start = mnum.indexOf('(');
		int end = mnum.lastIndexOf(')');
		if (start >= 0 && end > start) {
			return mnum.substring(start + 1, end);
		}
		return mnum;
	}

	/**
	 * Maps the server's friend state to the button: 0, 4 and 5 allow adding, 2 waits for
	 * verification, and 3 sends a message. Any value not listed leaves the button as it was.
	 */
	private void setBtnAddfriend(int friend) {
		switch (friend) {
		case 0:
		case 4:
		case 5:
			btn_addfriend.setText(getString(R.string.add_friend));
			btn_addfriend.setEnabled(true);
			break;
		case 1:// 自己
			btn_addfriend.setEnabled(false);
			break;
		case 2:// 等待验证
			btn_addfriend.setText(getString(R.string.wait4verify));
			btn_addfriend.setEnabled(false);
			break;
		case 3:
			btn_addfriend.setText(getString(R.string.send_message));
			btn_addfriend.setEnabled(true);
			break;
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		// Returns true, and so takes the dialog path, for any arg1 except 1439, the same number
		// that appears in getOtOChoice's MapKey.
		if(msg.arg1 != 1439){
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		if(msg.arg1 != 1439){
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops all scheduled tasks, so no TimerCount messages are posted after the
		// activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private Timer mTimer;

	/**
	 * Every request method builds a MapCache whose MapKey is mKey plus "@" and a number, adds the
	 * DataType and mHandler as Callback, and posts it as RequireData to the application handler;
	 * the reply comes back through onSearchFinised.
	 */
	private void getTeacherClass(String turid, String page, int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherClass start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1086);
		mapArgs.put("DataType", Constant.DataType.GetTeacherClass);
		mapArgs.put("turid", turid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	private void getTeacherDetail() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherDetail");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1435);
		mapArgs.put("DataType", Constant.DataType.GetTeacherDetails);
		mapArgs.put("turid", mTurid);
		// Always asks for page 1 and sends the current tab as type, matching the unpaged detail
		// tab.
		mapArgs.put("page", 1);
		mapArgs.put("type", mClassType);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	private void getTeacherPaper(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherPaper");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1460);
		mapArgs.put("DataType", Constant.DataType.GetTeacherPaper);
		mapArgs.put("turid", mTurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void attention2Teacher(TeacherIndexInfo info) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "attention2Teacher start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1081);
		mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
		// Precondition: info and its user info are non-null; both callers check the user info
		// first.
		mapArgs.put("turid", info.getUserInfo().getUserId());
		mapArgs.put("index", info);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void userFriendsOperate(String id, int type, int opt,
			int searchtype) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserFriends start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1235);
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		mapArgs.put("id", id);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("opt", opt);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Its reply uses DataType GetTeacherDetail, and onSearchFinised uses it only to refresh the
	 * add-friend button.
	 */
	private void getUserDetail(String jurid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserDetail start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1082);
		mapArgs.put("DataType", Constant.DataType.GetTeacherDetail);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void getOtOChoice() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getOtOChoice start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1439);
		mapArgs.put("DataType", Constant.DataType.GetOtOChoice);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Null until a GetOtOChoice reply succeeds; the apply button reads it to build the type choice
	 * dialog.
	 */
	ClassTypeSheetInfo otoSheet;

}
