/*
 * Base fragment that manages a reusable placeholder view for loading, empty and error states, plus
 * a set of advertisement banner bars keyed by ad type. Banners registered with putBanner start
 * flipping in onResume and stop in onPause. When the view or fragment is destroyed they are hidden
 * and their ads are removed from AdvertisementManager. setAdverts fetches the ad sheet for a type
 * and reloads, shows or hides that banner. Static helpers turn a tapped banner into navigation: a
 * tab-switch message to MainActivity, an activity Intent, or an in-app web page.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.MainActivity;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerInfo;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.question.QuestionDetailListActivity;
import com.evdeto.redenvelopegreeting.ReceiveSendGreetingListActivity;
import com.evdeto.redenvelopegreeting.ReceivedRedEnvelopeListActivity;
import com.evdeto.user.ParentsCenterActivity;
import com.evdeto.user.StudentCenterActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherCenterActivity;
import com.zenvitor.library.commom.listener.OnGetBannerFinished;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
	/**
	 * Static, so one value is shared by all instances; each onAttach overwrites it with the
	 * attaching subclass's name, which the static banner methods also log under.
	 */
	protected static String	TAG	= "BaseFragment";
	private Context			mContext;

	private HashMap<String, GenBannerBar> bannerMap ;
	private String mSectionId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TAG = this.getClass().getName();
		// Methods that use mContext before onAttach would see null.
		mContext = getActivity();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onAttach, activity=" + activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner map exists only from here until onDestroyView or onDestroy sets it to null.
		// putBanner recreates it when missing; setAdverts depends on it being present.
		bannerMap = new HashMap<String, GenBannerBar>();
		// Creates the placeholder early, hidden and without a click listener; onCreate runs after
		// onAttach, so getActivity() is available here.
		makeFailView(null);
		if (getArguments() != null) {
			// Stays null when the fragment has no arguments.
			mSectionId = getArguments().getString("SectionId");
		}
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		if (bannerMap != null) {
			for (Map.Entry<String, GenBannerBar> entry: bannerMap.entrySet()) {
				GenBannerBar banner = entry.getValue();
				// Only banners that are not already flipping are started, so resuming does not
				// restart a running flip.
				if (! banner.isStartFlipping()) {
					banner.startFlip();
				}
			}
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (bannerMap != null) {
			for (Map.Entry<String, GenBannerBar> entry: bannerMap.entrySet()) {
				GenBannerBar banner = entry.getValue();
				banner.stopFlip();
			}
			
		}
	}

	int	actTag	= Constant.ActTag.UNDEFINE;

	public void setActTag(int action) {
		actTag = action;
	}

	public int getActTag() {
		return actTag;
	}

	protected OnGetBannerFinished	bannerListener;

	public void setOnBannerListener(OnGetBannerFinished bannerListener) {
		this.bannerListener = bannerListener;
	}

	GenImageTextView	failview;

	/**
	 * Reuses an existing placeholder rather than creating another, replaces its click listener,
	 * and always leaves it hidden.
	 */
	protected GenImageTextView makeFailView(View.OnClickListener updatecallback) {
		if (failview == null)
			failview = new GenImageTextView(getActivity(), true);
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	/**
	 * Unlike makeFailView, this adopts the given view (creating one only for null) and keeps its
	 * old listener when updatecallback is null.
	 */
	protected GenImageTextView setFailView(GenImageTextView view, View.OnClickListener updatecallback) {
		failview = view;
		if (failview == null) {
			failview = new GenImageTextView(getActivity(), true);
		}
		if(updatecallback!=null)
			failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}

	/** 置无数据提示信息 */
	protected void showFailView(boolean FailLoad) {
		// Example: showFailView(true) passes toast true, clickable false and empty content, so it
		// can toast and then falls back to whatever text the four-argument overload chooses.
		showFailView(true, FailLoad, false, "");

	}

	protected void showFailView(boolean FailLoad, String content) {
		showFailView(true, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad) {
		showFailView(false, FailLoad, false, HardWare.getString(mContext, R.string.click4refresh));
	}

	protected void showFailViewNoToast(boolean FailLoad, String content) {
		showFailView(false, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad, boolean isClickAble, String content) {
		showFailView(false, FailLoad, isClickAble, content);
	}

	/**
	 * The four-argument overload never sets text color, so this color stays on the view for later
	 * calls too.
	 */
	protected void showFailViewNoToast(boolean FailLoad, String content, int color) {
		if (null != failview) {
			failview.setTextColor(color);
		}

		showFailView(false, FailLoad, false, content);
	}

	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble,
			int drawableId, String content) {
		// The network toast appears only when requested and the network is down, so a failure
		// while online shows no toast.
		if (toast && !HardWare.isNetworkAvailable(mContext)) {
			HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netserver_exeception));
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			// Text is centered and recolored only when loading failed or clickability is
			// requested; otherwise the view is made unclickable.
			if (FailLoad || isClickAble) {
				TextView failText = failview.getTextView();
				failText.setGravity(Gravity.CENTER);
				failText.setTextColor(getResources().getColor(R.color.color_7));
			} else {
				failview.setClickable(false);
			}
			if (FailLoad) {
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext, R.string.click4refresh));
				}
				// Resets the image to wrap content so the drawable shows at its own size, whatever
				// size an earlier state left.
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Any exception from setting the drawable is ignored, so the text and clickability
				// are still applied.
				try {
					failview.setImageResource(drawableId);
				} catch (Exception e) {
				}
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext, R.string.click4refresh));
				}
				// With FailLoad false and isClickAble true, clickability is left as the earlier
				// state set it.
				failview.hideImage();
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: showFailViewNoToast(false, "No data") arrives here with no toast and FailLoad
	 * false, so the text becomes "No data", the image is hidden and the view is not clickable. For
	 * FailLoad true the bg_zanwuxinxi drawable is always used.
	 */
	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble, String content) {
		if (toast && !HardWare.isNetworkAvailable(getActivity())) {
			HardWare.ToastShort(getActivity(), HardWare.getString(mContext, R.string.netserver_exeception));
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad) {

				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext, R.string.click4refresh));
				}
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.setImageResource(R.drawable.bg_zanwuxinxi);
				failview.setClickable(true);
			} else {

				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext, R.string.click4refresh));
				}
				failview.hideImage();
				if (isClickAble) {
					failview.setClickable(true);
				} else {
					failview.setClickable(false);
				}
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showWaitingView(Context context, int resId) {
		if (failview != null) {
			failview.setText(HardWare.getString(mContext, R.string.loading_));
			failview.setImageResource(resId);
			failview.getImageView().clearAnimation();
			// Starts the drawable only if the new resource is an AnimationDrawable; the view is
			// unclickable so taps during loading do nothing.
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) failview.getImageView().getDrawable()).start();
			}
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	/** 结束Fragment */
	public void finish() {
		try {
			FragmentTransaction v4ft;
			// A nested fragment must be removed through its parent's child manager; a top-level
			// one goes through the activity's support manager.
			if(getParentFragment()==null){
				v4ft = getActivity().getSupportFragmentManager().beginTransaction();
			}else{
				v4ft = getParentFragment().getChildFragmentManager().beginTransaction();
			}
			v4ft.remove(this);
			// Allows removal even after state has been saved; any exception, such as a null
			// activity, is printed and swallowed.
			v4ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Every key, including type 1, is hidden and its ads removed, and the map is nulled, so a
		// later onDestroy finds no map unless putBanner recreated it.
		if (bannerMap != null) {
			for (Map.Entry<String, GenBannerBar> entry: bannerMap.entrySet()) {
				GenBannerBar banner = entry.getValue();
				banner.hide();
				// Keys are decimal strings written by putBanner, so parsing them back yields the
				// ad type.
				removeAdvert(Integer.parseInt(entry.getKey()));
			}
			bannerMap.clear();
			bannerMap = null;
		}
		super.onDestroyView();
		if (GenConstant.DEBUG)
			Log.e(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		if (GenConstant.DEBUG)
			Log.e(TAG, "onDetach");

		if (bannerMap != null) {
			for (Map.Entry<String, GenBannerBar> entry: bannerMap.entrySet()) {
				// Type 1 banners keep flipping through detach; all other types are stopped.
				if (1 != DataConverter.parseInt(entry.getKey())) {
					GenBannerBar Mbanner = entry.getValue();
					Mbanner.stopFlip();
				}
			}
		}
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerMap != null) {
			for (Map.Entry<String, GenBannerBar> entry: bannerMap.entrySet()) {
				// As in onDetach, type 1 is skipped; its banner is neither hidden nor has its ads
				// removed here.
				if (1 != DataConverter.parseInt(entry.getKey())) {
					GenBannerBar banner = entry.getValue();
					banner.hide();
					removeAdvert(DataConverter.parseInt(entry.getKey()));
				}
			}
			bannerMap.clear();
			bannerMap = null;
		}
	}
	public boolean onBackPressed() {
		return true;
	}

	public String getSectionId() {
		return mSectionId;
	}
	
	/**
	 * Once startGetData sets it, it stays true for this instance; nothing in this class clears it.
	 */
	private boolean mIsRequestedData = false;
	public boolean isRequestedData() {
		return mIsRequestedData;
	}
	
	public void startGetData() {
		mIsRequestedData = true;
	}
	
	public void putBanner(int type, GenBannerBar banner) {
		if (banner != null) banner.setAdvType(type);
		if (bannerMap == null) bannerMap = new HashMap<String, GenBannerBar>();
		// The key is the type as a decimal string, so putting the same type again replaces the
		// earlier banner.
		bannerMap.put(type + "", banner);
	}
	
	private GenBannerBar getBanner(int type) {
		return bannerMap.get(type + "");
	}
	
	/**
	 * 获取广告数据,判断是否需要加载广告
	 * @param type
	 */
	public void setAdverts(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "setAdverts, advType=" + type);
		GenBannerBar mbBanner = getBanner(type);
		if (mbBanner != null) {

			if (GenConstant.DEBUG)
				Log.d(TAG, "setAdverts, mbBanner=" + mbBanner);
			
			// Example: a showable type whose media list equals what the banner already holds gives
			// isChanged false, so the last branch just makes it visible without reloading.
			boolean showAdv = AdvertisementManager.isShowable(mContext, type);
			BannerSheetInfo advert = AdvertisementManager.getInstance(mContext).getAdverts(type); 
			boolean isChanged = false;
			if (advert != null) {
				isChanged  = mbBanner.isMediasChanged(advert.getMeidas());
			}
			// A reload happens only when the type is showable, its media changed and the sheet is
			// non-empty: the banner is cleared, refilled, given the shared callback and loaded.
			if (showAdv && isChanged && advert != null && advert.getSize() > 0) {
				if (GenConstant.DEBUG)
					Log.d(TAG, "has advert and will load adv,  advType=" + type
							+ ", advert=" + advert);
				if (mbBanner != null) {
					mbBanner.clear();
					List<BannerInfo> list = advert.getMeidas();
					mbBanner.setMediaList(list);
					mbBanner.setCallback(callback);
					mbBanner.loadBanner(1);
				}
				mbBanner.setVisibility(View.VISIBLE);
			} else if (advert == null || advert.getSize() == 0) {
				
				if (GenConstant.DEBUG)
					Log.d(TAG, "no advert, hide advType=" + type);
				mbBanner.hide();
			} else {
				if (showAdv) {
					mbBanner.setVisibility(View.VISIBLE);
				} else {
					mbBanner.hide();
				}
			}
		}
	}
	
	private void removeAdvert(int type) {
		AdvertisementManager.getInstance(mContext).removeAdverts(type);
	}
	
	protected GenBannerBar.BannerBarCallback callback =new GenBannerBar.BannerBarCallback() {

		@Override
		public void onClick(GenBannerBar bannerBar, View v, int pos) {
			if (bannerBar != null) {
				try {
					// The tapped view's tag must hold a BannerInfo; a failed cast or any
					// navigation error is printed and swallowed.
					BaseFragment.onBannerBarClick(mContext, (BannerInfo)v.getTag(), bannerBar.getAdvType());
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSelected(GenBannerBar bannerBar, View v, int index) {
			if (bannerBar != null) {
				BaseFragment.onBannerBarShow(mContext, (BannerInfo)v.getTag(), bannerBar.getAdvType());
			}
		}

		@Override
		public void onFlipEnd(GenBannerBar bannerBar) {
		}
		
		@Override
		public int getFlipTime(GenBannerBar bannerBar, int index) {
			// 5 is returned when no info exists for the index; otherwise DataConverter.parseInt is
			// given durTime with 5 as its second argument. A null bar yields 0.
			int ret = 5;
			if (bannerBar != null) {
				BannerInfo info = (BannerInfo) bannerBar.getImgByIndex(index);
				if (info != null) {
					ret = DataConverter.parseInt(info.getDurTime(), 5);
				}
			} else {
				ret = 0;
			}
			return ret;
		}
	};
	
	// type: 0-不跳转，1-跳转本地页面，2-内置打开链接
	
	public static void onBannerBarClick(Context context, BannerInfo info, int advType) {
		if (info != null && context != null) {
			if (GenConstant.DEBUG)
				Log.e(TAG, "onBannerBarClick,  bnid=" + info.getBnId()
						+ " type = " + info.getType()
						+ ", go=" + info.getGo() + ", goid=" + info.getGoId()
						+ ", curAdvType=" + advType);
			int type = info.getType();
			int go = DataConverter.parseInt(info.getGo());
			String goId = info.getGoId();
			String url = info.getWebUrl();
			 // Null info or context does nothing, and types other than 0, 1 and 2 match no branch
			 // and also do nothing.
			 if (type == 0) {
				return;
			} else if (1 == type) {
				// 跳本地
				Intent intent = MakeAdvActionIntent(context, go, 
						goId, info.getAsRole(), info.getSubDescription());
				// The intent is null for tab switches, which already acted by messaging
				// MainActivity, and for unknown go values.
				if (intent != null) {
					context.startActivity(intent);
				}
			} else if (2 == type) {
				if (Validator.isEffective(url)) {
					startWeb(context, url, info.getTitle(), true);
				}
			}
		}
	}
	
	public static void onBannerBarShow(Context context, BannerInfo info, int advType) {
		if (GenConstant.DEBUG)
			Log.e(TAG, "mediaInfo = " + info + ", advType = " + advType);
		if (info != null) {
			info.getBnId();
		}
	}

	public static Intent MakeAdvActionIntent(Context context, int go,
			String goid, int asRole, String args) {
		Intent intent = new Intent();
		/**
		 * 1~4=切换主页标签、5=用户中心、6=课件、7=提问、8=模拟考试、10=贺卡列表、11=红包列表，其余不跳转
		 */
		switch (go) {
			// Go values 1 to 3 switch to the tab with the same number, while 4 switches to tab 0;
			// each returns null so the caller starts nothing.
			case 1:
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.MainChangeTab,
						1, -1);
				intent = null;
				break;
			case 2:
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.MainChangeTab,
						2, -1);
				intent = null;
				break;

			case 3:
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.MainChangeTab,
						3, -1);
				intent = null;
				break;
			case 4:
				HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.MainChangeTab,
						0, -1);
				intent = null;
				break;
			case 5:
				// A device account takes the role carried by the banner. Example: device user with
				// asRole Parents opens ParentsCenterActivity; any role other than Teacher or
				// Parents opens StudentCenterActivity.
				int role = GenConfigure.getUserRole(context);
				if (role == UserInfo.Role.Device) {
					role = asRole;
				}
				if (UserInfo.Role.Teacher == role) {// 教师
					intent.setClass(context, TeacherCenterActivity.class);
				} else if (UserInfo.Role.Parents == role) {// 家长
					intent.setClass(context, ParentsCenterActivity.class);
				} else {// 默认
					intent.setClass(context, StudentCenterActivity.class);
				}
				break;
			case 6://6:课件
				intent.setClass(context, LessonViewPagerActivity.class);
				intent.putExtra("Clid", goid);
				intent.putExtra("AsRole", asRole);
				break;
			case 7:
				intent.setClass(context, QuestionDetailListActivity.class);
				intent.putExtra("Qqid", goid);
				break;
			case 8:
				intent = new Intent(context, ExamCoverActivity.class);
				intent.putExtra("ppid", goid);
				break;
			case 10:
				intent = new Intent(context, ReceiveSendGreetingListActivity.class);
				intent.putExtra("greetingType", 1);
				break;
			case 11:
				intent = new Intent(context, ReceivedRedEnvelopeListActivity.class);
				break;
			// Values with no case, such as 9, return null.
			default:
				intent = null;
				break;
		}
		return intent;
	}

	private static void startWeb(Context context, String url, String title, boolean useMbWebView) {
		// With useMbWebView false the title is replaced by an empty string; the only call in this
		// class passes true.
		if (useMbWebView) {
			HardWare.startGenWebViewWithShare(context, url, title);
		} else {
			HardWare.startGenWebViewWithShare(context, url, "");
		}
	}
}
