/*
 * Shows one greeting card. It loads the card through paged data requests and plays its optional
 * voice message with a live countdown. Forwarding saves a card record and then either picks
 * friends or shares to WeChat. getList posts a detail request keyed 1497. Its reply reaches
 * onSearchFinised, which fills the list, and showBeyondListContent then sets bundleInfo, the image
 * and audio. The audio row, the save-to-album action and the forward dialog all read those fields,
 * so before the detail arrives they see null. sendto is chosen in the forward dialog and is read
 * again when the later 1510 and 1251 results arrive.
 */
package com.evdeto.redenvelopegreeting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.GreetinDetailSheetAgent;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.BundleInfo;
import com.evdeto.redenvelopegreeting.info.GreetingDetailSheetInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 贺卡详情
 */
public class GreetingDetailActivity extends GenListActivity{

	private SmartImageAdjustView siav_greeting;
	private LinearLayout ll_audio;
	private Button btn_forward, btn_back_redenvlop, btn_back_greeting;
	private Timer timer;
	private TextView tv_timer,tv_play_time,tv_gcfriend,tv_weixin,tv_circleoffriend;
	private GenImageView siv_playing;
	private Button bt_cancle;
	/**
	 * Holds the thumbnail decoded for the latest WeChat share; each 1251 result replaces it.
	 */
	ImageCache.RecyclingBitmapDrawable bitmapdrawable = null;
	
	private BundleInfo bundleInfo;
	/**
	 * Read from the "greetingtype" extra with default 1; the value 2 hides both reply buttons in
	 * inflateBottomView.
	 */
	private int greetingType;
	/**
	 * gbid keys both the detail request and commitShare; userid is compared with the logged-in
	 * user and forwarded as the only entry of the "urids" extra; name becomes the title bar text.
	 */
	private String gbid,userid,name,audiourl;
	private AudioInfo audio;// 当贺卡祝福语为语音时有效
	/**
	 * Last choice in the forward dialog wins; it is read again when the save and share results
	 * come back.
	 */
	private int sendto;//1表示gclass,2表示朋友,3表示朋友圈
	/**
	 * Share text taken from the share result, replaced by a fixed text when empty.
	 */
	private String content;
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 269;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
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
		return 1;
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
	protected void init() {
		super.init();
		setSplitLineVisiable(View.GONE);
		tb_titlebar.setTitle(name);
		
		tb_titlebar.setBgColor(mContext.getResources().getColor(
				R.color.color_44));
	}

	@Override
	protected void setListener() {
		// bundleInfo is null until showBeyondListContent has run; the outcome is reported through
		// mHandler.
		tb_titlebar.setRightOperation("保存到相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.saveImage2Album(mContext, mHandler,bundleInfo);
			}
		});
		// ll_audio is dereferenced here, so inflateTopView must already have run.
		ll_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until showBeyondListContent has created audio, which happens
				// only for bundles with an audio url.
				if (audio != null) {
					// A new listener is installed on every tap. Only the completed-for-completion
					// callback acts: it stops the countdown and posts the reset of icon, full
					// duration and row state to the UI thread.
					audio.setOnPlayCompletionListener(new AudioInfo.OnPlayCompletionListener() {

						@Override
						public void onCompletion() {
						}

						@Override
						public void onAudioStop(AudioInfo audio) {
						}

						@Override
						public void onAudioPlaying(AudioInfo audio) {
						}

						@Override
						public void onAudioPlayKeeper(AudioInfo audio) {
						}

						@Override
						public void onAudioPlayCompletedForCompletionListener(final AudioInfo audio) {
							if (null != timer) {
								timer.cancel();
								timer = null;
							}
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
									tv_timer.setText(DataConverter.ConvertTime(audio.getDuration()));
									ll_audio.setSelected(false);
								}
							});
						}

						@Override
						public void onAudioPlayCompleted(AudioInfo audio) {
						}

						@Override
						public void onAudioLoading(AudioInfo audio) {
						}

						@Override
						public void onAudioLoadFinished(AudioInfo audio) {
						}

						@Override
						public void onAudioLoadFailure(AudioInfo audio) {
						}
					});
					// Toggle: a playing clip is stopped and the timer cancelled; otherwise
					// playback starts with the animated icon and a fresh timer.
					if (audio.isPlaying()) {
						audio.stopPlayByMPlayer();
						if (null != timer) {
							timer.cancel();
							timer = null;
						}
						siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
						ll_audio.setSelected(false);
					} else {
						audio.startByMPlayer(false);
						siv_playing.setImageResource(R.anim.voice_from_icon_white);
						ll_audio.setSelected(true);
						// Any earlier timer is cancelled first, so two timers never write tv_timer
						// at once.
						if (null != timer) {
							try {
								timer.cancel();
								timer = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						timer = new Timer();
						// Runs at once and then every 500 units. Remaining time is duration minus
						// position: with duration 12000 and position 4500 it shows 7500. The text
						// is posted through mHandler because TimerTask runs off the UI thread.
						// Once the position passes the duration, the timer cancels itself.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (audio == null) {
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									return;
								}
								final int duration = audio.getDuration();
								final int curpos = audio.getCurPosition();
								if (curpos <= duration) {
									final int dur = duration - curpos;
									mHandler.post(new Runnable() {
										public void run() {
											tv_timer.setText(DataConverter.ConvertTime(dur));
										}
									});
								} else {
									try {
										timer.cancel();
										timer = null;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}, 0, 500);
					}
				}
			}
		});
		
		btn_back_redenvlop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the voucher reply with isReturn true and the name. When userid is set,
				// "urids" carries it as a one-element JSON array such as ["u1"]; otherwise that
				// extra is left out.
				Intent intent = new Intent(mContext, SendRedenvelopeActivity.class);
				intent.putExtra("isReturn", true);
				intent.putExtra("name", name);
				if (Validator.isEffective(userid)) {
					JSONArray array = new JSONArray();
					array.add(userid);
					intent.putExtra("urids", array.toJSONString());
				}
				startActivity(intent);
			}
		});
		
		btn_back_greeting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same extras as the voucher reply, but for the greeting reply screen.
				Intent in = new Intent(mContext, SendGreetingActivity.class);
				in.putExtra("isReturn", true);
				in.putExtra("name", name);
				if (Validator.isEffective(userid)) {
					JSONArray array = new JSONArray();
					array.add(userid);
					in.putExtra("urids", array.toJSONString());
				}
				startActivity(in);
			}
		});
		
		btn_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before its content is set, and its views are looked up only
				// after setContentView. The tv_* and bt_cancle fields are reassigned each time it
				// opens.
				final Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
				dialog.setContentView(R.layout.dialog_retrasmission);
				tv_weixin = (TextView) dialog.findViewById(R.id.tv_weixin);
				tv_circleoffriend = (TextView) dialog.findViewById(R.id.tv_circleoffriend);
				tv_gcfriend = (TextView) dialog.findViewById(R.id.tv_gcfirend);
				bt_cancle = (Button) dialog.findViewById(R.id.bt_cancle);
				bt_cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				tv_weixin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each option sets sendto (2 friend, 3 friends zone, 1 gclass) before
						// posting the save request, then closes the dialog.
						sendto = 2;
						getGreetingSave(sendto, bundleInfo, audio);
						dialog.dismiss();
					}
				});
				
				tv_circleoffriend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendto = 3;
						getGreetingSave(sendto, bundleInfo, audio);
						dialog.dismiss();
					}
				});
				
				tv_gcfriend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendto = 1;
						getGreetingSave(sendto, bundleInfo, audio);
						dialog.dismiss();
					}
				});
				
			}
		});
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// Header fields assigned here are used by the listeners in setListener and by
		// showBeyondListContent.
		View headview = inflater.inflate(R.layout.greeting_detail_top, null);
		siav_greeting = (SmartImageAdjustView) headview
				.findViewById(R.id.siav_greeting);
		ll_audio = (LinearLayout) headview.findViewById(R.id.ll_audio);
		tv_timer = (TextView) headview.findViewById(R.id.tv_timer);
		siv_playing = (GenImageView) headview.findViewById(R.id.siv_playing);
		return headview;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View bottomView = inflater.inflate(R.layout.greeting_detail_bottom, null);
		btn_back_redenvlop = (Button) bottomView.findViewById(R.id.btn_back_redenvlop);
		btn_back_greeting = (Button) bottomView.findViewById(R.id.btn_back_greeting);
		btn_forward = (Button) bottomView.findViewById(R.id.btn_forward);
		//禁止自己给自己回贺卡与代金券的情况
		final String uid = GenConfigure.getUserId(mContext);
		// isEffective is checked first, so a missing userid extra never reaches equals.
		if (Validator.isEffective(userid)&&userid.equals(uid)){
			btn_back_greeting.setEnabled(false);
			btn_back_redenvlop.setEnabled(false);

		}
		//判断是否是已发出的贺卡,若是,隐藏'回代金券'与'回贺卡'按钮
		if (greetingType == 2){
			btn_back_greeting.setVisibility(View.GONE);
			btn_back_redenvlop.setVisibility(View.GONE);

		}
		return bottomView;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object obj) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Each page request reuses the gbid taken from the intent.
		getGreetingDetail(page, gbid);
	}

	@Override
	public void onListItemOperate(int operate, int position, Object obj) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// GreetingFinish is the broadcast that onOtherCallback sends after a successful share; any
		// screen listening for it closes.
		if (MessageConstant.GreetingFinish == what){
			finish();
		}
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listdata) {
		if (listdata != null) {
			// A non-null listdata is assumed to be a GreetingDetailSheetInfo; null leaves the view
			// as it was.
			GreetingDetailSheetInfo sheet = (GreetingDetailSheetInfo) listdata;
			bundleInfo = sheet.getBundle();
			mImagesNotifyer.loadShowImage(mHandler, bundleInfo, siav_greeting,
					R.drawable.bg_huanchongtu);
			audiourl = bundleInfo.getAudiourl();
			//音频
			if (Validator.isEffective(audiourl)) {
				ll_audio.setVisibility(View.VISIBLE);
				tv_timer.setText(HardWare.getString(mContext, R.string.loading_));
				siv_playing.setVisibility(View.GONE);
				String audioFileName = FileManager.getFileName(audiourl);
				// The local path is the temp audio dir plus the file name taken from the url. An
				// existing file posts Finished at once; otherwise Finished is posted from the
				// download listener.
				String filepath = FileManager.getExTmpAudioDirPath()+ audioFileName;
				audio = new AudioInfo(audioFileName, audiourl);
				if (FileManager.isFileExist(filepath)) {
					HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished);
				} else {
					audio.startDownload();
					audio.setDownloadListener(new DownloadListener() {
						@Override
						public void FileSizeUpdate(String URL) {
						}

						@Override
						public void DownLoadUpdate(String URL) {
						}

						@Override
						public void DownLoadFinish(String URL) {
							HardWare.sendMessage(mHandler,MessageConstant.DownloadMsg.Finished);
						}

						@Override
						public void DownLoadException(String URL) {
						}
					});
				}
			} else {
				ll_audio.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		this.gbid = intent.getStringExtra("gbid");
		// A missing extra defaults to 1, a received card; only 2 changes the bottom buttons.
		this.greetingType = intent.getIntExtra("greetingtype",1);
		this.userid = intent.getStringExtra("userid");
		this.name = intent.getStringExtra("name");
	}

	@Override
	protected void onSearchFinised(int datatype, int datakey, Object result) {
		switch (datatype) {
		case 1497: {
			DataProvider dao = DataProvider.getInstance(mContext);
			// result is the key string under which DataProvider holds the detail agent; its error
			// flag goes to showContents before the fail view is hidden.
			GreetinDetailSheetAgent agent = dao.getGreetingDetailSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
			hideFailView();
			break;
		}
		case 1251: {
			ShareInfo share = (ShareInfo) result;
			// errCode "0" means the share may go ahead. Passing 3==sendto as the first argument
			// yields true only for the friends-zone choice.
			if (share.getErrCode().equals("0")) {
				int type = share.getType();
				content = share.getContent();
				if (!Validator.isEffective(content)) {
					content = "示例教育";
				}
				boolean isWXAppInstalled  = WXShare.getInstance(mContext).isWXAppInstalled();
				if (isWXAppInstalled){
					if (type == 0) {
						// Type 0 decodes the share image and falls back to the launcher icon when
						// decoding gives null.
						bitmapdrawable = ImagesManager.decodeFile(share.getImageFilePath(),2);
						if (bitmapdrawable == null){
							Bitmap bmp = BitmapFactory.decodeResource(
									mContext.getResources(), R.drawable.ic_launcher);
							bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(null,bmp);
						}
						//有网址分享,则以iamge an title,content,link方式分享
						if (Validator.isEffective(share.getLink()))
						{
							WXShare.getInstance(mContext).shareWebPage(3==sendto ,share.getLink(), share.getTitle(), content,bitmapdrawable);
						}
						else {
							WXShare.getInstance(mContext).shareImgMessage(3==sendto ,bitmapdrawable);
						}
					} else {
						bitmapdrawable = ImagesManager.decodeFile(share.getImageFilePath(),2);
						WXShare.getInstance(mContext).shareImgMessage(3==sendto ,bitmapdrawable);
					}
				} else {
					//未安装微信
					HardWare.ToastShort(mContext, mContext.getResources().getString(R.string.wx_not_install));
				}
			} else {
				// Error "200" opens login. "202" opens point purchase with the point value parsed
				// as a double. Any other code goes to ToastShortAndJump.
				if ("200".equals(share.getErrCode())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else if ("202".equals(share.getErrCode())){
					
					Intent intent = new Intent(mContext, BuyPointActivity.class);
					intent.putExtra("point", DataConverter.parseDouble(share.getPoint()));
					mContext.startActivity(intent);
				} else {
					HardWare.ToastShortAndJump(mContext, share);
				}
			}
			break;
		}
		case 1510: {
			CategoryInfo cate = (CategoryInfo) result;
			// On success the returned id is the new card record. For sendto 1 it is handed to the
			// friend list, opened for result with SendRedEnvGreet; choices 2 and 3 both go on to
			// commitShare.
			if ("0".equals(cate.getErrCode())){
				final String mGbid = cate.getId();
				switch (sendto) {
				
				case 1://to gclass
					Intent intent = new Intent(mContext,GreetingFriendsListActivity.class);
					intent.putExtra("gbid", mGbid);
					startActivityForResult(intent, Constant.CommonIntent.SendRedEnvGreet);
					break;
				case 2://to friend
					commitShare();
					break;
				case 3://to friends zone
					commitShare();
					break;
				} 
			} else {
				HardWare.ToastShortAndJump(mContext, cate);
			}
			break;
		}
		// ImgSave codes arrive as the datatype: 1 for success, 0 for failure.
		case ImgSave.SaveSuccess:{
			//保存成功
			HardWare.ToastShort(mContext, R.string.save_success);
			break;
		}
		case ImgSave.SaveFail:{
			HardWare.ToastShort(mContext, R.string.save_fail);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		// audio is created in showBeyondListContent before either place that posts Finished, so
		// the ready clip's duration can be shown.
		if (MessageConstant.DownloadMsg.Finished == what) {
			tv_timer.setText(DataConverter.ConvertTime(audio.getDuration()));
			siv_playing.setVisibility(View.VISIBLE);
		}
		if (MessageConstant.ShareMessage == what) {
		
			if (GenConstant.DEBUG) {
				Log.d(TAG, "onOtherCallback onResp : " + arg1);
			}
			// Share response 0 with a logged-in user opens the sent-cards list (greetingType 2),
			// broadcasts GreetingFinish and closes this screen; other codes are ignored.
			switch (arg1) {
			case 0: {
				if (GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent(mContext,ReceiveSendGreetingListActivity.class);
					intent.putExtra("greetingType", 2);
    				startActivity(intent);
					HardWare.getInstance(mContext).sendMessage(MessageConstant.GreetingFinish); 
    				finish();
					}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Result codes for the album save, matched as datatype cases in onSearchFinised.
	 */
	public interface ImgSave{
		int SaveFail = 0;
		int SaveSuccess = 1;
	}
	// get详情
	public void getGreetingDetail(String page, String gbid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				mKey + "@"
						+ 1497);
		mapArgs.put("DataType", Constant.DataType.GreetDetail);
		mapArgs.put("page", page);
		mapArgs.put("gbid", gbid);
		mapArgs.put("Callback",mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	//分享前先提交服务器,返回后再进行微信分享
	private void commitShare(){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+ "CommitShare");
		mapArgs.put("Callback",mHandler);
		mapArgs.put("DataType", Constant.DataType.GetShareIndex);
		mapArgs.put("column", "greet.send");
		mapArgs.put("id", gbid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	
	}
	

	 //根据贺卡和祝福语,创建贺卡记录
	 public void getGreetingSave(int zsto,ImageAble img,AudioInfo audio) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "GreetSave start");
			}
			MapCache mapArgs = new MapCache();
			mapArgs.put(
					"MapKey",
					mKey + "@"
							+ 1510);
			mapArgs.put("DataType", Constant.DataType.GreetSave);
			mapArgs.put("Callback",mHandler);
			mapArgs.put("zsto",zsto);
			mapArgs.put("img", img);
			mapArgs.put("audio", audio);
			HardWare.sendMessage(BaseApplication.getHandler(),
					MessageConstant.RequireData, mapArgs);
		}
	@Override
	protected void onPause() {
		super.onPause();
		if (null != audio) {
			// Playback is paused while the screen is hidden.
			audio.pauseByMPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer's background thread from posting to views after destroy.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}
}
