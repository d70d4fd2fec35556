/*
 * A tab fragment that requests a combined greeting, red-envelope and consult index, then shows or
 * hides each section of its layout according to the reply. init sizes the two watermark views and
 * sends the first request through getRedenvGreetIndex. The reply arrives in onSearchFinised under
 * search type 1507, which stores it and calls showContent only when the error code is "0". Click
 * handlers read that stored reply, and most of them send a logged-out user to LoginActivity
 * instead of the target screen. isGetDataNow stays true while a request is pending, so onSelected
 * only re-requests after a reply has come back; an OpenRedEnvelope refresh message also sends a
 * new request.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.consult.ConsultMainListActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.RedenvGreetIndexInfo;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class RedEnvelopeGreetingMainFragment extends GenFragment implements OnFragmentTagChangeListiener{
	private GenBannerBar banner_greeting;
	private RelativeLayout rL_greeting;
	private LinearLayout lL_greeting_main;
	private LinearLayout lL_redenvelope_main;
	private TextView tv_greeting_tip;
	private WaterMarkView wmv_greeting;
	private TextView tv_redenvelope_tip;
	private WaterMarkView wmv_redenvelope;
	private RelativeLayout rL_redenvelope;
	private RelativeLayout rL_greeting_receive;
	private RelativeLayout rL_greeting_send;
	private RelativeLayout rL_redenvelope_receive;
	private RelativeLayout rL_redenvelope_send;
	private TextView tv_redpoint_greeting;
	private TextView tv_redpoint_redenvelope;
	private LinearLayout ll_consult;
	private GenImageView giv_consult;
	private TextView tv_consult;
	private TextView tv_online_msg;

	/**
	 * Last index reply for search type 1507; null until the first reply, and replaced even when
	 * its error code is not "0", so the red-envelope click handler can read a reply that
	 * showContent never displayed.
	 */
	private RedenvGreetIndexInfo mRedenvGreetIndexInfo;
	/**
	 * Side length used for both watermark views, taken from HardWare.getScale in init and reused
	 * in showContent to resize the badge bitmaps to a square.
	 */
	private int wMarkViewWidth;
	/**
	 * Starts true because init sends the first request itself, so an onSelected arriving before
	 * that reply does not send a duplicate.
	 */
	private boolean isGetDataNow = true;
	@Override
	protected void getIntentData() {
	}
	@Override
	protected View findViews(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.red_envelope_greeting_main, null);
		// tb_titlebar is not declared in this class; setListener and init use this and the other
		// views without null checks, so they rely on findViews having run first.
		tb_titlebar = (GenTitleBar)v.findViewById(R.id.tb_titlebar);
		lL_greeting_main = (LinearLayout)v.findViewById(R.id.lL_greeting_main);
		lL_redenvelope_main = (LinearLayout)v.findViewById(R.id.lL_redenvelope_main);
		rL_greeting = (RelativeLayout)v.findViewById(R.id.rL_greeting);
		tv_greeting_tip = (TextView)v.findViewById(R.id.tv_greeting_tip);
		rL_greeting_receive = (RelativeLayout)v.findViewById(R.id.rL_greeting_receive);
		tv_redpoint_greeting = (TextView)v.findViewById(R.id.tv_redpoint_greeting);
		rL_greeting_send = (RelativeLayout)v.findViewById(R.id.rL_greeting_send);
		rL_redenvelope = (RelativeLayout)v.findViewById(R.id.rL_redenvelope);
		tv_redenvelope_tip = (TextView)v.findViewById(R.id.tv_redenvelope_tip);
		rL_redenvelope_receive = (RelativeLayout)v.findViewById(R.id.rL_redenvelope_receive);
		tv_redpoint_redenvelope = (TextView)v.findViewById(R.id.tv_redpoint_redenvelope);
		rL_redenvelope_send = (RelativeLayout)v.findViewById(R.id.rL_redenvelope_send);
		banner_greeting = (GenBannerBar)v.findViewById(R.id.banner_greeting);
		wmv_greeting = (WaterMarkView)v.findViewById(R.id.wmv_greeting);
		wmv_redenvelope = (WaterMarkView)v.findViewById(R.id.wmv_redenvelope);
		ll_consult = (LinearLayout)v.findViewById(R.id.ll_consult);
		giv_consult = (GenImageView)v.findViewById(R.id.giv_consult);
		tv_consult = (TextView)v.findViewById(R.id.tv_consult);
		tv_online_msg = (TextView)v.findViewById(R.id.tv_online_msg);
		return v;
	}
	@Override
	protected void setListener() {
		tb_titlebar.setTitle(GenConfigure.getRedenvGreetId(mContext));
		//顶部左边按钮
		tb_titlebar.setLeftOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMananger.getInstance(mContext).jump2UserCenter(true);
			}
		}, R.drawable.btn_usercenter);
		
		// The greeting tile opens SendGreetingActivity with no login check, unlike the receive and
		// send tiles below.
		rL_greeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SendGreetingActivity.class);
				startActivity(intent);
			}
		});
		rL_greeting_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ReceiveSendGreetingListActivity.class);
					// The receive tile passes greetingType 1 and the send tile passes 2 to the
					// same list activity, so that extra is what separates the two lists.
					intent.putExtra("greetingType", 1);
					startActivity(intent);
				}
			}
		});
		rL_greeting_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ReceiveSendGreetingListActivity.class);
					intent.putExtra("greetingType", 2);
					startActivity(intent);
				}
			}
		});
		rL_redenvelope.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The tile needs index data whose red-envelope category has at least two
					// sub-categories, otherwise the click silently does nothing; item 0 becomes
					// the luck option, item 1 the normal option, and any further items are
					// ignored.
					if(mRedenvGreetIndexInfo == null) {
						return;
					}
					CategoryInfo redenv = mRedenvGreetIndexInfo.getRedenv();
					if(redenv == null) {
						return;
					}
					List<CategoryInfo> list = redenv.getSubList();
					if(list == null || list.size() < 2) {
						return;
					}
					ChooseRedEnvelopeTypeDialog dialog = new ChooseRedEnvelopeTypeDialog(mContext, list.get(0), list.get(1));
					dialog.show();
				}
			}
		});
		rL_redenvelope_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ReceivedRedEnvelopeListActivity.class);
					startActivity(intent);
				}
			}
		});
		rL_redenvelope_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SendRedEnvelopeListActivity.class);
					startActivity(intent);
				}
			}
		});
		//私信入口
		ll_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the consult list through mContext rather than the fragment's
				// startActivity, and with no login check.
				Intent intent = new Intent(mContext, ConsultMainListActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	@Override
	protected void init() {
		banner_greeting.init(true, true, false, true, true);
		putBanner(9, banner_greeting);
		// Only points[0] is used, as both width and height, so each watermark view is square.
		int[] points = HardWare.getScale(1.0/4, 1);
		wMarkViewWidth = points[0];
		wmv_greeting.getLayoutParams().width = wMarkViewWidth;
		wmv_greeting.getLayoutParams().height = wMarkViewWidth;
		wmv_greeting.setTextSize(11);//标签字体
		wmv_greeting.setMarkScaleType(3);
		
		wmv_redenvelope.getLayoutParams().width = wMarkViewWidth;
		wmv_redenvelope.getLayoutParams().height = wMarkViewWidth;
		wmv_redenvelope.setTextSize(11);//标签字体
		wmv_redenvelope.setMarkScaleType(3);
		// Sends the first index request; the reply comes back later through onSearchFinised.
		getRedenvGreetIndex();
	}
	
	@Override
	protected void onSearchFinised(int searchType, int page, Object msg) {
		// 1507 is the same number appended to the MapKey in getRedenvGreetIndex. isGetDataNow is
		// cleared before the error code is checked, so a failed reply still lets onSelected retry,
		// while the views keep whatever they showed before.
		if(1507 == searchType) {
			isGetDataNow = false;
			// The cast expects msg to be a RedenvGreetIndexInfo or null.
			mRedenvGreetIndexInfo = (RedenvGreetIndexInfo)msg;
			if(mRedenvGreetIndexInfo != null && "0".equals(mRedenvGreetIndexInfo.getErrCode())) {
				showContent();
			}
		}
	}
	
	/**
	 * The consult, greeting and red-envelope sections are decided independently: a null category
	 * hides its whole section, a title that fails Validator.isEffective hides only the watermark,
	 * and a badge above zero shows the red point.
	 */
	private void showContent() {
		if(mRedenvGreetIndexInfo != null) {
			BannerSheetInfo bannersheet = mRedenvGreetIndexInfo.getBannerSheet();
			AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, bannersheet);
			//私信
			CategoryInfo itemInfo = mRedenvGreetIndexInfo.getCousult();
			showConsultContent(itemInfo);
			//祝福
			CategoryInfo itemInfo2 = mRedenvGreetIndexInfo.getGreet();
			if(itemInfo2 != null) {
				lL_greeting_main.setVisibility(View.VISIBLE);
				tv_greeting_tip.setText(itemInfo2.getIntro());
				
				if(Validator.isEffective(itemInfo2.getTitle())) {
					wmv_greeting.setVisibility(View.VISIBLE);
					wmv_greeting.setWaterMarkView(R.drawable.icon_hongbaojiaobiao, itemInfo2.getTitle(), mContext.getResources().getColor(R.color.color_45), 7);
					wmv_greeting.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				} else {
					wmv_greeting.setVisibility(View.GONE);
				}
				// The greeting red point only toggles visibility and shows no count, unlike the
				// red-envelope one below.
				if(itemInfo2.getBadge() > 0) {
					tv_redpoint_greeting.setVisibility(View.VISIBLE);
				} else {
					tv_redpoint_greeting.setVisibility(View.GONE);
				}
			} else {
				wmv_greeting.setVisibility(View.GONE);
				lL_greeting_main.setVisibility(View.GONE);
			}
			//红包
			CategoryInfo itemInfo3 = mRedenvGreetIndexInfo.getRedenv();
			if(itemInfo3 != null) {
				lL_redenvelope_main.setVisibility(View.VISIBLE);
				tv_redenvelope_tip.setText(itemInfo3.getIntro());
				
				if(Validator.isEffective(itemInfo3.getTitle())) {
					wmv_redenvelope.setVisibility(View.VISIBLE);
					wmv_redenvelope.setWaterMarkView(R.drawable.icon_hongbaojiaobiao, itemInfo3.getTitle(), mContext.getResources().getColor(R.color.color_45), 7);
					wmv_redenvelope.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				} else {
					wmv_redenvelope.setVisibility(View.GONE);
				}
				if(itemInfo3.getBadge() > 0) {
					// Concatenating with "" turns the count into text, so a badge of 3 shows "3".
					tv_redpoint_redenvelope.setText(""+itemInfo3.getBadge());
					tv_redpoint_redenvelope.setVisibility(View.VISIBLE);
				} else {
					tv_redpoint_redenvelope.setVisibility(View.GONE);
				}
			} else {
				// Hiding the watermark as well as its parent keeps it hidden if a later reply
				// shows the section again without a title.
				wmv_redenvelope.setVisibility(View.GONE);
				lL_redenvelope_main.setVisibility(View.GONE);
			}
		} else {
			wmv_greeting.setVisibility(View.GONE);
			wmv_redenvelope.setVisibility(View.GONE);
			lL_greeting_main.setVisibility(View.GONE);
			lL_redenvelope_main.setVisibility(View.GONE);
		}
	}
	//私信
	private void showConsultContent(CategoryInfo itemInfo) {
		// A null consult category hides the entry; otherwise the image loads through
		// mImagesNotifyer with bg_huanchongtu shown meanwhile.
		if(itemInfo != null) {
			ll_consult.setVisibility(View.VISIBLE);
			mImagesNotifyer.loadShowImage(mHandler, itemInfo, giv_consult, R.drawable.bg_huanchongtu);
			tv_consult.setText(itemInfo.getName());
			tv_online_msg.setText(itemInfo.getMsg());
		} else {
			ll_consult.setVisibility(View.GONE);
		}
	}
	@Override
	protected boolean showDialog(Message msg) {return false;}
	@Override
	protected boolean closeDialog(Message msg) {return false;}
	@Override
	protected void onOtherCallback(int taskID, int stateCode, int msgID, Object msg) {
		// msg must be an Integer here; the cast and unboxing fail on null or on any other type.
		if(MessageConstant.AdvReady == taskID) {
			int dataType = (Integer)msg;//对应的是哪个界面
			if(GenConstant.DEBUG) {
				Log.d(TAG, "AdvReady : "+dataType);
			}
			setAdverts(dataType);
		} else if(MessageConstant.RefreshDataMsg.OpenRedEnvelope == taskID) {
			getRedenvGreetIndex();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where findViews never ran before the fragment is
		// destroyed.
		if(banner_greeting != null) {
			banner_greeting.close();
		}
	}
	
	public void getRedenvGreetIndex() {
		isGetDataNow = true;
		if(GenConstant.DEBUG) {
			Log.d(TAG, "getRedenvGreetIndex start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1507);
		mapCache.put("DataType", Constant.DataType.GetRedenvGreetIndex);
		mapCache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The guards cover a resume before findViews has set the title bar or while no context is
		// attached; the left button text is refreshed from the stored badge for key 1.
		if(tb_titlebar!=null && mContext != null) {
			tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1), "");
		}
	}
	@Override
	public void onSelected(int lastTag, Fragment lastFragment, int currentTag, Fragment currentFragment) {
		// Switching to this tab re-fetches only when no request is pending, then refreshes the
		// title bar badge the same way onResume does.
		if(!isGetDataNow) {
			getRedenvGreetIndex();
		}
		if(tb_titlebar!=null && mContext != null) {
			tb_titlebar.setLeftRenewalText(GenConfigure.getApiBadge(mContext, 1), "");
		}
	}
	@Override
	public void onUnSelected(int lastTag, Fragment lastFragment,
			int  currentTag, Fragment currentFragment) {
	}
	
	/**
	 * Dialog offering the two red-envelope sub-categories; tapping either opens SendMonyActivity
	 * with that category's tid, and the dialog closes whether or not an activity was started.
	 */
	public class ChooseRedEnvelopeTypeDialog extends GenButtonDialog {
		private CategoryInfo mLuck;
		private CategoryInfo mNormal;
		
		private LinearLayout lL_luck;
		private TextView tv_luck_name;
		private TextView tv_luck_tip;
		private LinearLayout lL_normal;
		private TextView tv_normal_name;
		private TextView tv_normal_tip;
		
		public ChooseRedEnvelopeTypeDialog(Context context, CategoryInfo luck, CategoryInfo normal) {
			super(context, R.style.Dialog_Fullscreen, null);
			mLuck = luck;
			mNormal = normal;
		}
		/**
		 * All three button callbacks return true; init shows only the first button, labelled
		 * cancel.
		 */
		@Override
		public boolean onClickFirstBtn() {return true;}
		@Override
		public boolean onClickSecondBtn() {return true;}
		@Override
		public boolean onClickThirdBtn() {return true;}
		@Override
		protected View inflaterMainView(LayoutInflater inflater) {
			View v = inflater.inflate(R.layout.choose_redenvelope_type_dialog, null);
			lL_luck = (LinearLayout)v.findViewById(R.id.lL_luck);
			tv_luck_name = (TextView)v.findViewById(R.id.tv_luck_name);
			tv_luck_tip = (TextView)v.findViewById(R.id.tv_luck_tip);
			lL_normal = (LinearLayout)v.findViewById(R.id.lL_normal);
			tv_normal_name = (TextView)v.findViewById(R.id.tv_normal_name);
			tv_normal_tip = (TextView)v.findViewById(R.id.tv_normal_tip);
			return v;
		}
		@Override
		protected void setListener() {
			lL_luck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mLuck != null) {
						Intent intent = new Intent(mContext, SendMonyActivity.class);
						// tid is the luck category id passed through DataConverter.parseInt with 2
						// as the second argument; the normal option passes 1.
						intent.putExtra("tid", DataConverter.parseInt(mLuck.getId(), 2));
						// Uses the outer fragment's startActivity so the activity is launched from
						// the fragment that opened the dialog.
						RedEnvelopeGreetingMainFragment.this.startActivity(intent);
					}
					// dismiss runs even when the category is null, so every tap on an option
					// closes the dialog.
					dismiss();
				}
			});
			lL_normal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mNormal != null) {
						Intent intent = new Intent(mContext, SendMonyActivity.class);
						intent.putExtra("tid", DataConverter.parseInt(mNormal.getId(), 1));
						RedEnvelopeGreetingMainFragment.this.startActivity(intent);
					}
					dismiss();
				}
			});
		}
		@Override
		protected void init() {
			// Only the first button stays visible, and the title, its line and the message lines
			// are hidden, leaving the two option rows and a cancel button.
			setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			setFirstText(mContext.getString(R.string.cancel));
			setFirstTextColorResId(R.color.color_11);
			setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
			tv_title.setVisibility(View.GONE);
			v_title_line.setVisibility(View.GONE);
			v_message_line.setVisibility(View.GONE);
			v_message_bottom.setVisibility(View.GONE);
			setDialogBackground(R.color.color_activity);
			// A null category leaves its name and description views at their layout defaults.
			if(mLuck != null) {
				tv_luck_name.setText(mLuck.getName());
				tv_luck_tip.setText(mLuck.getDesc());
			}
			if(mNormal != null) {
				tv_normal_name.setText(mNormal.getName());
				tv_normal_tip.setText(mNormal.getDesc());
			}
		}
		
	}
}
