/*
 * A list-item view for one tutoring class that shows class and teacher details and drives the
 * class's purchase, lesson-opening and download flows. setData fills the views from the data and
 * from the download status stored in DataBaseHelper, and it picks button labels and visibility.
 * Button clicks post a ListItemOperate message to the view's own Handler, which asks the server
 * through the application handler what the clicked button's key allows. Replies come back to the
 * same Handler as SearchFinished messages and lead to opening the lesson, a login or
 * point-purchase screen, a payment-type dialog, an order request or a download. The fields
 * clickType, mTmpClid and mPoint carry the current click's state across these asynchronous steps,
 * so a second click before the replies arrive overwrites them. Downloads fetch the lesson XML
 * first and then the audio files one at a time.
 */
package com.evdeto.tutorship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassBehaviorInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.teacher.GenPayDialog;
import com.evdeto.teacher.PayTypeDialog;
import com.evdeto.teacher.TutorDetailActivity;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * The Handler below is an anonymous inner class that holds a reference to this view; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class GcClassView extends LinearLayout {
	/**
	 * Log tag, used only when GenConstant.DEBUG is set.
	 */
	final static private String TAG = "GcClassView";
	
	LinearLayout ll_download;
	GenImageView giv_class_bg;
	GenImageCircleView gicv_head;
	TextView tv_class_time, tv_class_pnum, tv_download_state, tv_class_livename, tv_open_state,
	tv_knowledge_key, tv_knowledge_value, tv_detail_key, tv_detail_value, tv_teacher_name,
	tv_teacher_seniority, tv_jbhope_title, tv_edu_title, tv_group;
	SmartLevelView slv_level;
	Button btn_delete, btn_1, btn_2, btn_3;
	RelativeLayout rl_btn1, rl_btn2;
	LinearLayout ll_progress;
	ProgressBar pb_wait;
	
	/**
	 * 0 until a lesson or download click: clickLesson sets 1 and clickDown sets 2, while btn_1
	 * leaves it unchanged. The order replies and the payment-status message use it to choose
	 * between opening the lesson and starting the download.
	 */
	int clickType = 0;
	Context mContext;
	/**
	 * Class id of the last button message, set from its arg2. It is used for the preorder and
	 * order requests and for TutorDetailActivity, and it is compared with the stored clicked class
	 * id when message 119 arrives.
	 */
	String mTmpClid;
	TutorshipIndexInfo mData;
	ImagesNotifyer mImageNotifyer;
	/**
	 * Prefix of the MapKey in every request this view sends, joined with "@" and a number.
	 */
	String mKey;
	Handler mHandler;
	GcClassCallback mCallback;
	GenPayDialog mPayDialog;
	/**
	 * Point value from the last preorder reply. It is written into the order reply before that
	 * reply is passed to ToastShortAndJump.
	 */
	String mPoint;
	
	public GcClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mKey = ""+hashCode();
		mImageNotifyer = new ImagesNotifyer();
		findViews(context);
		setListener(context);
		
		
		// One Handler receives both this view's own click messages and the server replies, because
		// every request passes it under "Callback". It is created on the thread that builds the
		// view, normally the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int arg2 = msg.arg2;
                Object result = msg.obj;
                // 3: server response
                if(MessageConstant.SearchFinished == msg.what) {
                     // For server replies, arg1 carries the DataType that was put in the request
                     // map, and it selects the branch below.
                     int dataType = msg.arg1;
                     if(Constant.DataType.GetClassBehavior == dataType){
                    	 ClassBehaviorInfo info = (ClassBehaviorInfo) result;
                    	 String errCode = info.getErrCode();
                    	 // errCode "0" is success. The key of the behavior's bInfo then picks the
                    	 // action, and an unmatched key only shows a toast.
                    	 if("0".equals(errCode)){
                    		 BaseArrayInfo f = info.getbInfo();
                    		 String key = f.getKey();
                    		 // "free" and "attendy" both open the lesson viewer as role 1, waiting
                    		 // for a Refresh result. The cast needs mContext to be an Activity.
                    		 if("free".equals(key)){
                    			 Intent toClassVoice = new Intent(mContext,LessonViewPagerActivity.class);
                            	 toClassVoice.putExtra("Clid", mData.getTeacherClassInfo().getId());
                            	 toClassVoice.putExtra("AsRole", 1);
                            	 toClassVoice.setAction(Intent.ACTION_VIEW);
                            	 ((Activity) mContext).startActivityForResult(toClassVoice,
 										Constant.CommonIntent.Refresh);
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 }else if("attendy".equals(key)){
                    			 Intent toClassVoice = new Intent(mContext,LessonViewPagerActivity.class);
                            	 toClassVoice.putExtra("Clid", mData.getTeacherClassInfo().getId());
                            	 toClassVoice.setAction(Intent.ACTION_VIEW);
                            	 toClassVoice.putExtra("AsRole", 1);
                            	 ((Activity) mContext).startActivityForResult(toClassVoice,Constant.CommonIntent.Refresh);
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 }else if("attendn".equals(key)){
                    			 // "attendn" and "candownn" need payment first. The preorder reply
                    			 // opens the payment-type dialog.
                    			 getClassPreorder(mTmpClid);
                    		 }else if("oto".equals(key)){
                    			 // "oto" and "bespeak" open the tutor details for this class when
                    			 // logged in and the login screen otherwise. In both cases the
                    			 // callback is then told to refresh.
                    			 if(GenConfigure.getIsLogined(mContext)){
                    				 Intent intent = new Intent(mContext,TutorDetailActivity.class);
									 intent.putExtra("Clid",mTmpClid);
									 mContext.startActivity(intent);
   								 }else{
   									Intent intent = new Intent(mContext,LoginActivity.class);
   									mContext.startActivity(intent);
   								 }
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 }else if("bespeak".equals(key)){
                    			 if(GenConfigure.getIsLogined(mContext)){
                    				 Intent intent = new Intent(mContext,TutorDetailActivity.class);
									 intent.putExtra("Clid",mTmpClid);
									 mContext.startActivity(intent);
   								 }else{
   									Intent intent = new Intent(mContext,LoginActivity.class);
   									mContext.startActivity(intent);
   								 }
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 }else if("candownn".equals(key)){
                    			 getClassPreorder(mTmpClid); 
                    		 }else if("candowny".equals(key)){
                    			 // "candowny" means the download is already allowed, so it starts
                    			 // without an order.
                    			 startDownload();
                    		 }else{
                    			 HardWare.ToastShort(mContext,"unknown");
                    		 }
                    	 }else if("200".equals(errCode)){
                    		 if(mData.getPoint().equals("0")){
  								Intent intent = new Intent(mContext,LoginActivity.class);
  								mContext.startActivity(intent);
  							 }else{
  								Intent intent = new Intent(mContext,BuyPointActivity.class);
  								intent.putExtra("quick", "1");
  								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
  								GenConfigure.setClickClassId(mContext, mTmpClid);
  								mContext.startActivity(intent);
  							 }
                    	 }else{
                    		 // Any other errCode is handed to ToastShortAndJump together with the
                    		 // whole reply.
                    		 HardWare.ToastShortAndJump(mContext, info);
                    	 }
                     }else if(Constant.DataType.ClassPreorder == dataType){
                    	 PreorderInfo info = (PreorderInfo) result;
                    	 // Stored before the errCode check, so even a failed preorder replaces the
                    	 // point value shown later.
                    	 mPoint = info.getPoint();
                    	 String errCode = info.getErrCode();
                    	 if("0".equals(errCode)){
                    		 // The dialog gets mHandler, so the chosen payment category comes back
                    		 // to this Handler.
                    		 new PayTypeDialog(mContext, mHandler, R.style.Dialog_Fullscreen, Gravity.CENTER,info.getList()).show();
                    	 }else if("200".equals(errCode)){
                    		 if(mData.getPoint().equals("0")){
  								Intent intent = new Intent(mContext,LoginActivity.class);
  								mContext.startActivity(intent);
  							 }else{
  								Intent intent = new Intent(mContext,BuyPointActivity.class);
  								intent.putExtra("quick", "1");
  								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
  								GenConfigure.setClickClassId(mContext, mTmpClid);
  								mContext.startActivity(intent);
  							 }
                    	 }else{
                    		 HardWare.ToastShortAndJump(mContext, info);
                    	 }
                     }else if(1153 == dataType){
                    	 BaseInfo info = (BaseInfo) result;
                    	 String errCode = info.getErrCode();
                    	 if("0".equals(errCode)){
                    		 if(1 == clickType){
                    			 Intent toClassVoice = new Intent(mContext,LessonViewPagerActivity.class);
                            	 toClassVoice.putExtra("Clid", mData.getTeacherClassInfo().getId());
                            	 toClassVoice.setAction(Intent.ACTION_VIEW);
                            	 toClassVoice.putExtra("AsRole", 1);
                            	 ((Activity) mContext).startActivityForResult(toClassVoice,
											Constant.CommonIntent.Refresh);
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 } else if(2 == clickType){
                    			 startDownload();
                    		 }
                    	 }
                    	 info.setPoint(mPoint);
                    	 HardWare.ToastShortAndJump(mContext, info);
                     }else if(1518 == dataType){
                    	 BaseInfo info = (BaseInfo) result;
                    	 String errCode = info.getErrCode();
                    	 if("0".equals(errCode)){
                    		 if(1 == clickType){
                    			 Intent toClassVoice = new Intent(mContext,LessonViewPagerActivity.class);
                            	 toClassVoice.putExtra("Clid", mData.getTeacherClassInfo().getId());
                            	 toClassVoice.setAction(Intent.ACTION_VIEW);
                            	 toClassVoice.putExtra("AsRole", 1);
                            	 ((Activity) mContext).startActivityForResult(toClassVoice,Constant.CommonIntent.Refresh);
                         		if(mCallback != null){
                         			mCallback.onRefresh();
                         		}
                    		 } else if(2 == clickType){
                    			 startDownload();
                    		 }
                    		 info.setPoint(""+mPoint);
                    		 HardWare.ToastShortAndJump(mContext, info);
                    	 }
                     }
                // 20: button click event
                }else if(MessageConstant.ListItemOperate == msg.what){
                	int operateType = msg.arg1;
                	 // Operate type 5 is what btn_1, clickLesson and clickDown send. The class id
                	 // travels as an int in arg2 and is turned back into a string here; for
                	 // example, id "42" becomes 42 and then "42", while "042" would come back as
                	 // "42".
                	 if(5 == operateType){
                		 mTmpClid = ""+arg2;
                		 ClassBtnInfo info = (ClassBtnInfo) result;
                		 getClassBehavior(mTmpClid,info.getKey());
                	 }
                // 4: image loaded
                }else if(MessageConstant.ImageChanged == msg.what){
                	// obj is the image key that finished loading, and the notifier refreshes the
                	// view bound to it.
                	mImageNotifyer.UpdateView((String)msg.obj);
                // 120: payment type chosen in the pay dialog
                }else if(120 == msg.what){
					CategoryInfo info = (CategoryInfo) msg.obj;
					// The category id picks the payment route: "1" pays with points and "2" pays
					// with a coupon. A non-numeric id makes Integer.valueOf throw
					// NumberFormatException.
					switch (Integer.valueOf(info.getId())) {
					case 1:
						 // A non-empty noneMsg means this payment route cannot be used. The user
						 // sees a dialog instead of an order being placed.
						 if(Validator.isEffective(info.getNoneMsg())){
							 GenIntroDialog introDialog = new GenIntroDialog(mContext,
									 	R.style.Dialog_Fullscreen, Gravity.CENTER, null){
								@Override
								public boolean onClickFirstBtn() {
									Intent  intent= new Intent(mContext, BuyPointActivity.class);
		  							intent.putExtra("point", mData.getPoint());
		  							mContext.startActivity(intent);
									return true;
								}
								@Override
								public boolean onClickSecondBtn() {
									dismiss();
									return true;
								}
							 };
							 introDialog.show();
							 // 0 is View.VISIBLE, so the first two buttons are shown and the third
							 // is hidden.
							 introDialog.setButtonVisiable(0, 0, View.GONE);
							 introDialog.setTitleStr("提示");
							 if(Validator.isEffective(info.getNoneMsg())){
								 introDialog.setMessage(info.getNoneMsg());
							 }else{
								 introDialog.setMessage("课币不足，请去购买");
							 }
							 introDialog.setFirstText(mContext.getString(R.string.ok));
							 introDialog.setSecoundText(mContext.getString(R.string.cancel));
						}else{
							// Origin 1 marks a lesson click. Any other clickType, including 0
							// after a btn_1 click, sends origin 2.
							if(1 == clickType){
								putClassOrder(mTmpClid,1);
							}else{
								putClassOrder(mTmpClid,2);
							}
						}
						break;
					case 2:
						// The coupon route shows noneMsg as HTML with a single OK button that only
						// closes the dialog.
						if(Validator.isEffective(info.getNoneMsg())){
							GenIntroDialog introDialog = new GenIntroDialog(mContext,R.style.Dialog_Fullscreen, 
							 			Gravity.CENTER, null){
								@Override
								public boolean onClickFirstBtn() {
									dismiss();
									return true;
								}
							 };
							 introDialog.show();
							 introDialog.setButtonVisiable(0, View.GONE, View.GONE);
							 introDialog.setTitleStr(mContext.getString(R.string.scanty_ccpupons));
							 introDialog.setTitleSize(17);
							 introDialog.setMessage(Html.fromHtml(info.getNoneMsg()));
							
							 introDialog.setFirstText(mContext.getString(R.string.ok));
						}else{
							// Same origin mapping as the point order above.
							if(1 == clickType){
								putClassCcouponOrder(mTmpClid,1);
							}else{
								putClassCcouponOrder(mTmpClid,2);
							}
						}
						break;

					default:
						break;
					}									
				// 119: payment status changed
				}else if(119 == msg.what) {
					// After a payment change, only the item whose mTmpClid matches the stored
					// clicked class id repeats its lesson or download click, so other items ignore
					// the message.
					String clid = GenConfigure.getClickClassId(mContext);
					if(clid.equals(mTmpClid)){
						if(1 == clickType){
							clickLesson();
						}else if(2 == clickType){
							clickDown();
						}
					}
				}
					// Each handled message registers this Handler with HardWare again under the
					// view's hashCode.
					HardWare.getInstance(mContext).RegisterHandler(mHandler,hashCode());
			}
			
		};
	}
	
	private void findViews(Context context){
		// attachToRoot is true, so the layout's children become children of this LinearLayout, and
		// every id looked up below must exist in that layout.
		View view = LayoutInflater.from(context).inflate(R.layout.tutorship_home_list_item, this,true);
		tv_class_time = (TextView)view.findViewById(R.id.tv_class_time);
		tv_class_pnum = (TextView)view.findViewById(R.id.tv_class_pnum);
		tv_class_livename = (TextView)view.findViewById(R.id.tv_class_livename);
		giv_class_bg = (GenImageView)view.findViewById(R.id.giv_class_bg);
		gicv_head = (GenImageCircleView)view.findViewById(R.id.gicv_head);
		
		ll_download = (LinearLayout)view.findViewById(R.id.ll_download);
		tv_download_state = (TextView)view.findViewById(R.id.tv_download_state);
		tv_open_state = (TextView)view.findViewById(R.id.tv_open_state);
		btn_delete = (Button)view.findViewById(R.id.btn_delete);

		tv_knowledge_key = (TextView)view.findViewById(R.id.tv_knowledge_key);
		tv_knowledge_value = (TextView)view.findViewById(R.id.tv_knowledge_value);
		tv_detail_key = (TextView)view.findViewById(R.id.tv_detail_key);
		tv_detail_value = (TextView)view.findViewById(R.id.tv_detail_value);
		tv_teacher_name = (TextView)view.findViewById(R.id.tv_teacher_name);
		tv_teacher_seniority = (TextView)view.findViewById(R.id.tv_teacher_seniority);
		slv_level = (SmartLevelView)view.findViewById(R.id.slv_level);
		tv_jbhope_title = (TextView)view.findViewById(R.id.tv_jbhope_title);
		tv_edu_title = (TextView)view.findViewById(R.id.tv_edu_title);
		tv_group = (TextView)view.findViewById(R.id.tv_group);
		
		rl_btn1 = (RelativeLayout)view.findViewById(R.id.rl_btn1);
		rl_btn2 = (RelativeLayout)view.findViewById(R.id.rl_btn2);
		ll_progress = (LinearLayout)view.findViewById(R.id.ll_progress);
		btn_1 = (Button)view.findViewById(R.id.btn_1);
		btn_2 = (Button)view.findViewById(R.id.btn_2);
		btn_3 = (Button)view.findViewById(R.id.btn_3);
		pb_wait = (ProgressBar)view.findViewById(R.id.pb_wait);
	}
	
	private void setListener(Context context){
		// Deletes the downloaded files after a confirmation. setData enables this row only in the
		// downloaded state.
		ll_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GenIntroDialog introDialog = new GenIntroDialog(mContext,
			 	R.style.Dialog_Fullscreen, Gravity.CENTER, null){
				@Override
				public boolean onClickFirstBtn() {
					// Deletes the lesson XML and every audio file. It returns false when there is
					// no class info and true after deleting.
					boolean flag = false ;
					TeacherClassInfo info = mData.getTeacherClassInfo();
					if(info == null){
						return false;
					}else{
						XmlLoadInfo xmlinfo = info.getVectorXml();
						// getVectorXml is assumed to be non-null here.
						xmlinfo.deleteFile();
						List<AudioInfo> audioinfoList = info.getAudioList();
						
						if(audioinfoList != null && audioinfoList.size() > 0){
							for(AudioInfo audio : audioinfoList){
								audio.deleteFile();
							}
						}
						HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.delete) + 
								HardWare.getString(mContext, R.string.seccess));
						flag = true;
					}
					return flag;
					
					
				}
				@Override
				public boolean onClickSecondBtn() {
					return true;
				}
					 };
					 introDialog.show();
					 introDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					 introDialog.setMessage(HardWare.getString(mContext, R.string.delete_commit));
					 introDialog.setButtonVisiable(0, 0, View.GONE);
					 introDialog.setFirstText(HardWare.getString(mContext, R.string.sure));
					 introDialog.setSecoundText(HardWare.getString(mContext, R.string.cancel)); 
			}
		});
		
		// btn_1 always uses the first server button. It tints the background with dColor, where
		// setData used uColor, and it sends the same message 5 as the other buttons, carrying the
		// class id and button info.
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mData){
					TeacherClassInfo info = mData.getTeacherClassInfo();

					ClassBtnInfo m = info.getBtnList().get(0);
					Drawable shape = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
					shape.setColorFilter(Color.parseColor(m.getdColor()), PorterDuff.Mode.MULTIPLY);
					btn_1.setBackgroundDrawable(shape);
					// Integer.parseInt throws NumberFormatException when the class id is not
					// numeric.
					HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, 5, Integer.parseInt(info.getId()), m);
				}
			}
		});
		
		// btn_2 goes through clickLesson, so it sets clickType 1 before the server check.
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLesson();
			}
		});
		
		// btn_3 toggles the download. A completed class only clears the loading flag, a running
		// one (status 3) is stopped, and any other state goes through clickDown and the server
		// check before startDownload.
		btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mData){
					try {
						TeacherClassInfo info = mData.getTeacherClassInfo();
						DataBaseHelper dbhelper;
						dbhelper = DataBaseHelper.getInstance(mContext);
						if(info != null){
							int classstatus = 0;
							int classprogress = 0;
							// If reading the status fails, status and progress stay 0, and the
							// click falls through to clickDown.
							try {
								classstatus = dbhelper.getDownloadClassStatus(info.getId());
								classprogress = dbhelper.getDownloadClassProgress(info.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(GenConstant.DEBUG){
								Log.d(TAG, "classstatus : "+classstatus +" classprogress : "+classprogress);
							}
							
							XmlLoadInfo xml = info.getVectorXml();
							List<AudioInfo> audioList = info.getAudioList();
							// A class counts as complete only with status 4 and progress 100.
							// Status 4 with less progress takes the clickDown path.
							if(4 == classstatus && classprogress == 100) {
								dbhelper.updateDownloadClassIsLoading(info.getId(), false);
							}else if (3 == classstatus) {
								// download running: stop it and reset unfinished jobs
								dbhelper.updateDownloadClassIsLoading(info.getId(), false);
								try {
									// The XML job is stopped and reset only when it is not
									// complete, meaning it is not both status 4 and progress 100.
									String name = xml.getDownloadUrlName();
									int xmlstatus = dbhelper.getDownloadJobStatus(name);
									int xmlprogress = dbhelper.getDownloadJobProgress(name);
									if(4 != xmlstatus
											|| xmlprogress != 100){
										xml.stopDownload();
										xml.deleteFile(1);
										xml.updateJob();
										dbhelper.getDownloadJobStatus(name);
										dbhelper.getDownloadJobProgress(name);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Audio jobs that are already complete are kept, and each
								// unfinished one is stopped, its file deleted and its job reset to
								// status 1 with progress 0.
								if(audioList != null && audioList.size() > 0){
									int i = 0;
									for(AudioInfo ainfo : audioList){
										try {
											String name = ainfo.getDownloadUrlName();
											int ainfostatus = dbhelper.getDownloadJobStatus(name);
											int ainfoprogress = dbhelper.getDownloadJobProgress(name);
											if(4 == ainfostatus
													&& ainfoprogress == 100){
												continue;
											}else{
												ainfo.stopDownload();
												ainfo.deleteFile(1);
												ainfo.updateJob();
												for(int n = i; n < audioList.size(); n++){
													dbhelper.updateDownloadJobStatus(name, 1);
													dbhelper.updateDownloadJobProgress(name, 0);
												}
												dbhelper.getDownloadJobStatus(name);
												dbhelper.getDownloadJobProgress(name);
											}
											
											} catch (Exception e) {
											e.printStackTrace();
										}	
									}
									i++;
								}
							}else{
								clickDown();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure outside the inner try blocks shows the download-failed
						// toast.
						HardWare.ToastShort(mContext, R.string.lesson_download_fail);
					}
					
				}
			}
		});
	}
	
	// downloads the audio files one after another, continuing on each finish
	private void downloadAudio(final List<AudioInfo> audioList,final String clid){
		// Each call scans the list from the start, skips entries with status 4, and resets and
		// starts the first other entry, then stops. That entry's finish listener calls this method
		// again, which resumes the scan. Example with statuses 4, 0, 0: the first call starts item
		// 2. If item 2 is then recorded as 4, the next call starts item 3. When all three are 4,
		// the last skip clears the loading flag.
		DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
		if(audioList != null && audioList.size() > 0){
			int i = 0;
			for(final AudioInfo ainfo : audioList){
				i++;
				String name = ainfo.getDownloadUrlName();
				int ainfostatus = dbhelper.getDownloadJobStatus(name);
				int ainfoprogress = dbhelper.getDownloadJobProgress(name);
				
				// Only the status is checked here, not the progress, unlike the checks in the
				// click handlers.
				if(4 == ainfostatus){
					if(i == audioList.size()){
						dbhelper.updateDownloadClassIsLoading(clid, false);
					}
					continue;
				}else{	
					try {
						// The class is marked as loading before its unfinished audio is restarted.
						dbhelper.updateDownloadClassIsLoading(clid, true);
						
						ainfo.stopDownload();
						ainfo.deleteFile(1);
						ainfo.updateJob();
						for(int n = i; n < audioList.size(); n++){
							dbhelper.updateDownloadJobStatus(name, 1);
							dbhelper.updateDownloadJobProgress(name, 0);
						}
						dbhelper.getDownloadJobStatus(name);
						dbhelper.getDownloadJobProgress(name);
						
						} catch (Exception e) {
						e.printStackTrace();
					}	
					// An entry without an origin URL only gets a toast. The loop moves on to the
					// next entry; on the last one the loading flag is cleared.
					if(Validator.isEffective(ainfo.getOriUrl())){
						ainfo.setDownloadListener(new DownloadListener() {
							@Override
							public void FileSizeUpdate(String url) {
								
							}
							@Override
							public void DownLoadUpdate(String url) {
								
							}
							@Override
							public void DownLoadFinish(String url) {
								downloadAudio(audioList,clid);
							}
							@Override
							public void DownLoadException(String url) {
								// A failed audio download only shows a toast. The chain stops
								// there and the loading flag is left as it was set.
								HardWare.ToastShort(mContext, R.string.lesson_download_fail);
							}
						});
						// Only one audio file downloads at a time, because break leaves the loop
						// right after the start.
						ainfo.startDownload(true);
						break;
					}else{
						HardWare.ToastLong(mContext, R.string.lesson_download_fail);
						if(i == audioList.size()){
							dbhelper.updateDownloadClassIsLoading(clid, false);
						}
					}
				}
			}
		}else{
			// A null or empty audio list clears the loading flag at once.
			dbhelper.updateDownloadClassIsLoading(clid, false);
		}
		
	}
	
	
	/**
	 * data must be non-null. The class info's knowledge and detail are also read without null
	 * checks.
	 */
	public void setData(final TutorshipIndexInfo data){
		mData = data;
		TeacherClassInfo info = data.getTeacherClassInfo();
		
		if(info != null){
			ImageAble image = info.getBgurl();
			// The image loads asynchronously and reports through mHandler as ImageChanged. The
			// placeholder shows until then.
			mImageNotifyer.loadShowImage(mHandler, image, giv_class_bg, R.drawable.bg_huanchongtu);

			tv_class_livename.setText(info.getLivename());
			tv_class_pnum.setText(info.getPnum());
			
			tv_knowledge_key.setText(info.getKnowledge().getName() + " : ");
			tv_knowledge_value.setText(info.getKnowledge().getValue());
			
			tv_detail_key.setText(info.getDetail().getName() + " : ");
			tv_detail_value.setText(info.getDetail().getValue());
			
			tv_group.setText(info.getGroup());
			
			ClassTimeInfo timeInfo = info.getTimeInfo();
			if(timeInfo != null){
				// The time text gets a " | " separator and is cleared when there is no time info,
				// so a reused view does not keep an old value.
				tv_class_time.setText(timeInfo.getShow() + " | ");
			}else{
				tv_class_time.setText("");
			}
			
			List<ClassBtnInfo> btnInfoList = info.getBtnList();
			// The server button list drives the layout. 3 fills all buttons, 2 fills btn_1 and
			// btn_2, and 1 puts the single button on btn_2 with btn_1 INVISIBLE so its space
			// stays. Any other count hides btn_1 and btn_2. btn_3 gets its label later from the
			// download status.
			int btnCount = btnInfoList.size();
			if(3 == btnCount){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.VISIBLE);
				
				ClassBtnInfo m1 = btnInfoList.get(0);
				btn_1.setText(m1.getName());
				btn_1.setEnabled(m1.isCanClick());
				Drawable shape1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				// Color.parseColor throws IllegalArgumentException for a malformed color string.
				// MULTIPLY tints the shared rounded shape with the button's color.
				shape1.setColorFilter(Color.parseColor(m1.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_1.setBackgroundDrawable(shape1);
				
				ClassBtnInfo m2 = btnInfoList.get(1);
				btn_2.setText(m2.getName());
				btn_2.setEnabled(m2.isCanClick());
				Drawable shape2 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				shape2.setColorFilter(Color.parseColor(m2.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(shape2);
				
				
				ClassBtnInfo m3 = btnInfoList.get(2);
				btn_3.setEnabled(m3.isCanClick());
				Drawable shape3 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				shape3.setColorFilter(Color.parseColor(m3.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_3.setBackgroundDrawable(shape3);
			}else if(2 == btnCount){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				
				ClassBtnInfo m1 = btnInfoList.get(0);
				btn_1.setText(m1.getName());
				btn_1.setEnabled(m1.isCanClick());
				Drawable shape1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				shape1.setColorFilter(Color.parseColor(m1.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_1.setBackgroundDrawable(shape1);
				
				ClassBtnInfo m2 = btnInfoList.get(1);
				btn_2.setText(m2.getName());
				btn_2.setEnabled(m2.isCanClick());
				Drawable shape2 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				shape2.setColorFilter(Color.parseColor(m2.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(shape2);
			}else if(1 == btnCount){
				btn_1.setVisibility(View.INVISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				
				ClassBtnInfo m1 = btnInfoList.get(0);
				btn_2.setText(m1.getName());
				btn_2.setEnabled(m1.isCanClick());
				Drawable shape1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				shape1.setColorFilter(Color.parseColor(m1.getuColor()), PorterDuff.Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(shape1);
			}else{
				btn_1.setVisibility(View.GONE);
				btn_2.setVisibility(View.GONE);
			}
			// A disabled button loses its tint and gets a fixed background instead. This covers
			// every count, because the enabled state stays from earlier data when a button is not
			// filled.
			if (!btn_1.isEnabled()) {
				btn_1.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if (!btn_2.isEnabled()) {
				btn_2.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if (!btn_3.isEnabled()) {
				btn_3.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
		}
		
		// The head image comes from the teacher's user info when present, and from the teacher
		// index itself otherwise.
		TeacherIndexInfo teacherIndex = data.getTeacherInfo();
		if(teacherIndex != null){
			UserInfo teacher = teacherIndex.getUserInfo();
			
			tv_teacher_seniority.setText(teacherIndex.getSeniority());
			tv_jbhope_title.setText(teacherIndex.getTitle());
			tv_edu_title.setText(teacherIndex.getTtitle());
			if(teacher != null){
				mImageNotifyer.loadShowImage(mHandler, teacher, gicv_head, R.drawable.bg_yuanhuanchongtu);

				tv_teacher_name.setText(teacher.getNickName());
				slv_level.setScore(teacher.getLevel());
			}else{
				mImageNotifyer.loadShowImage(mHandler, teacherIndex, gicv_head, R.drawable.bg_yuanhuanchongtu);
			}
		}
		
		if(info != null){
			try {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
				// The progress bar shows the stored class progress even when the progress row is
				// hidden.
				int progress =  dbhelper.getDownloadClassProgress(info.getId());
				pb_wait.setProgress(progress);
				int classstatus = dbhelper.getDownloadClassStatus(info.getId());
				
				XmlLoadInfo xml = info.getVectorXml();
				List<AudioInfo> audioList = info.getAudioList();
				if(xml.isDownloadFinish()){
					for(AudioInfo m: audioList){
						if(!m.isDownloadFinish()){
						}
					}
				}
				// The class download status drives the item. 4 shows the downloaded state and the
				// delete button, 3 shows pause with progress, 1 shows continue, and any other
				// value shows start. 11 (a failed download) shows the start state with the
				// download-again text.
				if(4 == classstatus){
					btn_3.setText(HardWare.getString(mContext, R.string.download_complete));
					tv_download_state.setText(HardWare.getString(mContext, R.string.downloaded));
					btn_delete.setVisibility(View.VISIBLE);
					rl_btn1.setVisibility(View.GONE);
					rl_btn2.setVisibility(View.VISIBLE);
					btn_3.setVisibility(View.GONE);
					ll_progress.setVisibility(View.GONE);
				}else if(3 == classstatus){
					btn_3.setText(HardWare.getString(mContext, R.string.pause));
					tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
					btn_delete.setVisibility(View.GONE);
					rl_btn1.setVisibility(View.GONE);
					rl_btn2.setVisibility(View.GONE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
				}else if(11 == classstatus){
					btn_3.setText(HardWare.getString(mContext, R.string.download_again));
					tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
					btn_delete.setVisibility(View.GONE);
					rl_btn1.setVisibility(View.VISIBLE);
					rl_btn2.setVisibility(View.VISIBLE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.GONE);
				}else if(1 == classstatus){
					btn_3.setText(HardWare.getString(mContext, R.string.continue1));
					tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
					btn_delete.setVisibility(View.GONE);
					rl_btn1.setVisibility(View.GONE);
					rl_btn2.setVisibility(View.GONE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
				}else{
					btn_3.setText(HardWare.getString(mContext, R.string.start_downloading));
					tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
					btn_delete.setVisibility(View.GONE);
					rl_btn1.setVisibility(View.VISIBLE);
					rl_btn2.setVisibility(View.VISIBLE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.GONE);
				}
				
				// Only "1" and "0" change the listen label. Any other value leaves the previous
				// text.
				if("1".equals(data.getIshear())){
					tv_open_state.setText(HardWare.getString(mContext, R.string.listened));
				}else if("0".equals(data.getIshear())){
					tv_open_state.setText(HardWare.getString(mContext, R.string.no_listened));
				}
				// The delete row is clickable only when the delete button shows, which means
				// status 4.
				if(btn_delete.getVisibility() == View.VISIBLE){
					ll_download.setEnabled(true);
				}else{
					ll_download.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Whatever the download state, btn_3 is hidden unless livestatus is 1.
			if(info.getLivestatus() != 1){
				btn_3.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	/**
	 * The callback's onRefresh runs after the lesson, tutor-detail or login screen is opened.
	 */
	public void setOnCallback(GcClassCallback callback){
		mCallback = callback;
	}
	
	/**
	 * The request goes to the application handler as RequireData. The reply returns to mHandler as
	 * SearchFinished with arg1 set to GetClassBehavior.
	 */
	private void getClassBehavior(String clid,String key){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getClassBehavior start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1087);
		mapArgs.put("DataType", Constant.DataType.GetClassBehavior);
		mapArgs.put("clid", clid);
		mapArgs.put("key", key);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The reply returns with arg1 set to ClassPreorder and opens the payment-type dialog on
	 * success.
	 */
	private void getClassPreorder(String clid){
		if(GenConstant.DEBUG){
			Log.d(TAG, "getClassPreorder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1152);
		mapArgs.put("DataType", Constant.DataType.ClassPreorder);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * orgin is 1 for a lesson click and 2 otherwise. The reply returns with arg1 1153.
	 */
	private void putClassOrder(String clid, int orgin){
		if(GenConstant.DEBUG){
			Log.e("jb", "putClassOrder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1153);
		mapArgs.put("DataType", 1153);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Coupon version of putClassOrder. The reply returns with arg1 1518.
	 */
	public void putClassCcouponOrder(String clid, int orgin) {
		if(GenConstant.DEBUG){
			Log.d(TAG, "putClassCcouponOrder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1518);
		mapArgs.put("DataType", 1518);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback",mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);		
	}
	
	/**
	 * The class info's attend and download messages are set to fixed paid texts, and then the
	 * download state decides the step. A complete class only clears the loading flag, a running
	 * one is stopped and its unfinished jobs are reset, and anything else starts the chain.
	 */
	private void startDownload(){
		if(null != mData){
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
			final TeacherClassInfo info = mData.getTeacherClassInfo();
			try {
				if(info != null){
					info.setAttend_msg("听课：已支付");
					info.setDown_msg("下载：已支付");
					int classstatus = 0;
					int classprogress = 0;
					try {
						classstatus = dbhelper.getDownloadClassStatus(info.getId());
						classprogress = dbhelper.getDownloadClassProgress(info.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					XmlLoadInfo xml = info.getVectorXml();
					final List<AudioInfo> audioList = info.getAudioList();
					// Complete again means status 4 and progress 100.
					if(4 == classstatus && classprogress == 100) {
						dbhelper.updateDownloadClassIsLoading(info.getId(), false);
					}else if (3 == classstatus) {
						try {
							dbhelper.updateDownloadClassIsLoading(info.getId(), false);

							String name = xml.getDownloadUrlName();
							int xmlstatus = dbhelper.getDownloadJobStatus(name);
							int xmlprogress = dbhelper.getDownloadJobProgress(name);
							if(4 != xmlstatus
									|| xmlprogress != 100){
								xml.stopDownload();
								xml.deleteFile(1);
								xml.updateJob();
								dbhelper.getDownloadJobStatus(name);
								dbhelper.getDownloadJobProgress(name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Audio jobs that are complete are kept, and unfinished ones are stopped,
						// their files deleted and their jobs reset.
						if(audioList != null && audioList.size() > 0){
							int i = 0;
							for(AudioInfo ainfo : audioList){
								try {
									String name = ainfo.getDownloadUrlName();
									int ainfostatus = dbhelper.getDownloadJobStatus(name);
									int ainfoprogress = dbhelper.getDownloadJobProgress(name);
									if(4 == ainfostatus
											&& ainfoprogress == 100){
										continue;
									}else{
										ainfo.stopDownload();
										ainfo.deleteFile(1);
										ainfo.updateJob();
										for(int n = i; n < audioList.size(); n++){
											dbhelper.updateDownloadJobStatus(name, 1);
											dbhelper.updateDownloadJobProgress(name, 0);
										}
										dbhelper.getDownloadJobStatus(name);
										dbhelper.getDownloadJobProgress(name);
									}
									
									} catch (Exception e) {
									e.printStackTrace();
								}	
							}
							i++;
						}
					}else{
						// download the lesson xml first, then the audio files
						dbhelper.updateDownloadClassIsLoading(info.getId(), true);
						
						// When the XML is already complete, the audio chain starts at once.
						// Otherwise the XML job is reset, downloaded again, and its completion
						// listener starts the audio chain.
						String name = xml.getDownloadUrlName();
						int xmlstatus = dbhelper.getDownloadJobStatus(name);
						int xmlprogress = dbhelper.getDownloadJobProgress(name);
						if(4 == xmlstatus
								&& xmlprogress == 100){
							downloadAudio(audioList,info.getId());
						}else{
							try {
								xml.stopDownload();
								xml.deleteFile(1);
								xml.updateJob();
								dbhelper.getDownloadJobStatus(name);
								dbhelper.getDownloadJobProgress(name);
							} catch (Exception e) {
								e.printStackTrace();
							}	
							// Without an origin URL nothing is started and only a toast is shown.
							// The loading flag set above stays true.
							if(Validator.isEffective(xml.getOriUrl())){
								xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {
									@Override
									public void onLoadFinished(XmlLoadInfo xml) {
										downloadAudio(audioList,info.getId());
									}
									@Override
									public void onLoadFailure(XmlLoadInfo xml) {
										// An XML failure shows a toast and never starts the audio
										// downloads.
										HardWare.ToastShort(mContext, R.string.lesson_download_fail);
									}
								});
								xml.startDownload(true);
							}else{
								HardWare.ToastLong(mContext, R.string.lesson_download_fail);
							}
						}
						
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Prefers the second server button and falls back to the first when only one exists. For
	 * example, a one-element list makes get(1) throw IndexOutOfBoundsException, and the catch uses
	 * get(0). This matches setData, which shows a single button on btn_2.
	 */
	public void clickLesson(){
		if(null != mData){
			clickType = 1;
			TeacherClassInfo info = mData.getTeacherClassInfo();
			ClassBtnInfo m = null;
			try {
				m = info.getBtnList().get(1);
			} catch (Exception e) {
				m = info.getBtnList().get(0);
			}
				
			Drawable shape = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			shape.setColorFilter(Color.parseColor(m.getdColor()), PorterDuff.Mode.MULTIPLY);
			btn_2.setBackgroundDrawable(shape);
			HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, 5, Integer.parseInt(info.getId()), m);
		}
	}
	
	/**
	 * Uses the third server button, so the list must have three entries, or get(2) throws. It
	 * tints btn_3 and sends the same message 5 as the other clicks, with clickType 2 marking a
	 * download.
	 */
	public void clickDown(){
		if(null != mData){
			clickType = 2;
			TeacherClassInfo info = mData.getTeacherClassInfo();

			ClassBtnInfo m = info.getBtnList().get(2);
			Drawable shape = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
			shape.setColorFilter(Color.parseColor(m.getdColor()), PorterDuff.Mode.MULTIPLY);
			btn_3.setBackgroundDrawable(shape);
			HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, 5, Integer.parseInt(info.getId()), m);
		}
	}

}
