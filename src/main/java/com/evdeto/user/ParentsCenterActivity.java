/*
 * Parent-facing version of the user-center screen, layered on StudentOrParentsCenterActivity. init
 * switches the base layout to the parent button row and relabels shared widgets, and
 * inflateTopExpView builds the header panel and binds its rows. setListener then attaches click
 * handlers, and onUserInfoSearchFinished fills the profile, counters and red dots from a loaded
 * sheet. Both dereference fields that inflateTopExpView assigns, so that inflation must come
 * first. Red dots are kept as numbered GenConfigure badge keys: the refresh reads them and the
 * click handlers set them to false.
 */
package com.evdeto.user;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.exam.MyIntegralListActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.MyRedEnvGreetingActivity;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.info.UserCenterIndexInfo;
import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class ParentsCenterActivity extends StudentOrParentsCenterActivity{

	/**
	 * Header rows with their value and red-dot text views; all are assigned only in
	 * inflateTopExpView and stay null until it runs.
	 */
	RelativeLayout rl_point;
	RelativeLayout rl_exp;
	RelativeLayout rl_integral;
	
	TextView tv_point;
	TextView tv_exp;
	TextView tv_integral;
	
	TextView tv_redpoint;
	TextView tv_redexp;
	TextView tv_redintegral;
	
	LinearLayout ll_redenv_greeting;
	TextView tv_redenv_greeting_value;
	TextView tv_redenv_greeting_redpoint;
	TextView tv_redenv_greeting;
	
	LinearLayout ll_myccoupons;
	TextView tv_myccoupons_name;
	TextView tv_myccoupons_value;
	TextView tv_myccoupons_red;
	
	List<CategoryInfo> listchild;
	@Override
	protected void getIntentData(Intent intent) {
	}
	@Override
	protected void setListener() {
		super.setListener();
		rl_point.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dot and badge are cleared before the null checks, so they clear even when no
				// user info has loaded yet; in that case nothing is opened.
				tv_redpoint.setVisibility(View.GONE);
				GenConfigure.setBadge(mContext,7,false);
				if(null!=mUserSheet){
					UserInfo user=mUserSheet.getUserInfo();
					if(null!=user){
						Intent intent=new Intent(mContext,MyPointColumnsActivity.class);
						intent.putExtra("Jurid", user.getUserId());
						intent.putExtra("FromType",0);
						startActivity(intent);
					}
				}
			}
		});
		rl_exp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_redexp.setVisibility(View.GONE);
				GenConfigure.setBadge(mContext,9,false);
				if(null!=mUserSheet){
					UserInfo user=mUserSheet.getUserInfo();
					if(null!=user){
						Intent intent=new Intent(mContext,ParentExpActivity.class);
						intent.putExtra("Jurid", user.getUserId());
						startActivity(intent);
					}
				}
			
			}
		});
		rl_integral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the points and exp rows, this opens its list without a user id and needs
				// no loaded sheet.
				tv_redintegral.setVisibility(View.GONE);
				GenConfigure.setBadge(mContext,8,false);
				Intent intent=new Intent(mContext,MyIntegralListActivity.class);
				startActivity(intent);
			}
		});
		ll_redenv_greeting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row clears no badge; its dot is the count taken from the sheet in
				// onUserInfoSearchFinished.
				Intent intent=new Intent(mContext,MyRedEnvGreetingActivity.class);
				startActivity(intent);
			}
		});
		ll_myccoupons.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_myccoupons_red.setVisibility(View.GONE);
				GenConfigure.setBadge(mContext,11,false);
				Intent intent=new Intent(mContext,MyCcouponsListActivity.class);
				startActivity(intent);
			}
		});
		
		btn_left_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button passes type 1 (the OTO screen) and the right button type 2
				// (chat).
				applyOtoOrSendMessage(1);
			}
		});
		btn_right_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyOtoOrSendMessage(2);
			}
		});
		
		btn_middle_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a child, a one-button notice appears and its callback only dismisses it;
				// with a child, the paper-assignment screen opens.
				if(!mHaveChild){
					final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
							Gravity.CENTER, null);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						@Override
						public void onDialogCallback(boolean hasDoing,
								Object object) {
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setMessage(HardWare.getString(mContext,R.string.add_child_msg));
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,R.string.i_know));
					dialog.hideTitle();
				}else{
					Intent intent=new Intent(mContext,AssginPaperToChildActivity.class);
					startActivity(intent);
				}
			}
		});
		
		gcsv_teacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gcsv_teacher.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext,1,false);
				// Leaves after clearing the dot when no user info is loaded, so no teacher list
				// opens.
				if(null==mUserSheet||null==mUserSheet.getUserInfo())return;
				UserInfo user=mUserSheet.getUserInfo();
				Intent teacherIntent = new Intent(mContext, MyTeacherListActivity.class);
				teacherIntent.putExtra("Jurid", user.getUserId());
				startActivity(teacherIntent);
			}
		});
	}
	
	
	/**
	 * Picks the target child from mUserSheet and opens either the OTO screen (type 1) or a chat
	 * with that child (any other type). With no children it shows a prompt, with one child it uses
	 * that child directly, and with several it asks the user to choose first.
	 */
	private void applyOtoOrSendMessage(final int type){
		if(null==mUserSheet)return;
		// An empty sheet gets a prompt with one visible button and no callback.
		if(mUserSheet.size()<=0){
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			dialog.show();
			dialog.setTitle(getString(R.string.prompt));
			dialog.setMessage(getString(R.string.add_child_msg));
			dialog.setButtonVisiable(View.VISIBLE,View.GONE,View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
		}else if(mUserSheet.size()==1){
			final UserCenterIndexInfo child = mUserSheet.getItem(0);
			final UserInfo userinfo= child.getUserInfo();
			if(1==type){
				Intent sendMessageIntent=new Intent(mContext, OTOMainFragmentActivity.class);
				sendMessageIntent.putExtra("Jurid",userinfo.getUserId());
				sendMessageIntent.putExtra("ChildName", userinfo.getNickName());
				startActivity(sendMessageIntent);
			}else{
				try {
					// If already logged in, groups and conversations are loaded before
					// ChatActivity opens with chatType 1 and the child's user id.
					if(ChatHXSDKHelper.getInstance().isLogined()) {
						EMGroupManager.getInstance().loadAllGroups();  
						EMChatManager.getInstance().loadAllConversations();
						Intent sendMessageIntent=new Intent(mContext, ChatActivity.class);
						sendMessageIntent.putExtra("chatType", 1);
						sendMessageIntent.putExtra("userId", userinfo.getUserId());
						startActivity(sendMessageIntent);
					}else{
						// If not logged in, the stored chat id and password are used for an
						// asynchronous login, and ChatActivity opens only from onSuccess. If
						// either credential fails Validator.isEffective, or the login errors,
						// nothing visible happens beyond a debug log.
						String chatid=GenConfigure.getChatId(mContext);
						String chatpsw=GenConfigure.getChatPassword(mContext);
						if(GenConstant.DEBUG)Log.e(TAG,"EMChatManager---- not isLogined()--chatid"+chatid);
						if(Validator.isEffective(chatid)&& Validator.isEffective(chatpsw)){
							EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {//回调
							@Override
							public void onSuccess() {
								if(GenConstant.DEBUG)Log.e(TAG,"EMChatManager login onSuccess");
								EMGroupManager.getInstance().loadAllGroups();  
								EMChatManager.getInstance().loadAllConversations();
								Intent sendMessageIntent=new Intent(mContext, ChatActivity.class);
								sendMessageIntent.putExtra("chatType", 1);
								sendMessageIntent.putExtra("userId", userinfo.getUserId());
								startActivity(sendMessageIntent);
							}
							@Override
							public void onProgress(int arg0, String arg1) {}
							@Override
							public void onError(final int arg0, final String arg1) {
								if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : "+arg1);
							}
							});
						}
					}
				} catch (Exception e) {
					// Any exception from the chat path is swallowed; the stack trace prints only
					// in debug builds.
					if(GenConstant.DEBUG)e.printStackTrace();
				}
			}
		} else {
			// With several children, each one becomes a CategoryInfo choice holding its user id
			// and nickname. If getDatas returns null, no dialog is shown.
			List<UserCenterIndexInfo> UserCenterList = mUserSheet.getDatas();
			if (null != UserCenterList) {
				// This local list is separate from the field of the same name.
				List<CategoryInfo> listchild=new ArrayList<CategoryInfo>();
				for(UserCenterIndexInfo usercenter : UserCenterList) {
					UserInfo userinfo = usercenter.getUserInfo();
					CategoryInfo child=new CategoryInfo();
					child.setId(userinfo.getUserId());
					child.setName(userinfo.getNickName());
					listchild.add(child);
				}
				final ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,R.style.Dialog_Fullscreen,listchild);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, final Object object){
						// The chosen item comes back as the CategoryInfo built above. The steps
						// then match the single-child case, using its id and name.
						final CategoryInfo info=(CategoryInfo)object;
						if(1==type){
							Intent sendMessageIntent=new Intent(mContext, OTOMainFragmentActivity.class);
							sendMessageIntent.putExtra("Jurid",info.getId());
							sendMessageIntent.putExtra("ChildName", info.getName());
							startActivity(sendMessageIntent);
						}else{
							try {
								if(ChatHXSDKHelper.getInstance().isLogined()) {
									EMGroupManager.getInstance().loadAllGroups();  
									EMChatManager.getInstance().loadAllConversations();
									Intent sendMessageIntent=new Intent(mContext, ChatActivity.class);
									sendMessageIntent.putExtra("chatType", 1);
									sendMessageIntent.putExtra("userId", info.getId());
									startActivity(sendMessageIntent);
								}else{
									String chatid=GenConfigure.getChatId(mContext);
									String chatpsw=GenConfigure.getChatPassword(mContext);
									if(GenConstant.DEBUG)Log.e(TAG,"EMChatManager---- not isLogined()--chatid"+chatid);
									if(Validator.isEffective(chatid)&& Validator.isEffective(chatpsw)){
										EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {//回调
										@Override
										public void onSuccess() {
											if(GenConstant.DEBUG)Log.e(TAG,"EMChatManager login onSuccess");
											EMGroupManager.getInstance().loadAllGroups();  
											EMChatManager.getInstance().loadAllConversations();
											Intent sendMessageIntent=new Intent(mContext, ChatActivity.class);
											sendMessageIntent.putExtra("chatType", 1);
											sendMessageIntent.putExtra("userId", info.getId());
											startActivity(sendMessageIntent);
										}
										@Override
										public void onProgress(int arg0, String arg1) {}
										@Override
										public void onError(final int arg0, final String arg1) {
											if(GenConstant.DEBUG)Log.d(TAG, "EMChatManager login fail : "+arg1);
										}
										});
									}
								}
							} catch (Exception e) {
								if(GenConstant.DEBUG)e.printStackTrace();
							}
						}
						
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_child));
			}
		}
	}
	
	@Override
	public View inflateTopExpView(LayoutInflater inflater) {
		// Inflated with no parent; the caller is responsible for attaching the returned view.
		View expView = inflater.inflate(R.layout.user_center_parent_exp,null);
		rl_point=(RelativeLayout)expView.findViewById(R.id.rl_point);
		rl_exp=(RelativeLayout)expView.findViewById(R.id.rl_exp);
		rl_integral=(RelativeLayout)expView.findViewById(R.id.rl_integral);
		tv_point=(TextView)expView.findViewById(R.id.tv_point);
		tv_redpoint=(TextView)expView.findViewById(R.id.tv_redpoint);
		tv_redexp=(TextView)expView.findViewById(R.id.tv_redexp);
		tv_redintegral=(TextView)expView.findViewById(R.id.tv_redintegral);
		tv_exp=(TextView)expView.findViewById(R.id.tv_exp);
		tv_integral=(TextView)expView.findViewById(R.id.tv_integral);
		ll_redenv_greeting=(LinearLayout)expView.findViewById(R.id.ll_redenv_greeting);
		tv_redenv_greeting=(TextView)expView.findViewById(R.id.tv_redenv_greeting);
		tv_redenv_greeting_value=(TextView)expView.findViewById(R.id.tv_redenv_greeting_value);
		tv_redenv_greeting_redpoint=(TextView)expView.findViewById(R.id.tv_redenv_greeting_redpoint);
		ll_myccoupons=(LinearLayout)expView.findViewById(R.id.ll_myccoupons);
		tv_myccoupons_name=(TextView)expView.findViewById(R.id.tv_myccoupons_name);
		tv_myccoupons_value=(TextView)expView.findViewById(R.id.tv_myccoupons_value);
		tv_myccoupons_red=(TextView)expView.findViewById(R.id.tv_myccoupons_redpoint);
		return expView;
	}
	
	@Override
	public void showBeyondListContent(final ListPageAble<?> sheet) {
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void onAttentionClick(final UserInfo user) {
		// Opens the children list with TargetRole 1 and passes along whether the attention row's
		// dot is showing at click time.
		Intent attentionIntent=new Intent(mContext,MyUserListActivity.class);
		attentionIntent.putExtra("TargetRole",1);
		attentionIntent.putExtra("showredpoint", gcsv_attention.isShowRedPoint());
		startActivity(attentionIntent);
	}
	@Override
	public void onUserInfoSearchFinished(ListPageAble<?> sheet,UserInfo user) {
		if(null!=user){
			// Loads the head image and saves the image URL for chat and for GenConfigure before
			// filling the text fields.
			mImagesNotifyer.loadShowImage(mHandler,user, gicv_head, R.drawable.bg_yuanhuanchongtu);
			ChatHXSDKHelper.getInstance().setCurAvatar(user.getImageUrl());
			GenConfigure.setHeadImageUrl(mContext, user.getImageUrl());
			if(GenConstant.DEBUG)Log.d(TAG, "nickName : "+user.getNickName());
			tv_name.setText(user.getNickName());
			tv_role.setText(user.getRoleCN());
			// Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
			if(1 == user.getGender()){
				giv_sex.setVisibility(View.VISIBLE);
				giv_sex.setImageResource(R.drawable.icon_men);
			}else if(2 == user.getGender()){
				giv_sex.setVisibility(View.VISIBLE);
				giv_sex.setImageResource(R.drawable.icon_women);
			}else{
				giv_sex.setVisibility(View.GONE);
			}
			tv_age.setText(VeDate.getAge(user.getAge()));
			tv_city.setText(user.getRegion());
		}
		if(null!=sheet){
			// The cast assumes the sheet is a UserCenterIndexSheetInfo; any other type throws
			// ClassCastException.
			UserCenterIndexSheetInfo sheetinfo=(UserCenterIndexSheetInfo)sheet;
			CategoryInfo mypoint=sheetinfo.getMypoint();
			// Each counter shows its name and value on two lines; for example, name "Points" with
			// value "120" displays "Points" above "120". A null entry leaves the earlier text in
			// place.
			if(null!=mypoint)tv_point.setText(mypoint.getName()+"\n"+mypoint.getValue());
			CategoryInfo myworth=sheetinfo.getMyworth();
			if(null!=myworth)tv_exp.setText(myworth.getName()+"\n"+myworth.getValue());
			CategoryInfo mylpoint=sheetinfo.getMylpoint();
			if(null!=mylpoint)tv_integral.setText(mylpoint.getName()+"\n"+mylpoint.getValue());
			
			CategoryInfo myredenv=sheetinfo.getMyredenv();
			// The red-envelope row appears only while the sheet has an entry for it and is hidden
			// otherwise.
			if(null!=myredenv){
				ll_redenv_greeting.setVisibility(View.VISIBLE);
				tv_redenv_greeting.setText(myredenv.getName());
				tv_redenv_greeting_value.setText(myredenv.getValue());
			}else{
				ll_redenv_greeting.setVisibility(View.GONE);
			}
			
			CategoryInfo myccoupons=sheetinfo.getMyccoupons();//我的优惠券
			// A missing coupon entry does not hide the row; it keeps its previous text.
			if(null!=myccoupons){
				tv_myccoupons_name.setText(myccoupons.getName());
				tv_myccoupons_value.setText(myccoupons.getValue());
			}
			// Badge keys 2, 3, 4 and 1 drive the base list rows, and 7, 9, 8 and 11 drive the
			// header dots.
			boolean showbadge=GenConfigure.getBadge(mContext,2);
			gcsv_attention.setRedPointVisibility(showbadge?View.VISIBLE:View.GONE);
			showbadge=GenConfigure.getBadge(mContext,3);
			gcsv_friends.setRedPointVisibility(showbadge?View.VISIBLE:View.GONE);
			showbadge=GenConfigure.getBadge(mContext,4);
			gcsv_question.setRedPointVisibility(showbadge?View.VISIBLE:View.GONE);
			showbadge=GenConfigure.getBadge(mContext,1);
			gcsv_teacher.setRedPointVisibility(showbadge?View.VISIBLE:View.GONE);
			
			showbadge=GenConfigure.getBadge(mContext,7);
			tv_redpoint.setVisibility(showbadge?View.VISIBLE:View.GONE);
			showbadge=GenConfigure.getBadge(mContext,9);
			tv_redexp.setVisibility(showbadge?View.VISIBLE:View.GONE);
			showbadge=GenConfigure.getBadge(mContext,8);
			tv_redintegral.setVisibility(showbadge?View.VISIBLE:View.GONE);
			
			showbadge=GenConfigure.getBadge(mContext,11);//我的优惠券
			tv_myccoupons_red.setVisibility(showbadge?View.VISIBLE:View.GONE);
			
			// The envelope dot shows the count itself, so a badge of 3 displays "3"; zero or a
			// negative value hides it.
			if(sheetinfo.getRedenvBagde()<=0){
				tv_redenv_greeting_redpoint.setVisibility(View.GONE);
			}else{
				tv_redenv_greeting_redpoint.setText(sheetinfo.getRedenvBagde()+"");
				tv_redenv_greeting_redpoint.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
	}
	
	@Override
	protected void init() {
		// Calls base init first, then swaps the base button row for the parent row and relabels
		// the teacher and attention rows.
		super.init();
		gcsv_teacher.setTextKey(getString(R.string.my_teacher));
		gcsv_teacher.setVisibility(View.VISIBLE);
		gcsv_attention.setIconResID(R.drawable.icon_jiazhang);
		gcsv_attention.setTextKey(getString(R.string.my_children));
		btn_left_parent.setVisibility(View.VISIBLE);
		btn_middle_parent.setVisibility(View.VISIBLE);
		btn_right_parent.setVisibility(View.VISIBLE);
		
		lL_buttons.setVisibility(View.GONE);
		lL_buttons_parent.setVisibility(View.VISIBLE);
	}

}
