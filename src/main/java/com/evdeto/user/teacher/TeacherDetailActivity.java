/*
 * Shows one teacher's profile, fetched by the id passed in as "Turid", and lets the user follow or
 * unfollow the teacher, send a friend request or open a chat, and browse an album. init starts the
 * detail request, and onSearchFinised fills the views from the reply and stores it in
 * mUserIntroInfo. The add-friend button reads that stored reply, so it does nothing until the
 * first load arrives. Follow replies flip isFollow and the button text. A friend request keeps the
 * button disabled until its reply comes back, and then either reloads the profile or enables the
 * button again.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.info.UserIntroInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师介绍
 */
public class TeacherDetailActivity extends GenFragmentActivity {

	GenImageCircleView gicv_head;
	TextView tv_name;
	GenImageView giv_sex;
	TextView tv_graduation, tv_intro;
	Button btn_attent;
	Button btn_addfriend;
	GenBannerBar gbb_album;
	TextView tv_album_count;
	Button btn_left, btn_right;
	/**
	 * Teacher id from the launching intent; it is reused for the detail, follow and friend
	 * requests.
	 */
	private String mTurid;
	/**
	 * Null until the first GetTeacherDetail reply arrives; it is replaced on every reload, such as
	 * after a successful friend request.
	 */
	private UserIntroInfo mUserIntroInfo;
	/**
	 * Local copy of the follow state; it is set from each detail reply and flipped only when a
	 * follow request succeeds.
	 */
	private boolean isFollow = false;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_teacher_detail;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mTurid = intent.getStringExtra("Turid");
	}

	@Override
	protected View findViews() {
		gicv_head = (GenImageCircleView) findViewById(R.id.gicv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		giv_sex = (GenImageView) findViewById(R.id.giv_sex);
		tv_graduation = (TextView) findViewById(R.id.tv_graduation);
		btn_attent = (Button) findViewById(R.id.btn_attent);
		btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		gbb_album = (GenBannerBar) findViewById(R.id.gbb_album);
		gbb_album.init(true, true, false, true, false);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_album_count = (TextView) findViewById(R.id.tv_album_count);
		return null;
	}

	@Override
	protected void setListener() {
		btn_attent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attention2Teacher(mTurid);
			}
		});
		btn_addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks made before the profile has loaded are ignored.
				if (mUserIntroInfo != null) {
					int flag = mUserIntroInfo.getFriend();
					// already friends: open chat, otherwise send a friend request
					if (3 == flag) {
						try {
							// When the chat session is already open, groups and conversations are
							// loaded before ChatActivity starts, the same as in the login callback
							// below.
							if (ChatHXSDKHelper.getInstance().isLogined()) {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								Intent intent = new Intent(mContext,
										ChatActivity.class);
								intent.putExtra("chatType", 1);
								intent.putExtra("userId", mUserIntroInfo
										.getChatUserInfo().getId());
								intent.putExtra("title", mUserIntroInfo
										.getUserInfo().getNickName());
								startActivity(intent);
								// Marks this screen's result as OK so the caller can tell that a
								// chat was opened.
								setResult(RESULT_OK);
							} else {
								String chatid = GenConfigure
										.getChatId(mContext);
								String chatpsw = GenConfigure
										.getChatPassword(mContext);
								// With no stored chat id or password, the click does nothing.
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
													EMChatManager
															.getInstance()
															.loadAllConversations();
													Intent intent = new Intent(
															mContext,
															ChatActivity.class);
													intent.putExtra("chatType",
															1);
													intent.putExtra(
															"userId",
															mUserIntroInfo
																	.getChatUserInfo()
																	.getId());
													intent.putExtra(
															"title",
															mUserIntroInfo
																	.getUserInfo()
																	.getNickName());
													startActivity(intent);
													setResult(RESULT_OK);
												}

												@Override
												public void onProgress(int arg0,
														String arg1) {
												}

												// A failed login is only logged in debug builds; the
												// user sees no message and the button stays enabled.
												@Override
												public void onError(int arg0,
														String arg1) {
													if (GenConstant.DEBUG) {
														Log.d(TAG,
																"EMChatManager login fail : "
																		+ arg1);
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
						// The button stays disabled until the UserFriendsOperate reply arrives,
						// which blocks duplicate requests.
						btn_addfriend.setEnabled(false);
						userFriendsOperate(mTurid, 0, 1, 0);
					}
				}
			}
		});
		gbb_album.setCallback(new GenBannerBar.BannerBarCallback() {

			@Override
			public int getFlipTime(GenBannerBar bannerBar, int position) {
				return 0;
			}

			@Override
			public void onSelected(GenBannerBar bannerBar, View view, int index) {
				// Shows a 1-based position, so index 0 of a four-image album reads "1/4".
				tv_album_count.setText((index + 1) + "/"
						+ gbb_album.getImageList().size());
			}

			@Override
			public void onFlipEnd(GenBannerBar bannerBar) {

			}

			@Override
			public void onClick(GenBannerBar bannerBar, View view, int index) {
				List<ImageAble> list = gbb_album.getImageList();
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// The raw cast requires getImageList to return an ArrayList; any other List type
				// throws ClassCastException here.
				intent.putParcelableArrayListExtra("images", (ArrayList) list);
				intent.putExtra("cur_pos", index);
				startActivity(intent);
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void init() {
		// Only the profile request is sent here; all the views are filled later in
		// onSearchFinised.
		getUserDetail(mTurid);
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner's images and state once the activity is destroyed.
		gbb_album.clear();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetTeacherDetail == dataType) {
			mUserIntroInfo = (UserIntroInfo) result;
			// An error code of "0" means success; any other code only shows the server's message
			// through ToastShortAndJump.
			if ("0".equals(mUserIntroInfo.getErrCode())) {
				// Sets the add-friend button's state from the friend flag: 3 turns it into a
				// send-message button and 2 shows the waiting text, both disabled for 2. Flags 0,
				// 4 and 5 enable it, 1 disables it, and any other value leaves the button as it
				// was.
				switch (mUserIntroInfo.getFriend()) {
				case 0:
				case 4:
				case 5:
					btn_addfriend.setEnabled(true);
					break;
				case 1:
					btn_addfriend.setEnabled(false);
					break;
				case 2:
					btn_addfriend.setText(getString(R.string.wait4agree));
					btn_addfriend.setEnabled(false);
					break;
				case 3:
					btn_addfriend.setText(getString(R.string.send_message));
					btn_addfriend.setEnabled(true);
					break;
				}
				UserInfo user = mUserIntroInfo.getUserInfo();
				if (user != null) {
					mImagesNotifyer.loadShowImage(mHandler, user, gicv_head,
							R.drawable.bg_yuanhuanchongtu);
					tb_titlebar.setTitle(user.getNickName());
					tv_name.setText(user.getNickName());
					// Gender 1 shows the men icon and 2 the women icon; any other value hides the
					// icon.
					if (user.getGender() == 1) {
						giv_sex.setImageResource(R.drawable.icon_men);
						giv_sex.setVisibility(View.VISIBLE);
					} else if (user.getGender() == 2) {
						giv_sex.setImageResource(R.drawable.icon_women);
						giv_sex.setVisibility(View.VISIBLE);
					} else {
						giv_sex.setVisibility(View.GONE);
					}
				}

				mUserIntroInfo.getTeacherInfo();
				String text;
				text = mUserIntroInfo.getIntro();
				tv_intro.setText(text);
				// The button offers the opposite action, so a followed teacher shows the cancel
				// text.
				if (mUserIntroInfo.isFollow()) {
					isFollow = true;
					btn_attent.setText(getString(R.string.cancel_attent));
				} else {
					isFollow = false;
					btn_attent.setText(getString(R.string.attent));
				}
				List<ImageAble> albumList = mUserIntroInfo.getAlbum();
				gbb_album.show(R.drawable.bg_yuanhuanchongtu, albumList);
			} else {
				HardWare.ToastShortAndJump(mContext, mUserIntroInfo);
			}
		} else if (Constant.DataType.Attention2Teacher == dataType) {
			// On success the follow state and text are flipped without a reload, so true becomes
			// false and shows the attent text. The toast is shown whether or not the request
			// succeeded.
			BaseInfo base = (BaseInfo) result;
			if ("0".equals(base.getErrCode())) {
				if (isFollow) {
					isFollow = false;
					btn_attent.setText(getString(R.string.attent));
				} else {
					isFollow = true;
					btn_attent.setText(getString(R.string.cancel_attent));
				}
			}
			HardWare.ToastShortAndJump(mContext, base);
		} else if (Constant.DataType.UserFriendsOperate == dataType) {
			BaseInfo base = (BaseInfo) result;
			// Success reloads the profile so the friend flag, and with it the button, comes from
			// the server; failure only enables the button again.
			if ("0".equals(base.getErrCode())) {
				getUserDetail(mTurid);
			} else {
				btn_addfriend.setEnabled(true);
			}
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	/**
	 * Posts a GetTeacherDetail request to the application handler, with mHandler as the callback;
	 * the reply is handled in onSearchFinised under the same DataType. MapKey joins this
	 * activity's mKey and a fixed number with "@".
	 */
	private void getUserDetail(String jurid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserDetail start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1082).toString());
		mapArgs.put("DataType", Constant.DataType.GetTeacherDetail);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends one Attention2Teacher request for the teacher. It carries no follow or unfollow flag,
	 * and the reply's branch flips isFollow on success.
	 */
	private void attention2Teacher(String turid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "attention2Teacher start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1081).toString());
		mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
		mapArgs.put("turid", turid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends a UserFriendsOperate request with the given id and the three numeric fields passed
	 * through unchanged; the only call here passes 0, 1 and 0.
	 */
	private void userFriendsOperate(String id, int type, int opt, int searchtype) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserFriends start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1235).toString());
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		mapArgs.put("id", id);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("opt", opt);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
