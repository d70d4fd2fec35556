/*
 * A list-row view for one class: it fills text, images and up to three action buttons from a
 * TeacherClassInfo, and it drives each tap through its own Handler. A tap posts a ListItemOperate
 * message to mHandler. That message becomes a request, tagged mKey@type, to the application
 * handler, and the reply comes back to mHandler. Depending on the returned key and error code, the
 * reply opens the lesson viewer, login, point purchase, tutor detail or a pay dialog, or starts
 * the offline download. Download state is read from and written to DataBaseHelper by class id and
 * file URL. The fields clickType and mTmpClid are set by taps and read later when replies arrive,
 * so setData must run before any click does anything.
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
import android.widget.ImageView;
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
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.teacher.PaperStudentListActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageView;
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

/**
 * Inflates its row layout into itself, so it can be declared in XML through the two-argument
 * constructor and then filled by setData.
 */
public class GcClassSimpleView extends LinearLayout {
	
	private final static String TAG = "GcClassSimpleView";
	Context mContext;
	/**
	 * String form of this view's identity hash. Every request prefixes it to its MapKey, for
	 * example "12345@1087", so that each row's replies are keyed separately.
	 */
	String mKey;
	/**
	 * Loads the row's images. The loads are given mHandler, and an ImageChanged message refreshes
	 * the target view through UpdateView.
	 */
	ImagesNotifyer mImageNotifyer;
	/**
	 * Single handler for this row's click messages, the request replies (it is passed as
	 * "Callback"), the pay dialog and the image loads.
	 */
	Handler mHandler;
	
	GenPayDialog mPayDialog;
	/**
	 * Told onRefresh after the lesson viewer or tutor detail is opened from a reply.
	 */
	GcClassCallback mCallback;
	/**
	 * Row data from the last setData call; null until then, and every click path does nothing
	 * while it is null.
	 */
	TeacherClassInfo mData;
	
	Button btn_1;
	Button btn_2;
	Button btn_3;
	GenImageView giv_classtype;
	GenImageView giv_state;
	TextView tv_group;
	TextView tv_oto;
	TextView tv_date;
	TextView tv_pnum;
	TextView tv_income;
	
	TextView tv_knowledge_key;
	TextView tv_knowledge_value;
	
	TextView tv_detail_key;
	TextView tv_detail_value;
	ProgressBar pb_wait;
	
	LinearLayout ll_progress;
	
	RelativeLayout rl_btn1;
	RelativeLayout rl_btn2;
	
	private View line_class_top;
	private View line_class_bottom;
	private LinearLayout lL_buttons;
	/**
	 * Class id of the last tapped row as a string. Follow-up requests use it, and message 119
	 * compares it against the stored clicked class id.
	 */
	String mTmpClid;
	/**
	 * Row variant from setData; only the value 68 makes the participant count open the student
	 * list.
	 */
	int mType;
	private ClickCallBack mClickCallBack;
	
	/**
	 * findViews must run before setListener because the listeners capture the button fields. The
	 * listeners read mHandler only when tapped, and it is assigned before this constructor
	 * returns.
	 */
	public GcClassSimpleView(Context context, AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        // Concatenation with an empty string turns the int hash into the request-key prefix.
        mKey = hashCode() + "";
        mImageNotifyer = new ImagesNotifyer();
        findViews(context);
        setListener(context);
        // Created without an explicit Looper, so it handles messages on the thread that constructs
        // this view.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For ListItemOperate messages arg2 carries the numeric class id that clickLesson,
                // clickDown and btn_1 pass.
                int key = msg.arg2;
                Object result = msg.obj;
                // Request replies: arg1 is compared against the same numbers the request methods
                // put in MapKey. Those are 1087 for behavior, 1152 for preorder, 1153 for order
                // and 1518 for coupon order.
                if (MessageConstant.SearchFinished == msg.what) {
                	int type = msg.arg1;
                	if (1087 == type) {
                		ClassBehaviorInfo bInfo = (ClassBehaviorInfo)result;
                        // Error code "0" means the returned key chooses the action, and "200"
                        // sends the user to login or a point purchase. Any other code is handed to
                        // ToastShortAndJump.
                        if ("0".equals(bInfo.getErrCode())) {
                        	BaseArrayInfo info = bInfo.getbInfo();
                        	// "free" and "attendy" both open the lesson viewer for this class with
                        	// AsRole 1, expecting the Refresh result.
                        	if ("free".equals(info.getKey())) {
                        		Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
                				intent.putExtra("Clid", mData.getId());
                				intent.setAction(Intent.ACTION_VIEW);
                				intent.putExtra("AsRole", 1);
                				((Activity)mContext).startActivityForResult(intent, Constant.CommonIntent.Refresh);
                        		if(mCallback != null){
                            		mCallback.onRefresh();
                            	}
                        	}else if ("attendy".equals(info.getKey())) {
                        		Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
            					intent.putExtra("Clid", mData.getId());
            					intent.setAction(Intent.ACTION_VIEW);
            					intent.putExtra("AsRole", 1);
            					((Activity)mContext).startActivityForResult(intent, Constant.CommonIntent.Refresh);
            					if(mCallback != null){
                            		mCallback.onRefresh();
                            	}
                        	}else if ("attendn".equals(info.getKey())) {
                        		// "attendn" (and "candownn" below) means payment is needed, so a
                        		// preorder is requested; its reply opens the pay-type dialog.
                        		getClassPreorder(mTmpClid);
                        	}else if ("oto".equals(info.getKey())) {
                        		// "oto" and "bespeak" open tutor detail with the class point and
                        		// id when logged in, otherwise login; mCallback is refreshed
                        		// either way.
                        		if (GenConfigure.getIsLogined(mContext)) {
        							Intent intent = new Intent(mContext,TutorDetailActivity.class);
        							intent.putExtra("point", mData.getPoint());
        							intent.putExtra("Clid", mTmpClid);
    								mContext.startActivity(intent);
    						    }else{
    			    				Intent intent = new Intent(mContext,LoginActivity.class);
    							    mContext.startActivity(intent);
    			    			}
    							if(mCallback != null){
                            		mCallback.onRefresh();
                            	}
                        	}else if ("bespeak".equals(info.getKey())) {
                        		if (GenConfigure.getIsLogined(mContext)) {
        							Intent intent = new Intent(mContext,TutorDetailActivity.class);
        							intent.putExtra("point", mData.getPoint());
        							intent.putExtra("Clid", mTmpClid);
    								mContext.startActivity(intent);      
    						    }else{
    			    				Intent intent = new Intent(mContext,LoginActivity.class);
    							    mContext.startActivity(intent);         
    			    			}
    							if(mCallback != null){
                            		mCallback.onRefresh();
                            	}
                        	}else if ("candownn".equals(info.getKey())) {
                        		getClassPreorder(mTmpClid);
                        	}else if ("candowny".equals(info.getKey())) {
                        		// "candowny" needs no payment step, so the download starts at
                        		// once.
                        		startDownload();
                        	}else {
                        		HardWare.ToastShort(mContext, "unknown");
                        	}
                        }else if ("200".equals(bInfo.getErrCode())) {
                        	// A point value of "0" sends the user to login. Otherwise a quick
                        	// point purchase is opened, and the clicked class id is saved first so
                        	// that message 119 can match it later. For example, tapping class 42
                        	// saves "42"; if 119 arrives while mTmpClid is still "42", the pending
                        	// click is replayed.
                        	if (mData.getPoint().equals("0")) {
                				Intent intent = new Intent(mContext,LoginActivity.class);
                				mContext.startActivity(intent);
                			} else {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("quick", "1");
								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
								GenConfigure.setClickClassId(mContext, mTmpClid);
								mContext.startActivity(intent);
                			}
						}else {
						HardWare.ToastShortAndJump(mContext, bInfo);
						}
					}else if (1152 == type) {
						PreorderInfo prInfo = (PreorderInfo)result;
	    				// Saved from the preorder reply so that the later order reply can report
	    				// this point value through setPoint.
	    				mPoint = DataConverter.parseInt(prInfo.getPoint(), 1);
						if ("0".equals(prInfo.getErrCode())) {
							// The dialog gets mHandler as its target, so anything it posts back is
							// handled in this same handleMessage.
							PayTypeDialog dialog = new PayTypeDialog(mContext,mHandler,
									R.style.Dialog_Fullscreen, Gravity.CENTER, prInfo.getList());
	    					dialog.show();
	    				}else if ("200".equals(prInfo.getErrCode())) {
	    					if (mData.getPoint().equals("0")) {
		        				Intent intent = new Intent(mContext,LoginActivity.class);
		        				mContext.startActivity(intent);
		        			}else {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("quick", "1");
								intent.putExtra("point", DataConverter.parseDouble(mData.getPoint()));
								GenConfigure.setClickClassId(mContext, mTmpClid);
								mContext.startActivity(intent);
	        				}
	    				}else{
	    					HardWare.ToastShortAndJump(mContext,prInfo);
	    				}
					}else if (1153 == type) {
						// The order (1153) and coupon-order (1518) replies are handled the same
						// way. On success, clickType 1 opens the lesson and clickType 2 starts the
						// download. In every case the reply's point is overwritten with mPoint
						// before ToastShortAndJump.
						BaseInfo bInfo = (BaseInfo)result;
						if ("0".equals(bInfo.getErrCode())) {
							if(1 == clickType) 
							{
								Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity)mContext).startActivityForResult(intent, Constant.CommonIntent.Refresh);
								if(mCallback != null){
		                    		mCallback.onRefresh();
		                    	}
							}
							else if (2 == clickType) {
								startDownload();
							}
						} 
						bInfo.setPoint(mPoint + "");
						HardWare.ToastShortAndJump(mContext,bInfo);
					}else if (1518 == type) {
						BaseInfo bInfo = (BaseInfo)result;
						if ("0".equals(bInfo.getErrCode())) {
							if(1 == clickType) 
							{
								Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
								intent.putExtra("Clid", mData.getId());
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("AsRole", 1);
								((Activity)mContext).startActivityForResult(intent, Constant.CommonIntent.Refresh);
								if(mCallback != null){
		                    		mCallback.onRefresh();
		                    	}
							}
							else if (2 == clickType) {
								startDownload();
							}
						} 
						bInfo.setPoint(mPoint + "");
						HardWare.ToastShortAndJump(mContext,bInfo);
					}
                }else if (MessageConstant.ImageChanged == msg.what) {
                	// The message object is the key the image loader uses to find the view to
                	// refresh.
                	mImageNotifyer.UpdateView((String)msg.obj);
                }else if (120 == msg.what) {
					// CategoryInfo id 1 leads to a regular order and id 2 to a coupon order; any
					// other id does nothing. A non-empty NoneMsg shows a dialog instead of
					// ordering. Integer.valueOf throws if the id is not numeric.
					CategoryInfo info = (CategoryInfo)msg.obj;
					switch (Integer.valueOf(info.getId())) {
					case 1:
						if (Validator.isEffective(info.getNoneMsg())) {
							// The first button opens point purchase with the class point, and the
							// second only dismisses.
							GenIntroDialog deleteDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
								@Override
								public boolean onClickFirstBtn() {
									Intent intent = new Intent(mContext,BuyPointActivity.class);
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
							deleteDialog.show();
							deleteDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
							deleteDialog.setTitleStr("提示");
							if (Validator.isEffective(info.getNoneMsg())) {
								deleteDialog.setMessage(info.getNoneMsg());
							}else {
								deleteDialog.setMessage("课币不足，请去购买");
							}
							deleteDialog.setFirstText(mContext.getString(R.string.ok));
							deleteDialog.setSecoundText(mContext.getString(R.string.cancel));	
						}else {
							// The origin sent is 1 when the last tap was the lesson button and 2
							// otherwise, which includes clickType 0.
							if (1 == clickType) {
								putClassOrder(mTmpClid, 1);
							}else {
								putClassOrder(mTmpClid, 2);
							}
						}
						break;
					case 2:
						// Coupon case: the dialog has one confirm button, and NoneMsg is rendered
						// as HTML.
						if (Validator.isEffective(info.getNoneMsg())) {
							GenIntroDialog deleteDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
								@Override
								public boolean onClickFirstBtn() {
									dismiss();
									return true;
								}
							};
							deleteDialog.show();
							deleteDialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
							deleteDialog.setTitleStr(mContext.getString(R.string.scanty_ccpupons));
							deleteDialog.setTitleSize(17);
							deleteDialog.setMessage(Html.fromHtml(info.getNoneMsg()));
							deleteDialog.setFirstText(mContext.getString(R.string.ok));
						}else {
							if (1 == clickType) {
								putClassCcouponOrder(mTmpClid, 1);
							}else {
								putClassCcouponOrder(mTmpClid, 2);
							}
						}
						break;
					}
                } else if (MessageConstant.ListItemOperate == msg.what) {
					// Type 5 comes from the button taps. The tapped class id becomes mTmpClid, the
					// button key is sent as a behavior request, and a NotifyDataSetChanged with
					// 10001 is broadcast. For example, tapping btn_2 on class "57" calls
					// getClassBehavior("57", key).
					int type = msg.arg1;
					if (5 == type) {
						mTmpClid = key + "";
						ClassBtnInfo info = (ClassBtnInfo)result;
						getClassBehavior(mTmpClid, info.getKey());
						HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 10001, 0, null);
					}
				}else if (119 == msg.what) {
                	// Message 119 replays the last click, by clickType, only when the class id
                	// stored before the point purchase equals this row's mTmpClid.
                	String clidstr = GenConfigure.getClickClassId(mContext);
                	if (clidstr.equals(mTmpClid)) {
                		if (1 == clickType) {
                			clickLesson();
						}else if (2 == clickType) {
							clickDown();
						}
					}
				} 
                // Runs after every message. The unqualified hashCode() here resolves to the
                // anonymous Handler's own hash, not the view's, and nothing is registered until
                // the first message has been handled.
                HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
            }
        };
	}
	/**
	 * Point value from the last preorder reply, parsed with a second argument of 1.
	 */
	int mPoint = 0;
	/**
	 * Inflates with attachToRoot true, so the returned view is this layout and every findViewById
	 * looks inside this row.
	 */
	private void findViews(Context context){
		View view = LayoutInflater.from(context).inflate(
        		R.layout.teacher_class_list_item, this, true);
		
		line_class_top = view.findViewById(R.id.line_class_top);
		line_class_bottom = view.findViewById(R.id.line_class_bottom);
		giv_classtype = (GenImageView)view.findViewById(R.id.giv_class);
		// Sizes the class image through HardWare using the factors 0.1375 and 1.0.
		HardWare.setViewLayoutParams(giv_classtype, 0.1375, 1.0);
		
		giv_state = (GenImageView)view.findViewById(R.id.giv_state);
		tv_group = (TextView)view.findViewById(R.id.tv_group);
		tv_oto = (TextView)view.findViewById(R.id.tv_oto);
		tv_date = (TextView)view.findViewById(R.id.tv_date);
		tv_pnum = (TextView)view.findViewById(R.id.tv_pnum);
		tv_income = (TextView)view.findViewById(R.id.tv_income);
		
		tv_knowledge_key = (TextView)view.findViewById(R.id.tv_knowledge_key);
		tv_knowledge_value = (TextView)view.findViewById(R.id.tv_knowledge_value);
		
		tv_detail_key = (TextView)view.findViewById(R.id.tv_detail_key);
		tv_detail_value = (TextView)view.findViewById(R.id.tv_detail_value);
		
		lL_buttons = (LinearLayout)view.findViewById(R.id.lL_buttons);
		btn_1 = (Button)view.findViewById(R.id.btn_1);
		btn_2 = (Button)view.findViewById(R.id.btn_2);
		btn_3 = (Button)view.findViewById(R.id.btn_3);
		iv_right = (ImageView)view.findViewById(R.id.iv_right);
		
		ll_msg = (LinearLayout)view.findViewById(R.id.ll_msg);
		tv_attend_msg = (TextView)view.findViewById(R.id.tv_attend_msg);
		tv_down_msg = (TextView)view.findViewById(R.id.tv_down_msg);
		
		pb_wait = (ProgressBar)view.findViewById(R.id.pb_wait);
		ll_progress = (LinearLayout)view.findViewById(R.id.ll_progress);
		
		rl_btn1 = (RelativeLayout)view.findViewById(R.id.rl_btn1);
		rl_btn2 = (RelativeLayout)view.findViewById(R.id.rl_btn2);
		// Smaller dip text sizes are applied only when the device model string contains either
		// form of one specific model name.
		if (Build.MODEL.contains("ZTE U817") || Build.MODEL.contains("ZTEU817")) {
			tv_group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv_date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tv_income.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			btn_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			btn_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			btn_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
	}
	/**
	 * Arrow shown only for mType 68 when a participant count is present.
	 */
	ImageView iv_right;
	/**
	 * btn_1 posts its own button entry, btn_2 goes through clickLesson, and btn_3 acts on the
	 * stored download state before it ever contacts the server.
	 */
	private void setListener(Context context){
		btn_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mData) {
					TeacherClassInfo mInfo = mData;
					// btn_1 always maps to the first button entry, and its pressed tint uses
					// dColor, whereas setData uses uColor.
					ClassBtnInfo info = mInfo.getBtnList().get(0);
				    Drawable myFrame = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				    // Color.parseColor throws IllegalArgumentException for a colour string it
				    // cannot parse.
				    myFrame.setColorFilter(Color.parseColor(info.getdColor()), Mode.MULTIPLY);
				    btn_1.setBackgroundDrawable(myFrame);
					// Integer.parseInt requires a numeric class id; otherwise it throws
					// NumberFormatException before the message is sent.
					HardWare.sendMessage(mHandler,
							MessageConstant.ListItemOperate,
							5,
							Integer.parseInt(mInfo.getId()), info);
					
				}
			}
		});
		
		btn_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickLesson();
			}
		});
		
		btn_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mData) {
					// Declared outside the try so that a failing status read leaves it at 0, which
					// falls through to clickDown.
					int classstatus = 0;
					try {
						TeacherClassInfo mInfo = mData;
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
						if (null != mInfo) {
							int classprogress = 0;
							try {
								classstatus = dbhelper.getDownloadClassStatus(mInfo.getId());
								classprogress = dbhelper.getDownloadClassProgress(mInfo.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (GenConstant.DEBUG) {
								Log.d(TAG, "classstatus : " + classstatus
										+ " classprogress : " + classprogress);
							}
							final XmlLoadInfo xml = mInfo.getVectorXml();
							final List<AudioInfo> audioList = mInfo.getAudioList();
							// Status 4 with progress 100 only clears the loading flag, because
							// everything is already downloaded.
							if (4 == classstatus && classprogress == 100) {
								dbhelper.updateDownloadClassIsLoading(mInfo.getId(), false);
							}else if (3 == classstatus) {
								dbhelper.updateDownloadClassIsLoading(mInfo.getId(), false);
								try {
									String oriUrl = xml.getDownloadUrlName();
									int status = dbhelper.getDownloadJobStatus(oriUrl);
									int progress = dbhelper.getDownloadJobProgress(oriUrl);
									if (status != 4 || progress != 100) {
										xml.stopDownload();
										xml.deleteFile(1);
										xml.updateJob();
										dbhelper.getDownloadJobStatus(oriUrl);
										dbhelper.getDownloadJobProgress(oriUrl);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Audio entries get the same reset, and their job records are
								// written back as status 1, progress 0.
								if (audioList != null && audioList.size() > 0) {
									int i = 0;
									for (AudioInfo ainfo : audioList) {
										try {
											String audioUrl = ainfo.getDownloadUrlName();
											int status = dbhelper.getDownloadJobStatus(audioUrl);
											int progress = dbhelper.getDownloadJobProgress(audioUrl);
											if (status != 4 || progress != 100) {
												ainfo.stopDownload();
												ainfo.deleteFile(1);
												ainfo.updateJob();
												for (int j = i; j < audioList.size(); j++) {
													dbhelper.updateDownloadJobStatus(audioUrl, 1);
													dbhelper.updateDownloadJobProgress(audioUrl, 0);
												}
												dbhelper.getDownloadJobStatus(audioUrl);
												dbhelper.getDownloadJobProgress(audioUrl);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									i++;
								}
								
								dbhelper.updateDownloadClassStatus(mInfo.getId(), 1);
							}else if (1 == classstatus) {// 继续下载
								dbhelper.updateDownloadClassIsLoading(mData.getId(), true);
								String oriUrl = xml.getDownloadUrlName();
								int status = dbhelper.getDownloadJobStatus(oriUrl);
								int progress = dbhelper.getDownloadJobProgress(oriUrl);
								if (status == 4 && progress == 100) {
									downloadAudio(audioList, mData.getId());
								}else {
									try {
										xml.stopDownload();
										xml.deleteFile(1);
										xml.updateJob();
										dbhelper.getDownloadJobStatus(oriUrl);
										dbhelper.getDownloadJobProgress(oriUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The lesson file restarts only when its original URL is
									// non-empty; otherwise a long failure toast is shown.
									if (Validator.isEffective(xml.getOriUrl())) {
										xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {

											@Override
											public void onLoadFinished(XmlLoadInfo ppt) {
												downloadAudio(audioList, mData.getId());
											}

											@Override
											public void onLoadFailure(XmlLoadInfo ppt) {
												HardWare.ToastShort(mContext, R.string.lesson_download_fail);
											}
										});
										xml.startDownload(true);
									}else {
										HardWare.ToastLong(mContext, R.string.lesson_download_fail);
									}
								}
							}
							else {// 下载
								// Any other status, including 0 when nothing is stored, goes
								// through the server behavior and payment flow.
								clickDown();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any unexpected failure in the branches above ends in the same failure
						// toast.
						HardWare.ToastShort(mContext, R.string.lesson_download_fail);
					}
				}
			}
		});
	}
	public void hideTopLine() {
		line_class_top.setVisibility(View.GONE);
	}
	
	public void hideBottomLine() {
		line_class_bottom.setVisibility(View.GONE);
	}
	/**
	 * Set by hideButtons. setData checks it, so hideButtons must be called before setData for the
	 * message row to stay hidden.
	 */
	boolean isHidePayMsg = false;
	public void hideButtons() {
		lL_buttons.setVisibility(View.GONE);
		isHidePayMsg = true;
	}
	
	public ImageView getClassTypeView() {
		return giv_classtype;
	}
	
	public TextView getNameView() {
		return tv_group;
	}
	
	public ClickCallBack getClickCallBack() {
		return mClickCallBack;
	}
	
	/**
	 * Only stored and returned here.
	 */
	public void setClickCallBack(ClickCallBack clickCallBack) {
		mClickCallBack = clickCallBack;
	}
	private TextView tv_attend_msg;
	private TextView tv_down_msg;
	private LinearLayout ll_msg;
	/**
	 * Shortcut that passes a null handler to the full setData.
	 */
	public void setData(final TeacherClassInfo info, int Type) {
		mType = Type;
		setData(info, null, Type);
	}
	/**
	 * Text fields are overwritten only when the new value is non-empty, so a reused row keeps its
	 * earlier text when a value is empty. The button layout is decided by the button list size and
	 * then adjusted by the stored download state.
	 */
	public void setData(final TeacherClassInfo info, Handler handler, int Type)
	{
		mType = Type;
		mData = info;
		if (null != info) 
		{
			// Both images load through mHandler, so their ImageChanged notices reach this row's
			// handler.
			mImageNotifyer.loadShowImage(mHandler, info, giv_classtype, R.drawable.bg_huanchongtu);
			mImageNotifyer.loadShowImage(mHandler, info.getLiveImg(), this.giv_state, R.drawable.bg_huanchongtu);
			if (Validator.isEffective(info.getGroup())) {
				tv_group.setText(info.getGroup());
			}
			if (Validator.isEffective(info.getOtomsg())) {
				tv_oto.setText(info.getOtomsg());
			}else {
				tv_oto.setVisibility(View.GONE);
			}
			ClassTimeInfo timeInfo = info.getTimeInfo();
			if (null != timeInfo) {
				tv_date.setText(timeInfo.getShow());
			}
			String pnum = info.getPnum();
			if (Validator.isEffective(pnum)) {
				tv_pnum.setText(pnum);
				// Only variant 68 makes the participant count open the student list. The datatype
				// is 1207 when livestatus is 1 and 1197 otherwise.
				if(mType == 68){
					iv_right.setVisibility(View.VISIBLE);
					tv_pnum.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PaperStudentListActivity.class);
            				intent.putExtra("clid", info.getId());
            				intent.putExtra("title", mContext.getString(R.string.appoint_list));
            				if(info.getLivestatus() == 1){
            					intent.putExtra("datatype", 1207);
            				}
            				else{
            					intent.putExtra("datatype", 1197);
            				}
	            			mContext.startActivity(intent);	
						}
					});
				}
			}
			
			// The message row is shown and then hidden again when there is no attend message or
			// the pay messages are hidden.
			ll_msg.setVisibility(View.VISIBLE);
			tv_attend_msg.setText(info.getAttend_msg());
			tv_down_msg.setText(info.getDown_msg());
			if (!Validator.isEffective(info.getAttend_msg()) || isHidePayMsg) {
				ll_msg.setVisibility(View.GONE);
			}
			if (Validator.isEffective(info.getIncome())) {
				tv_income.setText(info.getIncome());
			}
			if (null != info.getKnowledge()) {
				tv_knowledge_key.setText(info.getKnowledge().getName() + " : ");
				tv_knowledge_value.setText(info.getKnowledge().getValue());
			}
			if (null != info.getDetail()) {
				tv_detail_key.setText(info.getDetail().getName() + " : ");
				tv_detail_value.setText(info.getDetail().getValue());
			}
			// The list must be non-null. With 2 entries, btn_1 and btn_2 are shown. With 1 entry,
			// only btn_2 is shown and btn_1 is INVISIBLE so it still takes space. With 3 entries,
			// all are shown. Any other size hides both button containers and btn_3. btn_2 always
			// holds entry 1, or entry 0 when it is the only one, which matches clickLesson.
			List<ClassBtnInfo> mBtnList = info.getBtnList();
			int size = mBtnList.size();
			if (2 == size) {
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.GONE);
				ClassBtnInfo mInfo = mBtnList.get(0);
				btn_1.setText(mInfo.getName());
				btn_1.setEnabled(mInfo.isCanClick());
				Drawable b1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				// Normal state is tinted with uColor by MULTIPLY over the shared rounded shape;
				// each button gets its own drawable instance.
				b1.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_1.setBackgroundDrawable(b1);
				
				mInfo = mBtnList.get(1);
				btn_2.setText(mInfo.getName());
				btn_2.setEnabled(mInfo.isCanClick());
				Drawable bg = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				bg.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(bg);
			}
			else if(1 == size){
				btn_1.setVisibility(View.INVISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.GONE);
				ClassBtnInfo mInfo = mBtnList.get(0);
				btn_2.setText(mInfo.getName());
				btn_2.setEnabled(mInfo.isCanClick());
				Drawable b1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				b1.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(b1);
			}
			else if(3 == size){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.VISIBLE);
				ClassBtnInfo mInfo = mBtnList.get(0);
				btn_1.setText(mInfo.getName());
				btn_1.setEnabled(mInfo.isCanClick());
				Drawable b1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				b1.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_1.setBackgroundDrawable(b1);
				
				mInfo = mBtnList.get(1);
				btn_2.setText(mInfo.getName());
				btn_2.setEnabled(mInfo.isCanClick());
				Drawable bg = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				bg.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_2.setBackgroundDrawable(bg);

				mInfo = mBtnList.get(2);
				btn_3.setText(mInfo.getName());
				btn_3.setEnabled(mInfo.isCanClick());
				bg = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
				bg.setColorFilter(Color.parseColor(mInfo.getuColor()), Mode.MULTIPLY);
				btn_3.setBackgroundDrawable(bg);
			} else{
				rl_btn1.setVisibility(View.GONE);
				rl_btn2.setVisibility(View.GONE);
				btn_3.setVisibility(View.GONE);
			}
			// A disabled button gets a fixed background in place of its tint.
			if (!btn_1.isEnabled()) {
				btn_1.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if (!btn_2.isEnabled()) {
				btn_2.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if (!btn_3.isEnabled()) {
				btn_3.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			
			if (mData != null) {
				TeacherClassInfo mInfo = mData;
				int classstatus = 0;
				try {
					DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
					int classprogress = dbhelper.getDownloadClassProgress(mInfo.getId());
					// The progress bar shows the stored class progress, which is read before the
					// status.
					pb_wait.setProgress(classprogress);

					classstatus = dbhelper.getDownloadClassStatus(mInfo.getId());
					final XmlLoadInfo xml = mInfo.getVectorXml();
					final List<AudioInfo> audioList = mInfo.getAudioList();
					if (xml.isDownloadFinish() && audioList != null) {
						for (AudioInfo audio:audioList ) {
							if (!audio.isDownloadFinish()) {
							}
						}
					}
					// Stored class status then decides the final visibility. Status 4 shows only
					// the second container. Status 3 shows btn_3 as "pause" with progress, and 1
					// shows it as "continue" with progress. Status 11 shows all three with
					// "download again". Any other value shows all three with "start downloading".
					if (4 == classstatus) {// 下载完成
						btn_3.setText(HardWare.getString(mContext, R.string.download_complete));
						
						rl_btn1.setVisibility(View.GONE);
						rl_btn2.setVisibility(View.VISIBLE);
						btn_3.setVisibility(View.GONE);
						
						ll_progress.setVisibility(View.GONE);
					}else if (3 == classstatus) {
						if (GenConstant.DEBUG) {
							Log.e("jb", "开始下载");
						}
						btn_3.setText(HardWare.getString(mContext, R.string.pause));
						
						rl_btn1.setVisibility(View.GONE);
						rl_btn2.setVisibility(View.GONE);
						btn_3.setVisibility(View.VISIBLE);
						
						ll_progress.setVisibility(View.VISIBLE);
					}else if (11 == classstatus) {// 下载异常
						btn_3.setText(HardWare.getString(mContext, R.string.download_again));
						
						rl_btn1.setVisibility(View.VISIBLE);
						rl_btn2.setVisibility(View.VISIBLE);
						btn_3.setVisibility(View.VISIBLE);
						
						ll_progress.setVisibility(View.GONE);
					}else if (1 == classstatus) {
						btn_3.setText(HardWare.getString(mContext, R.string.continue1));
						
						rl_btn1.setVisibility(View.GONE);
						rl_btn2.setVisibility(View.GONE);
						btn_3.setVisibility(View.VISIBLE);
						
						ll_progress.setVisibility(View.VISIBLE);
					}else {// 准备好下载
						btn_3.setText(HardWare.getString(mContext, R.string.start_downloading));
						
						rl_btn1.setVisibility(View.VISIBLE);
						rl_btn2.setVisibility(View.VISIBLE);
						btn_3.setVisibility(View.VISIBLE);
						
						ll_progress.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Whatever the download state, btn_3 stays hidden unless livestatus is 1.
				if(info.getLivestatus() != 1){
					btn_3.setVisibility(View.GONE);
				}
			}
		}
	}
	public TeacherClassInfo getData() {
		return mData;
	}
	
	public void setOnCallback(GcClassCallback callback){
		mCallback = callback;
	}
	
	/**
	 * 获取点击某个按钮后的响应网络数据
	 * @param clid 课时ID
	 * @param key 按钮ID
	 */
	private void getClassBehavior(String clid, String key) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassBehavior start");
		}
		// The request goes to the application handler as RequireData, and the reply returns to
		// mHandler as the 1087 branch.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1087);
		mapArgs.put("DataType", Constant.DataType.GetClassBehavior);
		mapArgs.put("clid", clid);
		mapArgs.put("key", key);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Preorder request for the tapped class; its reply (1152) opens the pay-type dialog or sends
	 * the user to login or purchase.
	 */
	private void getClassPreorder(String clid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassPreorder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1152);
		mapArgs.put("DataType", Constant.DataType.ClassPreorder);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * The origin is 1 for the lesson and 2 for the download, taken from clickType; the reply is
	 * handled in the 1153 branch.
	 */
	private void putClassOrder(String clid, int orgin) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putClassOrder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1153);
		mapArgs.put("DataType", 1153);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Same as putClassOrder except for request type 1518, which the reply branch of the same
	 * number handles.
	 */
	public void putClassCcouponOrder(String clid, int orgin) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putClassCcouponOrder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@" + 1518);
		mapArgs.put("DataType", 1518);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	/**
	 * Runs after a successful payment or a "candowny" key. It follows btn_3's state logic, except
	 * that status 1 and any other status both take the resume path, so it never goes back through
	 * clickDown.
	 */
	private void startDownload() {
		if (null != mData) {
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
			try {
				// The row data now says paid; the visible text changes only when setData next runs
				// with this data.
				mData.setAttend_msg("听课：已支付");
				mData.setDown_msg("下载：已支付");
				int classstatus = 0;
				if (null != mData) {
					TeacherClassInfo mInfo = mData;
					try {

						int classprogress = 0;
						try {
							classstatus = dbhelper.getDownloadClassStatus(mInfo.getId());
							classprogress = dbhelper.getDownloadClassProgress(mInfo.getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						final XmlLoadInfo xml = mInfo.getVectorXml();
						final List<AudioInfo> audioList = mInfo.getAudioList();
						// Status 4 with progress 100 only clears the loading flag.
						if (4 == classstatus && classprogress == 100) {
							dbhelper.updateDownloadClassIsLoading(mInfo.getId(), false);
						}else if (3 == classstatus) {
							try {
								dbhelper.updateDownloadClassIsLoading(mInfo.getId(), false);
								String oriUrl = xml.getDownloadUrlName();
								int status = dbhelper.getDownloadJobStatus(oriUrl);
								int progress = dbhelper.getDownloadJobProgress(oriUrl);
								if (status != 4 || progress != 100) {
									xml.stopDownload();
									xml.deleteFile(1);
									xml.updateJob();
									dbhelper.getDownloadJobStatus(oriUrl);
									dbhelper.getDownloadJobProgress(oriUrl);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if (audioList != null && audioList.size() > 0) {
								int i = 0;
								for (AudioInfo ainfo : audioList) {
									try {
										String audioUrl = ainfo.getDownloadUrlName();
										int status = dbhelper.getDownloadJobStatus(audioUrl);
										int progress = dbhelper.getDownloadJobProgress(audioUrl);
										if (status != 4 || progress != 100) {
											ainfo.stopDownload();
											ainfo.deleteFile(1);
											ainfo.updateJob();
											for (int j = i; j < audioList.size(); j++) {
												dbhelper.updateDownloadJobStatus(audioUrl, 1);
												dbhelper.updateDownloadJobProgress(audioUrl, 0);
											}
											dbhelper.getDownloadJobStatus(audioUrl);
											dbhelper.getDownloadJobProgress(audioUrl);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								i++;
							}
							
							dbhelper.updateDownloadClassStatus(mInfo.getId(), 1);
						}else {// 下载
							dbhelper.updateDownloadClassIsLoading(mData.getId(), true);
							String oriUrl = xml.getDownloadUrlName();
							int status = dbhelper.getDownloadJobStatus(oriUrl);
							int progress = dbhelper.getDownloadJobProgress(oriUrl);
							if (status == 4 && progress == 100) {
								downloadAudio(audioList, mData.getId());
							}else {
								try {
									xml.stopDownload();
									xml.deleteFile(1);
									xml.updateJob();
									dbhelper.getDownloadJobStatus(oriUrl);
									dbhelper.getDownloadJobProgress(oriUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (Validator.isEffective(xml.getOriUrl())) {
									xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {

										@Override
										public void onLoadFinished(XmlLoadInfo ppt) {
											downloadAudio(audioList, mData.getId());
										}

										@Override
										public void onLoadFailure(XmlLoadInfo ppt) {
											HardWare.ToastShort(mContext, R.string.lesson_download_fail);
										}
									});
									xml.startDownload(true);
								}else {
									HardWare.ToastLong(mContext, R.string.lesson_download_fail);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts at most one audio file per call. It scans for the first job whose status is not 4,
	 * resets it, starts it and stops scanning. Each finish calls this method again, which rescans
	 * from the start and skips finished files, so files download one at a time in list order. With
	 * 3 files and the first done, call one starts file 2, call two starts file 3, and call three
	 * finds all done and clears the loading flag at the last entry. A null or empty list clears
	 * the flag at once.
	 */
	private void downloadAudio(final List<AudioInfo> audioList, final String clid) {
		final DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
		if (audioList != null && audioList.size() > 0) {
			int i = 0;
			for (final AudioInfo ainfo : audioList) {
				// Incremented first so that i is the 1-based position, and i equal to the size
				// marks the last entry.
				i++;
				String audioUrl = ainfo.getDownloadUrlName();
				int status = dbhelper.getDownloadJobStatus(audioUrl);
				int progress = dbhelper.getDownloadJobProgress(audioUrl);
				if (status != 4) {
					dbhelper.updateDownloadClassIsLoading(clid, true);
					try {
						ainfo.stopDownload();
						ainfo.deleteFile(1);
						ainfo.updateJob();
						for (int j = i; j < audioList.size(); j++) {
							dbhelper.updateDownloadJobStatus(audioUrl, 1);
							dbhelper.updateDownloadJobProgress(audioUrl, 0);
						}
						dbhelper.getDownloadJobStatus(audioUrl);
						dbhelper.getDownloadJobProgress(audioUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An entry with an empty original URL only gets a toast, and the scan moves on
					// to the next entry.
					if (Validator.isEffective(ainfo.getOriUrl())) {
						ainfo.setDownloadListener(new DownloadListener() {
							
							@Override
							public void FileSizeUpdate(String fileName) {
							}
							
							@Override
							public void DownLoadUpdate(String fileName) {
							}
							
							@Override
							public void DownLoadFinish(String fileName) {
								// Re-enters the scan, so the next unfinished file starts only
								// after this one finishes.
								downloadAudio(audioList, clid);
							}
							
							@Override
							public void DownLoadException(String fileName) {
								HardWare.ToastShort(mContext, R.string.lesson_download_fail);
							}
						});
						ainfo.startDownload(true);
						break;
					}else {
						HardWare.ToastLong(mContext, R.string.lesson_download_fail);
						if (i == audioList.size()) {
							dbhelper.updateDownloadClassIsLoading(clid, false);
						}
					}
				}else {
					if (i == audioList.size()) {
						dbhelper.updateDownloadClassIsLoading(clid, false);
					}
				}
			}
		}else {
			dbhelper.updateDownloadClassIsLoading(clid, false);
		}
	}
	/**
	 * 0 before any tap, 1 after a lesson tap and 2 after a download tap. It is set before the
	 * request so the replies and message 119 know which action to finish.
	 */
	int clickType = 0;
	/**
	 * Uses the second button entry, falling back to the first when the list has only one (get(1)
	 * then throws and is caught). It tints btn_2 with dColor and posts the same type 5 message as
	 * btn_1.
	 */
	public void clickLesson() {
		if (null != mData) {
			clickType=1;
			TeacherClassInfo mInfo = mData;
			ClassBtnInfo info = null;
			try {
				info = mInfo.getBtnList().get(1);
			} catch (Exception e) {
				info = mInfo.getBtnList().get(0);
			}
		    Drawable myFrame = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
		    myFrame.setColorFilter(Color.parseColor(info.getdColor()), Mode.MULTIPLY);
		    btn_2.setBackgroundDrawable(myFrame);
			HardWare.sendMessage(mHandler,
					MessageConstant.ListItemOperate,
					5,
					Integer.parseInt(mInfo.getId()), info);
		}
	}
	/**
	 * Needs at least three button entries; with fewer, get(2) throws and nothing catches it here.
	 */
	public void clickDown() {
		if (null != mData) {
			clickType = 2;
			TeacherClassInfo mInfo = mData;
			ClassBtnInfo info = mInfo.getBtnList().get(2);
		    Drawable myFrame1 = mContext.getResources().getDrawable(R.drawable.shape_re_r5_c11);
		    myFrame1.setColorFilter(Color.parseColor(info.getdColor()), Mode.MULTIPLY);
		    btn_3.setBackgroundDrawable(myFrame1);
			HardWare.sendMessage(mHandler,
					MessageConstant.ListItemOperate,
					5,
					Integer.parseInt(mInfo.getId()), info);
			
		}
	}
	
	/**
	 * Listener type held in mClickCallBack and exposed through its getter and setter.
	 */
	public interface ClickCallBack{
		public void OnClickIncome();
		public void OnClickStatue();
	}
}
