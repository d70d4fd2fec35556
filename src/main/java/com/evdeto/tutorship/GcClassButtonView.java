/*
 * A row of up to three buttons for one class, whose taps are turned into server requests and then
 * into navigation, payment or download. setData fills the buttons from the class's button list. A
 * tap posts a ListItemOperate message to this view's own handler, which stores the class id and
 * asks for the class behavior through the application handler, passing mHandler as the callback.
 * The reply's key then opens the lesson, a tutor page, login or purchase, starts a download, or
 * asks for a preorder. A preorder leads to a PayTypeDialog, whose choice (message 120) places a
 * coin or coupon order whose reply finally opens the lesson or starts the download.
 */
package com.evdeto.tutorship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassBehaviorInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.teacher.GenPayDialog;
import com.evdeto.teacher.PayTypeDialog;
import com.evdeto.teacher.TutorDetailActivity;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class GcClassButtonView extends LinearLayout{
	/**
	 * btn_1, btn_2 and btn_3 are bound to entries 0, 1 and 2 of the class's button list when it
	 * has three entries; with fewer, see setData.
	 */
	Button btn_1; 
	Button btn_2; 
	Button btn_3;

	DownloadClass download;
	/**
	 * Read only by setData for a one-entry list, so it must be set before setData to take effect.
	 */
	boolean showFromLeft = false;
	/**
	 * Point value parsed from the last preorder reply; written back into the order reply before it
	 * is toasted.
	 */
	int mPoint = 0;
	/**
	 * Which action (payClickType) the current request chain serves; the order and 119 branches use
	 * it to choose lesson or download.
	 */
	int clickType = 0;
	/**
	 * data
	 */
	private static final String TAG = "GcClassButtonView";
	TeacherClassInfo mData;
	Handler mHandler;
	GcClassCallback mCallback;
	GenPayDialog mPayDialog;
	/**
	 * Class id of the tap being handled, taken from the ListItemOperate message and reused by
	 * every later request in the chain.
	 */
	String mTmpClid;
	
	Context mContext;
	/**
	 * Per-instance prefix for request MapKeys, so replies for different button rows stay apart.
	 */
	String mKey;
	ImagesNotifyer mImageNotifyer;
	/**
	 * Origin values sent with an order: 1 for attend, 2 for download.
	 */
	public interface OriginType{
		int Attend = 1;
		int Down = 2;
	}
	
	public interface payClickType{
		int Lesson = 1;
		int Download = 2;
	}
	
	public interface payClassType{
		int ClassCoin = 1;
		int ClassCoupons = 2;
	}
	
	/**
	 * Supplied by the host through setDownload; called directly by the "candowny" branch, the
	 * order branches and btn_3, so it must be set before those paths run.
	 */
	public interface DownloadClass{
		public void startDownload();
	}
	
	public GcClassButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mKey = ""+hashCode();
		mImageNotifyer = new ImagesNotifyer();
		findViews(context);
		setListener(context);
		// Every reply and internal step of the click flow lands here; msg.what picks the stage and
		// msg.arg1 the data type or operation.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For ListItemOperate messages arg2 carries the class id parsed in clickLesson,
				// clickDown or the btn_1 listener.
				int w = msg.arg2;
				Object result = msg.obj;
				if (MessageConstant.SearchFinished == msg.what) {
					int dataType = msg.arg1;
					// Reply to getClassBehavior; the key in its BaseArrayInfo decides what the tap
					// does next.
					if (Constant.DataType.GetClassBehavior == dataType) {
						ClassBehaviorInfo tInfo = (ClassBehaviorInfo) result;
						if ("0".equals(tInfo.getErrCode())) {
							BaseArrayInfo tt = tInfo.getbInfo();
							// The lesson is opened with request code 2304, and mContext is cast to
							// Activity, so the view must live in an Activity context.
							if ("free".equals(tt.getKey())) {
								Intent intent = new Intent(mContext,
										LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity) mContext).startActivityForResult(
										intent,
										2304);
								if (null != mCallback) {
									mCallback.onRefresh();
								}
							} else if ("attendy".equals(tt.getKey())) {
								Intent intent = new Intent(mContext,
										LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity) mContext).startActivityForResult(
										intent,
										2304);
							} else if ("attendn".equals(tt.getKey())) {
								// Not yet available, so a preorder is requested; its reply shows
								// the payment-type dialog.
								getClassPreorder(mTmpClid);
							} else if ("oto".equals(tt.getKey())) {
								// Both "oto" and "bespeak" open the tutor page with the class
								// point and id, or the login screen when no user is logged in.
								if (GenConfigure.getIsLogined(mContext)) {
									Intent intent = new Intent(mContext,
											TutorDetailActivity.class);
									intent.putExtra("point", mData.getPoint());
									intent.putExtra("Clid", mTmpClid);
									mContext.startActivity(intent);
								} else {
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									mContext.startActivity(intent);
								}
								if (null != mCallback) {
									mCallback.onRefresh();
								}
							} else if ("bespeak".equals(tt.getKey())) {
									if (GenConfigure.getIsLogined(mContext)) {
										Intent intent = new Intent(mContext,
												TutorDetailActivity.class);
										intent.putExtra("point",
												mData.getPoint());
										intent.putExtra("Clid", mTmpClid);
										intent.putExtra("point", mData.getPoint());
										mContext.startActivity(intent);
									} else {
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										mContext.startActivity(intent);
									}
								if (null != mCallback) {
									mCallback.onRefresh();
								}
							} else if ("candownn".equals(tt.getKey())) {
								// Download not yet allowed, so the same preorder and payment flow
								// as "attendn" is used.
								getClassPreorder(mTmpClid);
							} else if ("candowny".equals(tt.getKey())) {
								download.startDownload();
							} else {
								HardWare.ToastShort(mContext, "unknown");
							}
						}else if("200".equals(tInfo.getErrCode())){
							// With error code "200" a class point of "0" sends the user to login;
							// otherwise the purchase screen opens and the class id is stored so
							// message 119 can resume the same tap.
							if(mData.getPoint().equals("0")){
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else{
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("quick", "1");
								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
								GenConfigure.setClickClassId(mContext, mTmpClid);
								mContext.startActivity(intent);
							}
						} else {
							HardWare.ToastShortAndJump(mContext, tInfo);
						}
					} else if (Constant.DataType.ClassPreorder == dataType) {
						PreorderInfo tInfo = (PreorderInfo) result;
						// Stored before the error check so the later order reply can report it.
						mPoint = DataConverter.parseInt(tInfo.getPoint(),payClassType.ClassCoin);
						if ("0".equals(tInfo.getErrCode())) {
							try {
								// The dialog gets mHandler, so the payment type picked in it comes
								// back as message 120.
								new PayTypeDialog(mContext, mHandler,
										R.style.Dialog_Fullscreen,
										Gravity.CENTER, tInfo.getList()).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if("200".equals(tInfo.getErrCode())){
							if(mData.getPoint().equals("0")){
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else{
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("quick", "1");
								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
								GenConfigure.setClickClassId(mContext, mTmpClid);
								mContext.startActivity(intent);
							}
						} else {
							HardWare.ToastShortAndJump(mContext, tInfo);
						}
					} else if (1153 == dataType) {
						// Reply to putClassOrder (coin payment); on success the stored clickType
						// picks opening the lesson or starting the download.
						BaseInfo tInfo = (BaseInfo) result;
						if ("0".equals(tInfo.getErrCode())) {
							if (payClickType.Lesson == clickType) {
								Intent intent = new Intent(mContext,
										LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity) mContext).startActivityForResult(
										intent,
										2304);
								if (null != mCallback) {
									mCallback.onRefresh();
								}
							} else if (payClickType.Download == clickType) {
								download.startDownload();
							}
						}
						// The toast is shown on success and failure alike, with the preorder point
						// copied into the reply first.
						tInfo.setPoint(""+mPoint);
						HardWare.ToastShortAndJump(mContext, tInfo);
					}else if(1518 == dataType){
						// Reply to putClassCcouponOrder (coupon payment), handled exactly like the
						// coin order reply.
						BaseInfo tInfo = (BaseInfo) result;
						if ("0".equals(tInfo.getErrCode())) {
							if (payClickType.Lesson == clickType) {
								Intent intent = new Intent(mContext,
										LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity) mContext).startActivityForResult(
										intent,
										2304);
								if (null != mCallback) {
									mCallback.onRefresh();
								}
							} else if (payClickType.Download == clickType) {
								download.startDownload();
							}
						}
						tInfo.setPoint(""+mPoint);
						HardWare.ToastShortAndJump(mContext, tInfo);
					}
				} else if (MessageConstant.ListItemOperate == msg.what) {
					int operateType = msg.arg1;
					// Operation 5 is the tap posted by clickLesson, clickDown or btn_1; it starts
					// the behavior request for the tapped entry's key.
					if (5 == operateType) {
						mTmpClid = ""+w;
						ClassBtnInfo temp = (ClassBtnInfo) result;
						getClassBehavior(mTmpClid,temp.getKey());
						// Also broadcasts NotifyDataSetChanged with arg1 10001 through the
						// HardWare instance.
						HardWare.getInstance(mContext).sendMessage(
								MessageConstant.NotifyDataSetChanged, 10001,0, null);
					}
					
				}else if(MessageConstant.ImageChanged == msg.what){
					mImageNotifyer.UpdateView((String) msg.obj);
				}else if(119 == msg.what){
					// Resumes the last tap only when the class id stored before opening
					// BuyPointActivity equals mTmpClid; e.g. stored "37" and mTmpClid "37" re-runs
					// clickLesson when clickType is Lesson.
					String classid = GenConfigure.getClickClassId(mContext);
					if(classid.equals(mTmpClid)){
						if(payClickType.Lesson == clickType){
							clickLesson();
						}else if(payClickType.Download == clickType){
							clickDown();
						}
					}
				}else if(120 == msg.what){
					CategoryInfo info = (CategoryInfo) msg.obj;
					// The CategoryInfo id is the chosen payment type: 1 pays with class coins, 2
					// with coupons; other ids do nothing.
					switch (Integer.valueOf(info.getId())) {
					case 1:
						// A non-empty noneMsg means coins are short: a dialog offers the purchase
						// screen and the order is not placed.
						if(Validator.isEffective(info.getNoneMsg())){
							GenIntroDialog mGenIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen
									, Gravity.CENTER, null) {
								@Override
								public boolean onClickFirstBtn() {
									Intent intent = new Intent(mContext, BuyPointActivity.class);
									intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
									mContext.startActivity(intent);
									return true;
								}
								@Override
								public boolean onClickSecondBtn() {
									this.dismiss();
									return true;
								}
							};
							mGenIntroDialog.show();
							mGenIntroDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
							mGenIntroDialog.setTitleStr("提示");
							if(Validator.isEffective(info.getNoneMsg())){
								mGenIntroDialog.setMessage(info.getNoneMsg());
							}else{
								mGenIntroDialog.setMessage("课币不足，请去购买");
							}
							mGenIntroDialog.setFirstText(mContext.getString(R.string.ok));
							mGenIntroDialog.setSecoundText(mContext.getString(R.string.cancel));
							break;
						}
					
						// Enough coins, so the order carries the origin that matches the current
						// clickType.
						if(payClickType.Lesson == clickType){
							putClassOrder(mTmpClid, OriginType.Attend);
						}else if(payClickType.Download == clickType){
							putClassOrder(mTmpClid, OriginType.Down);
						}
						break;
					case 2:
						// A non-empty noneMsg means no usable coupon: its HTML text is shown with
						// a single OK button and no order is placed.
						if(Validator.isEffective(info.getNoneMsg())){
							GenIntroDialog mGenIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen
									, Gravity.CENTER, null) {
								@Override
								public boolean onClickFirstBtn() {
									this.dismiss();
									return true;
								}
							};
							mGenIntroDialog.show();
							mGenIntroDialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
							mGenIntroDialog.setTitleStr(mContext.getString(R.string.scanty_ccpupons));
							mGenIntroDialog.setTitleSize(17);
							mGenIntroDialog.setMessage(Html.fromHtml(info.getNoneMsg()));
							mGenIntroDialog.setFirstText(mContext.getString(R.string.ok));
							break;
						}
					
						if(payClickType.Lesson == clickType){
							putClassCcouponOrder(mTmpClid, OriginType.Attend);
						}else if(payClickType.Download == clickType){
							putClassCcouponOrder(mTmpClid, OriginType.Down);
						}
						break;
					}
				}
			}
		};
		// Registered under hashCode(), the same number that mKey is built from.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}

	/**
	 * init methods
	 */
	private void findViews(Context context) {
	
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the three buttons become children of this
		// LinearLayout.
		View mView = inflater.inflate(R.layout.gc_class_button, this, true);
		btn_1 = (Button) mView.findViewById(R.id.btn_1);
		btn_2 = (Button) mView.findViewById(R.id.btn_2);
		btn_3 = (Button) mView.findViewById(R.id.btn_3);
		// A smaller 13dip text size is applied on devices whose model string contains either
		// spelling checked here.
		if (Build.MODEL.contains("ZTE U817")
				|| Build.MODEL.contains("ZTEU817")) {
			btn_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			btn_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			btn_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
	}

	private void setListener(Context context) {
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A one-entry list makes btn_1 the lesson action; otherwise clickType keeps its
				// previous value.
				if (null == mData)
					return;
				TeacherClassInfo info = mData;
				List<ClassBtnInfo> list = info.getBtnList();
				if(list.size() == 1){
					clickType = payClickType.Lesson;
				}
				// btn_1 always uses entry 0 and repaints it with that entry's getdColor tint
				// before posting the tap.
				ClassBtnInfo tmp = list.get(0);
				Drawable d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				d.setColorFilter(Color.parseColor(tmp.getdColor()), Mode.MULTIPLY);
				btn_1.setBackgroundDrawable(d);
				HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate,
						5, Integer.parseInt(info.getId()),tmp);
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same action as btn2PerformClick: the lesson tap through clickLesson.
				clickLesson();	
			}

		});
		btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == mData)
					return;
				// Acts on the local download state of the class; any exception in this listener is
				// caught and dropped without feedback.
				try {
					TeacherClassInfo info = mData;
					DataBaseHelper dbhelper = DataBaseHelper
							.getInstance(mContext);
					if (info != null) {
						int classstatus = 0;
						int classprogress = 0;
						try {
							classstatus = dbhelper.getDownloadClassStatus(info
									.getId());
							classprogress = dbhelper.getDownloadClassProgress(info.getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (GenConstant.DEBUG) {
							Log.d(TAG, "classstatus : " + classstatus
									+ " classprogress : " + classprogress);
						}
						XmlLoadInfo loadxml = info.getVectorXml();
						List<AudioInfo> ainfolist = info.getAudioList();
						// 4: finished, 3: downloading, 1: stopped
						if (4 == classstatus
								&& classprogress == 100) {
							// A finished class only has its loading flag cleared; nothing is
							// started.
							dbhelper.updateDownloadClassIsLoading(
									info.getId(), false);
						} else if (3 == classstatus) {
							// A running download is stopped: the loading flag is cleared, the
							// lesson XML job and each audio job that is not finished are stopped,
							// deleted and re-registered, and the class is set back to status 1.
							dbhelper.updateDownloadClassIsLoading(
									info.getId(), false);

							try {
								String downloadurlname = loadxml
										.getDownloadUrlName();
								int xmlstatus = dbhelper
										.getDownloadJobStatus(downloadurlname);
								int xmlprogress = dbhelper
										.getDownloadJobProgress(downloadurlname);
								// A job counts as complete only with status 4 and progress 100;
								// anything else is reset.
								if (4 != xmlstatus
										|| xmlprogress != 100) {
									loadxml.stopDownload();
									loadxml.deleteFile(1);
									loadxml.updateJob();
									xmlstatus = dbhelper
											.getDownloadJobStatus(downloadurlname);
									xmlprogress = dbhelper
											.getDownloadJobProgress(downloadurlname);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (ainfolist != null && ainfolist.size() > 0) {
								int j = 0;
								for (AudioInfo ainfo : ainfolist) {
									try {
										String downloadurlname = ainfo.getDownloadUrlName();
										int ainfostatus = dbhelper.getDownloadJobStatus(downloadurlname);
										int ainfoprogress = dbhelper.getDownloadJobProgress(downloadurlname);
										if (4 == ainfostatus
												&& ainfoprogress == 100
												) {
										} else {
											ainfo.stopDownload();
											ainfo.deleteFile(1);
											ainfo.updateJob();
											// Runs once per remaining list entry from position j,
											// each time setting this same job to status 1 and
											// progress 0.
											for (int i = j; i < ainfolist.size(); i++) {
												dbhelper.updateDownloadJobStatus(downloadurlname,1);
												dbhelper.updateDownloadJobProgress(downloadurlname, 0);
											}
											ainfostatus = dbhelper.getDownloadJobStatus(downloadurlname);
											ainfoprogress = dbhelper.getDownloadJobProgress(downloadurlname);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									j++;
								}
							}
							// Status 1 marks the class as stopped, so the next tap takes the
							// resume branch below.
							dbhelper.updateDownloadClassStatus(info.getId(),
									1);
							
						} else if (1 == classstatus) {
							// A stopped class resumes straight through the DownloadClass callback
							// without asking the server again.
							download.startDownload();
						} else {
							// Any other status, such as never downloaded, goes through the server
							// behavior and payment flow for download.
							clickDown();
						}

					}
				} catch (Exception e) {
				}
			}

		});
	}

	/**
	 * Lets the host trigger the lesson action as if btn_2 were tapped.
	 */
	public void btn2PerformClick(){
		btn_2.performClick();
	}
	
	/**
	 * Shows btn_1 and btn_2 for two entries, one of them for one entry, all three for three, and
	 * hides all for any other count. Each shown button takes its entry's name, clickable flag and
	 * a getuColor tint. A one-entry or two-entry list does not change btn_3's visibility.
	 */
	public void setData(TeacherClassInfo data) {
		this.mData = data;
		List<ClassBtnInfo> list = data.getBtnList();
		int size = list.size();
		if(size==2){
			btn_1.setVisibility(View.VISIBLE);
			btn_2.setVisibility(View.VISIBLE);
			ClassBtnInfo b0 = list.get(0);
			btn_1.setText(b0.getName());
			btn_1.setEnabled(b0.isCanClick());
			Drawable b0d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b0d.setColorFilter(Color.parseColor(b0.getuColor()), Mode.MULTIPLY);
			btn_1.setBackgroundDrawable(b0d);
			
			ClassBtnInfo b1 = list.get(1);
			btn_2.setText(b1.getName());
			btn_2.setEnabled(b1.isCanClick());
			Drawable b1d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b1d.setColorFilter(Color.parseColor(b1.getuColor()), Mode.MULTIPLY);
			btn_2.setBackgroundDrawable(b1d);
			
		}else if(size==1){
			// With one entry, showFromLeft puts it on btn_1; otherwise it goes on btn_2, and the
			// unused button stays INVISIBLE so the layout keeps its space.
			if(showFromLeft){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.INVISIBLE);
			}else{
				btn_1.setVisibility(View.INVISIBLE);
				btn_2.setVisibility(View.VISIBLE);
			}
			ClassBtnInfo b0 = list.get(0);
			Drawable b0d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b0d.setColorFilter(Color.parseColor(b0.getuColor()), Mode.MULTIPLY);
			if(showFromLeft){
				btn_1.setText(b0.getName());
				btn_1.setEnabled(b0.isCanClick());
				btn_1.setBackgroundDrawable(b0d);
			}else{
				btn_2.setText(b0.getName());
				btn_2.setEnabled(b0.isCanClick());
				btn_2.setBackgroundDrawable(b0d);
			}
		}else if(size==3){
			btn_1.setVisibility(View.VISIBLE);
			btn_2.setVisibility(View.VISIBLE);
			btn_3.setVisibility(View.VISIBLE);
			ClassBtnInfo b0 = list.get(0);
			Drawable b0d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b0d.setColorFilter(Color.parseColor(b0.getuColor()), Mode.MULTIPLY);
			
			ClassBtnInfo b1 = list.get(1);
			Drawable b1d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b1d.setColorFilter(Color.parseColor(b1.getuColor()), Mode.MULTIPLY);
			
			ClassBtnInfo b2 = list.get(2);
			Drawable b2d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			b2d.setColorFilter(Color.parseColor(b2.getuColor()), Mode.MULTIPLY);
			
			btn_1.setText(b0.getName());
			btn_1.setEnabled(b0.isCanClick());
			btn_1.setBackgroundDrawable(b0d);
			
			btn_2.setText(b1.getName());
			btn_2.setEnabled(b1.isCanClick());
			btn_2.setBackgroundDrawable(b1d);
			
			btn_3.setText(b2.getName());
			btn_3.setEnabled(b2.isCanClick());
			btn_3.setBackgroundDrawable(b2d);
			
		}else{
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.GONE);
		}
		// A disabled button always gets the fixed background, replacing the tint set above.
		if(!btn_1.isEnabled()){
			btn_1.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
		}
		if(!btn_2.isEnabled()){
			btn_2.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
		}
		if(!btn_3.isEnabled()){
			btn_3.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
		}
		// btn_3 is hidden whenever livestatus is not 1, even for a three-entry list.
		if(data.getLivestatus()!=1){
			btn_3.setVisibility(View.GONE);
		}
	}
	
	public void setShowFromLeft(boolean showFromLeft) {
		this.showFromLeft = showFromLeft;
	}
	
	public TeacherClassInfo getData() {
		return mData;
	}

	public void setOnCallback(GcClassCallback callback) {
		this.mCallback = callback;
	}

	private void getClassBehavior(String clid, String key) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassBehavior start");
		}
		MapCache map = new MapCache();
		// MapKey joins the instance key with a request number; DataType is the value the handler's
		// SearchFinished branch matches in msg.arg1.
		map.put("MapKey",mKey + "@" + 1087);
		map.put("DataType", Constant.DataType.GetClassBehavior);
		map.put("clid", clid);
		map.put("key", key);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	private void getClassPreorder(String clid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassPreorder start");
		}
		MapCache map = new MapCache();
		// Reply arrives as SearchFinished with the ClassPreorder data type.
		map.put("MapKey",mKey + "@" + 1152);
		map.put("DataType", Constant.DataType.ClassPreorder);
		map.put("clid", clid);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	/**
	 * 
	 * @param clid
	 * @param orgin
	 *            1:试听 2:下载
	 */
	private void putClassOrder(String clid, int orgin) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putClassOrder start");
		}
		MapCache map = new MapCache();
		// Reply arrives as SearchFinished with data type 1153, handled by the coin order branch.
		map.put("MapKey",mKey + "@" + 1153);
		map.put("DataType", 1153);
		map.put("clid", clid);
		map.put("origin", orgin);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	/**
	 * 用优惠券购买课程
	 * @param clid
	 * @param orgin
	 */
	public void putClassCcouponOrder(String clid, int orgin) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putClassCcouponOrder start");
		}
		MapCache map = new MapCache();
		// Reply arrives with data type 1518, handled by the coupon order branch.
		map.put("MapKey",mKey + "@" + 1518);
		map.put("DataType", 1518);
		map.put("clid", clid);
		map.put("origin", orgin);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	public DownloadClass getDownload() {
		return download;
	}

	public void setDownload(DownloadClass download) {
		this.download = download;
	}
	
	/**
	 * Uses entry 1 for the lesson action, falling back to entry 0 when the list has one entry;
	 * e.g. a one-entry list makes get(1) throw and entry 0 is used. An empty list throws from the
	 * fallback.
	 */
	public void clickLesson(){
		if (null == mData)
			return;
		clickType = payClickType.Lesson;
		TeacherClassInfo info = mData;
		ClassBtnInfo tmp = null;
		try {
			tmp = info.getBtnList().get(1);
		} catch (Exception e) {
			tmp = info.getBtnList().get(0);
		}
		
		Drawable d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
		d.setColorFilter(Color.parseColor(tmp.getdColor()), Mode.MULTIPLY);
		btn_2.setBackgroundDrawable(d);
		HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate,
				5, Integer.parseInt(info.getId()),tmp);
	}
	
	public void clickDown(){
		if (null == mData)
			return;
		clickType = payClickType.Download;
		TeacherClassInfo info = mData;
		// The download action reads entry 2, so it needs a three-entry list; it repaints btn_3 and
		// posts the same tap message as the lesson action.
		ClassBtnInfo tmp = info.getBtnList().get(2);
		Drawable d = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
		d.setColorFilter(Color.parseColor(tmp.getdColor()), Mode.MULTIPLY);
		btn_3.setBackgroundDrawable(d);
		HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate,
				5, Integer.parseInt(info.getId()),tmp);
	}

	
}
