/*
 * Shows another user's profile, fetched by the "Jurid" id from the intent, and drives one action
 * button whose text and effect follow the friend-state code in the reply. init sets the title and
 * sends the detail request; onSearchFinised stores the reply in mUserIntroInfo, fills the header,
 * scholarship figures and album banner, and sets up the button. The button and banner listeners
 * read mUserIntroInfo, so taps before the first reply do nothing. For friends the button opens
 * chat, logging in first when needed; otherwise it sends a friend request, and a successful reply
 * closes the screen with RESULT_OK.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.gclass.info.CategoryInfo;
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
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends GenFragmentActivity {
	GenImageCircleView gicv_head;
	TextView tv_name;
	TextView tv_role;
	GenImageView giv_sex;
	TextView tv_age;
	TextView tv_city;
	TextView tv_pindex;
	LinearLayout ll_advance;
	TextView tv_day;
	TextView tv_advance;
	TextView tv_week;
	TextView tv_mouth;
	TextView tv_album_title;
	GenBannerBar gbb_album;
	Button btn_left;
	Button btn_right;
	TextView tv_album_count;
	Button btn_add;
	
	/**
	 * Id of the viewed user, used for the detail request and as the "id" of the friend request.
	 */
	String mJurid;
	/**
	 * Role from the "TargetRole" extra, default 0; it picks the add-button label (0 to 3) and is
	 * sent as searchtype in the friend request.
	 */
	int mTargetRole;
	/**
	 * Null until the first detail reply; it is stored even when that reply carries an error code.
	 */
	UserIntroInfo mUserIntroInfo;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.user_detail;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJurid = intent.getStringExtra("Jurid");
		mTargetRole = intent.getIntExtra("TargetRole", 0);
	}

	@Override
	protected View findViews() {
		gicv_head = (GenImageCircleView) findViewById(R.id.gicv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_role = (TextView) findViewById(R.id.tv_role);
		giv_sex = (GenImageView) findViewById(R.id.giv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_pindex = (TextView) findViewById(R.id.tv_pindex);
		ll_advance = (LinearLayout) findViewById(R.id.ll_advance);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_advance = (TextView) findViewById(R.id.tv_advance);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_mouth = (TextView) findViewById(R.id.tv_mouth);
		tv_album_title = (TextView) findViewById(R.id.tv_album_title);
		gbb_album = (GenBannerBar) findViewById(R.id.gbb_album);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		
		tv_album_count = (TextView) findViewById(R.id.tv_album_count);
		btn_add = (Button) findViewById(R.id.btn_addfriend);
		return null;
	}

	@Override
	protected void setListener() {
		gbb_album.setCallback(new GenBannerBar.BannerBarCallback() {
			@Override
			public void onSelected(GenBannerBar bannerBar, View v, int index) {
				// Shows the 1-based position over the album size, e.g. index 0 of 5 images gives
				// "1/5"; the null check keeps selections before the reply from failing.
				if(mUserIntroInfo != null){
					List<ImageAble> albumList = mUserIntroInfo.getAlbum();
					tv_album_count.setText(new StringBuilder(String.valueOf(index+1)).append("/").append(albumList.size()).toString());
				}
			}
			
			@Override
			public void onFlipEnd(GenBannerBar bannerBar) {
				
			}
			
			@Override
			public void onClick(GenBannerBar bannerBar, View v, int index) {
				// The viewer gets the banner's own image list and the tapped index as "cur_pos".
				List<ImageAble> list = gbb_album.getImageList();
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) list);
				intent.putExtra("cur_pos", index);
				startActivity(intent);
			}

			@Override
			public int getFlipTime(GenBannerBar bannerBar, int index) {
				return 0;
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
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserIntroInfo != null){
					// Friend state 3 means already friends, so the button opens chat instead of
					// sending a request.
					if(3 == mUserIntroInfo.getFriend()){
						//聊天
						try {
							// When already logged in, groups and conversations are loaded before
							// opening ChatActivity with chatType 1 and the peer's chat id;
							// RESULT_OK is set but the screen stays open.
							if(ChatHXSDKHelper.getInstance().isLogined()){
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();				
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 1);
								intent.putExtra("userId",mUserIntroInfo.getChatUserInfo().getId());
								startActivity(intent);
								setResult(RESULT_OK);
							}else{
								// Otherwise the stored chat id and password are used; if either
								// fails Validator.isEffective no login is tried and the tap has no
								// visible effect.
								String chatid = GenConfigure.getChatId(mContext);
								String chatpsw = GenConfigure.getChatPassword(mContext);
								if (GenConstant.DEBUG) {
									Log.e(TAG, "EMChatManager---- not isLogined()"+"--chatid" + chatid);
								}
								if(Validator.isEffective(chatid) && Validator.isEffective(chatpsw)){
									// On success the callback repeats the logged-in steps; on
									// error it only logs in debug builds.
									EMChatManager.getInstance().login(chatid,chatpsw,new EMCallBack() {
										@Override
										public void onSuccess() {
											if (GenConstant.DEBUG) {
												Log.e(TAG, "EMChatManager login onSuccess");
											}
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();				
											Intent intent = new Intent(mContext, ChatActivity.class);
											intent.putExtra("chatType", 1);
											intent.putExtra("userId",mUserIntroInfo.getChatUserInfo().getId());
											startActivity(intent);
											setResult(RESULT_OK);
										}

										@Override
										public void onProgress(int progress,
												String status) {

										}

										@Override
										public void onError(int code, String message) {
											if (GenConstant.DEBUG) {
												Log.d(TAG, "EMChatManager login fail : "+message);
											}
										}
									});
								}
								
							}
						} catch (Exception e) {
							// Any exception from the chat path ends here, and its trace is printed
							// only in debug builds.
							if (GenConstant.DEBUG) {
								e.printStackTrace();
							}
						}
					}else{
						// The button is disabled before the request so repeated taps cannot send
						// it twice; the reply re-enables it in onSearchFinised. The call uses type
						// 0 and opt 1, the add-friend option.
						btn_add.setEnabled(false);
						userFriendsOperate(mJurid, 0, 1, mTargetRole);
					}
				}
			}
		});
		
	}

	@Override
	protected void init() {
		// No waiting view is shown here; the screen fills in when the detail reply arrives.
		tb_titlebar.setTitle(getString(R.string.detail_info));
		getUserDetail(mJurid);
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
	protected void onSearchFinised(int dataType, int resultCode, Object result) {
		if (Constant.DataType.GetUserDetail == dataType) {
			// Stored before the error check, so a failed reply still leaves a non-null object that
			// the button listener acts on.
			mUserIntroInfo = (UserIntroInfo) result;
			if ("0".equals(mUserIntroInfo.getErrCode())) {
				// States 0, 4 and 5 get an add label chosen by mTargetRole and an enabled button;
				// a role outside 0 to 3 keeps the current label. State 1 disables the button with
				// its label unchanged, and any code not listed leaves the button as it was.
				switch(mUserIntroInfo.getFriend()){
				case 0:
				case 4:
				case 5:
					//非好友
					switch(mTargetRole){
					case 0:
						btn_add.setText(getString(R.string.add_friend));
						break;
					case 1:
						btn_add.setText(getString(R.string.add_as_child));
						break;
					case 2:
						btn_add.setText(getString(R.string.add_as_parent));
						break;
					case 3:
						btn_add.setText(getString(R.string.add_as_teacher));
						break;
					}
					btn_add.setEnabled(true);
					break;
				case 1:
					//自己
					btn_add.setEnabled(false);
					break;
				case 2:
					//等待对方同意
					btn_add.setText(getString(R.string.wait4agree));
					btn_add.setEnabled(false);
					break;
				case 3:
					//已经是好友
					btn_add.setText(getString(R.string.send_message));
					btn_add.setEnabled(true);
					break;
				}
				
				// The nested user object is used without a null check, so a successful reply must
				// include it.
				UserInfo user = mUserIntroInfo.getUserInfo();
				mImagesNotifyer.loadShowImage(mHandler, user, gicv_head, R.drawable.bg_yuanhuanchongtu);
				
				tv_name.setText(user.getNickName());
				tv_role.setText(user.getRoleCN());
				// Gender 1 shows the male icon, 2 the female icon, and any other value hides the
				// icon.
				if(user.getGender()==1){
					giv_sex.setImageResource(R.drawable.icon_men);
					giv_sex.setVisibility(View.VISIBLE);
				} else if(user.getGender()==2){
					giv_sex.setImageResource(R.drawable.icon_women);
					giv_sex.setVisibility(View.VISIBLE);
				} else {
					giv_sex.setVisibility(View.GONE);
				}
				tv_age.setText(VeDate.getAge(user.getAge()));
				
				tv_city.setText(user.getRegion());
				// Students see the four-figure block and not the index line, parents the reverse;
				// other roles keep whatever visibility the views already have.
				if(UserInfo.Role.Student == user.getRole()){
					tv_pindex.setVisibility(View.GONE);
					ll_advance.setVisibility(View.VISIBLE);
				}else if(UserInfo.Role.Parents == user.getRole()){
					tv_pindex.setVisibility(View.VISIBLE);
					ll_advance.setVisibility(View.GONE);
				}
				List<CategoryInfo> schList = mUserIntroInfo.getScholarshipInfo();
				// Types 1 to 4 fill the four block fields as name, line break, value; type 5 fills
				// the index line with no break, so name "Index" and value "12" give "Index12".
				// Other types are ignored, and a later entry of the same type overwrites an
				// earlier one.
				for(int i=0;i<schList.size();i++){
					CategoryInfo category = schList.get(i);
					switch(category.getType()){
					case 1:
						tv_day.setText(new StringBuilder(String.valueOf(category.getName())).append("\n").append(category.getValue()).toString());
						break;
					case 2:
						tv_advance.setText(new StringBuilder(String.valueOf(category.getName())).append("\n").append(category.getValue()).toString());
						break;
					case 3:
						tv_week.setText(new StringBuilder(String.valueOf(category.getName())).append("\n").append(category.getValue()).toString());
						break;
					case 4:
						tv_mouth.setText(new StringBuilder(String.valueOf(category.getName())).append("\n").append(category.getValue()).toString());
						break;
					case 5:
						tv_pindex.setText(new StringBuilder(String.valueOf(category.getName())).append(category.getValue()).toString());
						break;
					}
				}
				tv_album_title.setText(new StringBuilder(String.valueOf(user.getNickName())).append(getString(R.string._album)).toString());
				// The banner gets the same album list whose size the selection counter shows.
				gbb_album.show(R.drawable.bg_yuanhuanchongtu,mUserIntroInfo.getAlbum());
			}else{
				// On an error code the reply goes to ToastShortAndJump and none of the views are
				// filled.
				HardWare.ToastShortAndJump(mContext, mUserIntroInfo);
			}
		}else if(Constant.DataType.UserFriendsOperate == dataType){
			// Every friend-operation reply is toasted; only code "0" sets RESULT_OK and finishes.
			// The button is re-enabled either way, undoing the disable done on tap.
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			if ("0".equals(base.getErrCode())) {
				setResult(RESULT_OK);
				finish();
			}
			btn_add.setEnabled(true);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}
	
	/**
	 * MapKey joins this activity's key and 1256 with "@"; the reply is handled in onSearchFinised
	 * as GetUserDetail via mHandler.
	 */
	private void getUserDetail(String jurid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserDetail start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"	+ 1256);
		mapArgs.put("DataType", Constant.DataType.GetUserDetail);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void userFriendsOperate(String id, int type, int opt, int searchtype) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getUserFriends start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"	+ 1235);
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		mapArgs.put("id", id);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("opt", opt); // 1加好友
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
