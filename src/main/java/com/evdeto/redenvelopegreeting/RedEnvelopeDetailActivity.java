/*
 * Shows one red envelope, picked by the "rbid" extra, as a paged list screen whose header shows
 * the sender, the amount, daily messages, the card image and an optional voice clip, and whose
 * footer holds forward and share buttons. Requests go to the application handler as MapCache
 * messages that carry a DataType and mHandler as callback, and their results come back through
 * onSearchFinised, sorted by DataType. Download, share and identify-code messages arrive in
 * onOtherCallback instead. For the sender with user id "1", sharing runs through commitShare, the
 * showDialog sheet, a share result of 0, ShareSuccess, the open-envelope dialog and
 * getIdentifyCode, in that order.
 */
package com.evdeto.redenvelopegreeting;

import android.app.Activity;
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
import com.evdeto.datacenter.RedEnvDetailSheetAgent;
import com.evdeto.download.DownloadListener;
import com.evdeto.exam.ShareGridDialog;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.info.BundleInfo;
import com.evdeto.redenvelopegreeting.info.IndentifyCodeInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.RedEnvDetailSheetInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.OpenRedEnvelopeDialog;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class RedEnvelopeDetailActivity extends GenListActivity {

	/**
	 * Envelope id from the intent; every request builder sends it, so it must be set before the
	 * list loads.
	 */
	private String rbid;
	/**
	 * One of the RedEnvDetailType values; it decides which forward buttons init and
	 * onSearchFinised may show.
	 */
	private int	mType;
	private RedEnvDetailSheetInfo redEnvInfo;
	/**
	 * Card bundle from the latest detail result; the save-to-album action and the direct image
	 * share read it, so both do nothing useful until the detail has loaded.
	 */
	private BundleInfo bundleInfo;
	private boolean isSwitch_greet;
	
	/**
	 * Bottom share sheet built by showDialog; onOtherCallback dismisses it after a successful
	 * share.
	 */
	private Dialog dialog;
	/**
	 * Share text for web-page shares, with a fixed fallback when the server sends none.
	 */
	private String content;
	/**
	 * Which share target was last chosen: 2 for the tv_weixin entry and 1 for the
	 * tv_circleoffriend entry. ShareSuccess sends it as "type".
	 */
	private int sendto;
	/**
	 * Sender's user id from the detail result. The value "1" hides both forward buttons, sends the
	 * WeChat button through commitShare and makes a share result of 0 call ShareSuccess.
	 */
	private String urid;
	
	/**
	 * Header and footer views below are assigned only in inflateTopView and inflateBottomView, so
	 * every other method depends on those having run first.
	 */
	private GenImageCircleView gicv_head;
	private TextView tv_name;
	private TextView tv_money;
	private TextView tv_yuan;
	private TextView tv_hint;
	private TextView tv_cash_msg;
	private TextView tv_today_key;
	private TextView tv_today_val;
	private TextView tv_tomorrow_key;
	private TextView tv_tomorrow_val;
	private TextView tv_next_msg;
	private LinearLayout ll_money;
	
	private GenImageView giv_redenv;
	private LinearLayout ll_audio;
	private TextView tv_timer;
	private GenImageView siv_playing;
	/**
	 * Voice clip of the card, created in onSearchFinised only when the bundle has an audio URL; it
	 * stays null otherwise, and the audio and WeChat handlers check for that.
	 */
	private AudioInfo audio;
	/**
	 * Countdown timer shared by the UI thread and its own Timer thread. Each path that cancels it
	 * also sets it to null, so the null check tells whether a countdown is running.
	 */
	private Timer timer;
	private TextView tv_share_msg;
	
	private Button btn_forward_redenv;
	private Button btn_forward_greeting;
	private Button btn_weixin;
	
	/**
	 * Thumbnail decoded for the last share from the showDialog sheet.
	 */
	private ImageCache.RecyclingBitmapDrawable bitmapdrawable;
	/**
	 * Result of the last ShareSuccess request. The GetIndentifyCode message and the identify-code
	 * result both read it, so they need that request to have completed first.
	 */
	private ReceivedRedEnvelopeInfo redEnvelop;
	/**
	 * Sender's nickname, passed to both forward screens as "name".
	 */
	private String name;
	
	@Override
	protected void getIntentData(Intent intent) {
		// With no intent the fields keep their defaults; with an intent lacking "type", mType
		// falls back to Send.
		if (intent != null) {
			rbid = intent.getStringExtra("rbid");
			mType = intent.getIntExtra("type", RedEnvDetailType.Send);
		}
	}

	@Override
	public int getHolderType() {
		return 268;
	}

	@Override
	protected void init() {
		super.init();
		setSplitLineVisiable(View.GONE);
		// The title bar's right-hand action is labelled as saving to the album; setListener
		// attaches its handler.
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
		tb_titlebar.setRightOperation(HardWare.getString(mContext,R.string.save_2_album));
		// Sizes the card image view through HardWare.setViewLayoutParams with fixed factors 0.9375
		// and 1.5.
		HardWare.setViewLayoutParams(giv_redenv, 0.9375, 1.5);
		// The greeting-forward button starts hidden; onSearchFinised shows it only for a received
		// envelope whose greeting switch is on.
		btn_forward_greeting.setVisibility(View.GONE);
		// Sent envelopes never show the envelope-forward button.
		if(RedEnvDetailType.Send == mType){
			btn_forward_redenv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes bundleInfo as it stands, which is null until the detail result has
				// arrived.
				HardWare.saveImage2Album(mContext, mHandler, bundleInfo);
			}
		});
		
		// Toggles voice playback. A new completion listener is set on every tap, and a 500-period
		// timer updates the remaining time while the clip plays.
		ll_audio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != audio){
					audio.setOnPlayCompletionListener(new AudioInfo.OnPlayCompletionListener() {
						
						@Override
						public void onCompletion() {
						}
						
						@Override
						public void onAudioPlaying(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioPlayKeeper(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioPlayCompletedForCompletionListener(final AudioInfo audioinfo) {
							// Playback ended on its own, so the countdown stops and the label goes
							// back to the full duration; view changes are posted because this
							// callback may not run on the UI thread.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							mHandler.post(new Runnable() {
								public void run() {
									siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
									tv_timer.setText(DataConverter.ConvertTime(audioinfo.getDuration()));
									ll_audio.setSelected(false);
								}
							});
						}
						
						@Override
						public void onAudioPlayCompleted(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioLoading(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioLoadFinished(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioLoadFailure(AudioInfo audioinfo) {
						}
						
						@Override
						public void onAudioStop(AudioInfo audioinfo) {
						}
					});
					// A playing clip is stopped and the icon and selection reset; otherwise
					// playback starts and the countdown is restarted from scratch.
					if(audio.isPlaying()){
						audio.stopPlayByMPlayer();
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						siv_playing.setImageResource(R.drawable.icon_shengbo3_white);
						ll_audio.setSelected(false);
					}else{
						audio.startByMPlayer(false);
						siv_playing.setImageResource(R.anim.voice_from_icon_white);
						ll_audio.setSelected(true);
						// Cancels any earlier countdown so that two timers never update tv_timer
						// at once.
						if (timer != null) {
		                    try {
		                        timer.cancel();
		                        timer = null;
		                        
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
		                timer = new Timer();
		                // The task runs on the Timer thread with no delay and then every 500.
		                // Views are only changed through mHandler.post.
		                timer.schedule(new TimerTask() {
		                    public void run() {
		                    	// The audio field may be null when the task runs; the countdown
		                    	// then stops itself.
		                    	if(null == audio){
		                    		if (timer != null) {
				                        timer.cancel();
				                        timer = null;
				                    }
		                    		return;
		                    	}
		                        int duration = audio.getDuration();
		                        int curPos = audio.getCurPosition();
		                        // Remaining time is duration minus position: duration 30 and
		                        // position 12 show ConvertTime(18). A position past the duration
		                        // stops the timer instead.
		                        if(curPos <= duration){
		                        	final int dur = duration - curPos;
		                        	mHandler.post(new Runnable() {
		                        		public void run() {
		                        			tv_timer.setText(DataConverter.ConvertTime(dur));
		                        		}
		                        	});
		                        }else{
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
		
		// Opens the envelope-sending screen with the sender as the only recipient, if urid is set,
		// as a one-element JSON array under "urids".
		btn_forward_redenv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SendRedenvelopeActivity.class);
				intent.putExtra("isReturn",true);
				intent.putExtra("name", name);
				if(Validator.isEffective(urid)){
					JSONArray array = new JSONArray();
					array.add(urid);
					intent.putExtra("urids", array.toJSONString());
				}
				startActivity(intent);
			}
		});
		
		// Same as the envelope-forward button, but opens the greeting screen.
		btn_forward_greeting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SendGreetingActivity.class);
				intent.putExtra("isReturn",true);
				if(Validator.isEffective(urid)){
					JSONArray array = new JSONArray();
					array.add(urid);
					intent.putExtra("urids", array.toJSONString());
				}
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		
		btn_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A card without audio from an ordinary sender is shared straight as an image from
				// the bundle's local file. Cards with audio, and all cards from sender "1", go
				// through the server share flow in commitShare.
				if (audio == null&&!"1".equals(urid)){
					if (bundleInfo == null) {
						return;
					}
					final ShareInfo share = new ShareInfo();
					ImageAble image = new ImageAble();
					// The local image path is set with scale argument 2001 and decoded with sample
					// argument 1 before sharing.
					image.setLocalImagePath(bundleInfo.getImageFilePath(), 2001, true);
					share.setBitmap(ImagesManager.decodeFile(image.getImageFilePath(), 1));
					HardWare.showShareDialog((Activity) mContext, mHandler, share,
							3,new ShareGridDialog.ItemOnclickCallback() {

								@Override
								public void itemOnClick(
										ShareGridDialog builder, int which,
										int itemType) {
									// Item type 1 shares to WeChat with false and type 2 with
									// true; any other type does nothing.
									switch (itemType) {
									case 1:
										WXShare.getInstance(mContext).shareImgMessage(false,share.getRecyclingBitmapDrawable());
										break;
									case 2:
										WXShare.getInstance(mContext).shareImgMessage(true,share.getRecyclingBitmapDrawable());
										break;
									default:
										break;
									}
								}
							}, null);
				} else {
					commitShare();
				}
			}
		});
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Detail result: result is the key used to fetch the agent from DataProvider. The list is
		// filled first, and then the header is rebuilt from the same current data.
		if (Constant.DataType.RedEnvDetail == dataType) {
			RedEnvDetailSheetAgent agent = DataProvider.getInstance(mContext)
					.getRedEnvDetailSheetAgent((String) result);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			redEnvInfo = (RedEnvDetailSheetInfo) agent.getCurData();
			if(redEnvInfo != null){
				isSwitch_greet = redEnvInfo.isSwitch_greet();
				// The literal 2 is RedEnvDetailType.Receive.
				if(isSwitch_greet&&2 == mType){
					btn_forward_greeting.setVisibility(View.VISIBLE);
				}else{
					btn_forward_greeting.setVisibility(View.GONE);
				}
				if(Validator.isEffective(redEnvInfo.getCash_msg())){
					tv_cash_msg.setVisibility(View.VISIBLE);
					tv_cash_msg.setText(redEnvInfo.getCash_msg());
				}else{
					tv_cash_msg.setVisibility(View.GONE);
				}
				CategoryInfo categoryInfoToday = redEnvInfo.getToday_msg();
				if(categoryInfoToday != null){
					if(Validator.isEffective(categoryInfoToday.getName())){
						tv_today_key.setVisibility(View.VISIBLE);
						tv_today_key.setText(categoryInfoToday.getName());
					}else{
						tv_today_key.setVisibility(View.GONE);
					}
					// The value row needs both value and suffix and shows them joined: value "12"
					// with suffix "%" shows "12%". Whole rows are left as they were when the
					// message object is null.
					if(Validator.isEffective(categoryInfoToday.getValue())&&Validator.isEffective(categoryInfoToday.getSuffix())){
						tv_today_val.setVisibility(View.VISIBLE);
						tv_today_val.setText(categoryInfoToday.getValue()+categoryInfoToday.getSuffix());
					}else{
						tv_today_val.setVisibility(View.GONE);
					}
				}
				CategoryInfo categoryInfoTomorrow = redEnvInfo.getTomorrow_msg();
				if(categoryInfoTomorrow != null){
					if(Validator.isEffective(categoryInfoTomorrow.getName())){
						tv_tomorrow_key.setVisibility(View.VISIBLE);
						tv_tomorrow_key.setText(categoryInfoTomorrow.getName());
					}else{
						tv_tomorrow_key.setVisibility(View.GONE);
					}
					if(Validator.isEffective(categoryInfoTomorrow.getValue())&&Validator.isEffective(categoryInfoTomorrow.getSuffix())){
						tv_tomorrow_val.setVisibility(View.VISIBLE);
						tv_tomorrow_val.setText(categoryInfoTomorrow.getValue()+categoryInfoTomorrow.getSuffix());
					}else{
						tv_tomorrow_val.setVisibility(View.GONE);
					}
				}
				// When the next message is missing the view is hidden and nothing here makes it
				// visible again.
				if(Validator.isEffective(redEnvInfo.getNext_msg())){
					tv_next_msg.setText(redEnvInfo.getNext_msg());
				}else{
					tv_next_msg.setVisibility(View.GONE);
				}
				UserInfo user = redEnvInfo.getUser();
				if(user != null){
					String imgurl = user.getImageUrl();
					urid = user.getUserId();
					// Sender "1" hides both forward buttons, overriding the greeting decision made
					// above.
					if("1".equals(urid)){
						btn_forward_greeting.setVisibility(View.GONE);
						btn_forward_redenv.setVisibility(View.GONE);
					}
					name = user.getNickName();
					if (imgurl != null) {
						ImageAble head = new ImageAble();
						head.setImageUrl(imgurl, 2002, true);
						mImagesNotifyer.loadShowImage(mHandler, head, gicv_head,
								R.drawable.bg_yuanhuanchongtu);
					}
					// The header title is the nickname followed by a fixed suffix.
					tv_name.setText(user.getNickName()+"的红包");
				}
				// Without an amount, both the amount block and its unit label are hidden.
				if(!Validator.isEffective(redEnvInfo.getMyamount())){
					tv_yuan.setVisibility(View.GONE);
					ll_money.setVisibility(View.GONE);
				}else{
					tv_yuan.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.VISIBLE);
					tv_money.setText(redEnvInfo.getMyamount());
				}
				
				tv_hint.setText(redEnvInfo.getHint());
				if(Validator.isEffective(redEnvInfo.getShare_redenv_msg())){
					tv_share_msg.setVisibility(View.VISIBLE);
					tv_share_msg.setText(redEnvInfo.getShare_redenv_msg());
				}else{
					tv_share_msg.setVisibility(View.GONE);
				}
				// The bundle replaces the field used for saving and sharing. Scale type is set
				// before the image is loaded.
				bundleInfo = redEnvInfo.getBundle();
				if (bundleInfo != null) {
					bundleInfo.setScaleType(Constant.ScaleType.Normal);
					mImagesNotifyer.loadShowImage(mHandler, bundleInfo,
							giv_redenv, R.color.color_transparent);
					String audioUrl = bundleInfo.getAudiourl();
					if (Validator.isEffective(audioUrl)) {
						ll_audio.setVisibility(View.VISIBLE);
						tv_timer.setText(HardWare.getString(mContext, R.string.loading_));
						siv_playing.setVisibility(View.GONE);
						// This local name holds the audio file name and hides the nickname field
						// inside this block.
						final String name = FileManager.getFileName(audioUrl);
						String path = FileManager.getExTmpAudioDirPath() + name;
						audio = new AudioInfo(name, audioUrl);
						// A clip already in the temp audio folder skips the download. The Finished
						// message is sent right away, so onOtherCallback fills in the duration in
						// either case.
						if (FileManager.isFileExist(path)) {
							Log.i("jordan", "isExist  1");
							HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished);
						} else {
							audio.startDownload();
							audio.setDownloadListener(new DownloadListener() {

								@Override
								public void FileSizeUpdate(String fileUrl) {
								}

								@Override
								public void DownLoadUpdate(String fileUrl) {
								}

								@Override
								public void DownLoadFinish(String fileUrl) {
									HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished);
									Log.i("jordan", "finish!");
								}

								@Override
								public void DownLoadException(String fileUrl) {
								}
							});
						}

					} else {
						ll_audio.setVisibility(View.GONE);
					}
				}
			}
		}else if(Constant.DataType.GetShareIndex == dataType){
			ShareInfo share = (ShareInfo)result;
			// Share-index result: "0" opens the share sheet, "200" opens login, "202" opens point
			// purchase with the needed points parsed to a double, and any other code goes to
			// ToastShortAndJump.
			if (share.getErrCode().equals("0")) {
				showDialog(share);
			}else if ("200".equals(share.getErrCode())) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}else if ("202".equals(share.getErrCode())) {
				Intent intent = new Intent(mContext, BuyPointActivity.class);
				intent.putExtra("point", DataConverter.parseDouble(share.getPoint()));
				startActivity(intent);
			}  else {
				HardWare.ToastShortAndJump(mContext, share);
			}
		}else if(Constant.DataType.ShareSuccess == dataType){//领取红包
			// Stored before the code is checked, so a later identify-code request uses this result
			// even when this one failed.
			redEnvelop = (ReceivedRedEnvelopeInfo)result;
			String code = redEnvelop.getErrCode();
			if(code.equals("0")){
				showRedEnvelopeDialog(redEnvelop);
			}else{
				HardWare.ToastShort(mContext, redEnvelop.getMsg());
			}
		}else if(Constant.DataType.GetIdentifyCode == dataType){
			IndentifyCodeInfo  redenvelop =(IndentifyCodeInfo)result;
			if ("0".equals(redenvelop.getErrCode())) {
				// On success with a captcha image, the identify-code dialog gets both results.
				// Without an image, a new detail screen is opened for the envelope's rbid with no
				// "type", so it takes the Send default.
				if(Validator.isEffective(redenvelop.getImageUrl())){
					RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(mContext, redenvelop,redEnvelop);
					dialog.show();
				}else{
					Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
					intent.putExtra("rbid", redEnvelop.getRbid());
					mContext.startActivity(intent);
				}
			}else{
				HardWare.ToastLong(mContext, redenvelop.getMsg());
			}
		}
	}
	
	/**
	 * Builds the open-envelope dialog. The type argument is 0 when the envelope can be opened and
	 * 1 otherwise. Only sender "1" gets the tip and a custom open label, which is set after
	 * show().
	 */
	private void showRedEnvelopeDialog(ReceivedRedEnvelopeInfo redEnvelop){
		if(redEnvelop != null){
			boolean isJbhopeRedEnvelope = false;
			UserInfo user = redEnvelop.getUserInfo();
			if(user != null){
				if("1".equals(user.getUserId())){
					isJbhopeRedEnvelope = true;
				}
			}
			int redEnvelopeType = 1;
			if(redEnvelop.isCanOpen()){//可以领取
				redEnvelopeType = 0;
			}
			if(isJbhopeRedEnvelope){//官方红包
				OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType, redEnvelop.getTip());
				dialog.show();
				dialog.setOpenText(getString(R.string.get_red_envelope));
			}else{
				OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType,null);
				dialog.show();
			}
		}
	}
	
	public void showDialog(final ShareInfo share) {
		// Full-width sheet pinned to the bottom. It is shown before its content view is set, and
		// the third share option is made invisible, so it still keeps its space in the layout.
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.setContentView(R.layout.dialog_retrasmission);
		TextView tv_weixin = (TextView) dialog.findViewById(R.id.tv_weixin);
		TextView tv_circleoffriend = (TextView) dialog
				.findViewById(R.id.tv_circleoffriend);
		TextView tv_gcfriend = (TextView) dialog.findViewById(R.id.tv_gcfirend);
		tv_gcfriend.setVisibility(View.INVISIBLE);
		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_cancle);

		// Share type 0 sends a web page with a thumbnail decoded at sample argument 8, falling
		// back to the launcher icon; other types send the image itself decoded at sample argument
		// 1.
		final int type = share.getType();
		content = share.getContent();
		if (!Validator.isEffective(content)) {
			content = "晨曦课堂";
		}

		// Checked once when the sheet is built; both entries show a not-installed toast when the
		// check failed.
		final boolean isWXAppInstalled = WXShare.getInstance(mContext).isWXAppInstalled();
		tv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isWXAppInstalled) {
					sendto = 2;
					if (type == 0) {
						bitmapdrawable = ImagesManager.decodeFile(
								share.getImageFilePath(), 8);
						if (bitmapdrawable == null) {
							Bitmap bmp = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.ic_launcher);
							bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(null, bmp);
						}
						WXShare.getInstance(mContext).shareWebPage(false,
								share.getLink(), share.getTitle(), content,
								bitmapdrawable);
					} else {
						bitmapdrawable = ImagesManager.decodeFile(
								share.getImageFilePath(), 1);
						WXShare.getInstance(mContext).shareImgMessage(false,
								bitmapdrawable);
					}
				} else {
					HardWare.ToastShort(
							mContext,
							mContext.getResources().getString(
									R.string.wx_not_install));
				}
			}
		});
		tv_circleoffriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isWXAppInstalled) {
					// Differs from the tv_weixin entry only in the true flag and sendto 1.
					sendto = 1;
					if (type == 0) {
						bitmapdrawable = ImagesManager.decodeFile(
								share.getImageFilePath(), 8);
						if (bitmapdrawable == null) {
							Bitmap bmp = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.ic_launcher);
							bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(null, bmp);
						}
						WXShare.getInstance(mContext).shareWebPage(true,
								share.getLink(), share.getTitle(), content,
								bitmapdrawable);
					} else {
						bitmapdrawable = ImagesManager.decodeFile(
								share.getImageFilePath(), 1);
						WXShare.getInstance(mContext).shareImgMessage(true,
								bitmapdrawable);
					}
				} else {
					HardWare.ToastShort(
							mContext,
							mContext.getResources().getString(
									R.string.wx_not_install));
				}
			}
		});
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// Download finished, either real or sent at once for a cached file: shows the clip's
		// duration and the play icon.
		if(MessageConstant.DownloadMsg.Finished == what){
			tv_timer.setText(DataConverter.ConvertTime(audio.getDuration()));
			siv_playing.setVisibility(View.VISIBLE);
		}
		if(MessageConstant.ShareMessage == what){
			if (GenConstant.DEBUG) {
				Log.d(TAG, "onOtherCallback onResp : " + arg1);
			}
			// Share result codes: 0 closes the sheet and, for sender "1", reports the share; -3
			// shows a failure toast; other codes are ignored.
			switch (arg1) {
			case 0:
				if (dialog != null) {
					dialog.dismiss();
				}
				if("1".equals(urid)){
					ShareSuccess();
				}
				break;
			case -3:
				HardWare.ToastShort(mContext, "分享失败");
				break;
			default:
				break;
			}
		}
		// Posted from outside this class, for example by the open-envelope dialog, which was given
		// mHandler.
		if(MessageConstant.GetIndentifyCode == what){
			getIdentifyCode(redEnvelop.getRbid());
		}
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Detail results are requested ten per page, with refresh and load-more both enabled.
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
	public View inflateTopView(LayoutInflater inflater) {
		View v_top = inflater.inflate(R.layout.redenvelope_detail_top, null);
		gicv_head = (GenImageCircleView) v_top.findViewById(R.id.gicv_head);
		tv_name = (TextView) v_top.findViewById(R.id.tv_name);
		tv_money = (TextView) v_top.findViewById(R.id.tv_money);
		tv_yuan = (TextView) v_top.findViewById(R.id.tv_yuan);
		tv_hint = (TextView) v_top.findViewById(R.id.tv_hint);
		giv_redenv = (GenImageView) v_top.findViewById(R.id.giv_redenv);
		ll_audio = (LinearLayout) v_top.findViewById(R.id.ll_audio);
		tv_timer = (TextView) v_top.findViewById(R.id.tv_timer);
		siv_playing = (GenImageView) v_top.findViewById(R.id.siv_playing);
		tv_cash_msg = (TextView) v_top.findViewById(R.id.tv_cash_msg);
		tv_today_key = (TextView) v_top.findViewById(R.id.tv_today_key);
		tv_today_val = (TextView) v_top.findViewById(R.id.tv_today_val);
		tv_tomorrow_key = (TextView) v_top.findViewById(R.id.tv_tomorrow_key);
		tv_tomorrow_val = (TextView) v_top.findViewById(R.id.tv_tomorrow_val);
		tv_next_msg = (TextView) v_top.findViewById(R.id.tv_next_msg);
		ll_money = (LinearLayout) v_top.findViewById(R.id.ll_money);
		return v_top;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View v_bottom = inflater.inflate(R.layout.redenvelope_detail_bottom, null);
		btn_forward_redenv = (Button) v_bottom.findViewById(R.id.btn_forward_redenv);
		btn_forward_greeting = (Button) v_bottom.findViewById(R.id.btn_forward_greeting);
		btn_weixin = (Button) v_bottom.findViewById(R.id.btn_weixin);
		tv_share_msg = (TextView) v_bottom.findViewById(R.id.tv_share_msg);
		return v_bottom;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getList()" + "page =" + page);
		}
		getRedEnvDetail(page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	private void getRedEnvDetail(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getRedEnvDetail()");
		}
		MapCache mapArgs = new MapCache();
		// Each request builder adds its own suffix to mKey in the MapKey.
		mapArgs.put("MapKey", mKey + "@" + 1512);
		mapArgs.put("DataType", Constant.DataType.RedEnvDetail);
		mapArgs.put("rbid", rbid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getIdentifyCode(String rbid){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1905);
		mapArgs.put("DataType", Constant.DataType.GetIdentifyCode);
		mapArgs.put("rbid", rbid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void commitShare() {
		MapCache mapArgs = new MapCache();
	    mapArgs.put("MapKey", mKey + "@" + "CommitShare");
	    mapArgs.put("Callback", mHandler);
	    mapArgs.put("DataType", Constant.DataType.GetShareIndex);
	    // Asks the server for the share data of this envelope under the "redenv.send" column, with
	    // rbid as the id.
	    mapArgs.put("column", "redenv.send");
	    mapArgs.put("id", rbid);
	    HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void ShareSuccess() {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1522);
		mapArgs.put("DataType", Constant.DataType.ShareSuccess);
		mapArgs.put("rbid", rbid);
		// Carries the chosen target from the share sheet, which stays 0 if no share was made from
		// that sheet.
		mapArgs.put("type", sendto);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the clip but leaves the countdown timer running; the timer is only cancelled in
		// onDestroy or by the playback handlers.
		if(audio != null){
			audio.pauseByMPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the base teardown so its task cannot post to views of a
		// finished screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Values for the "type" extra that the list type reads: 1 for sent envelopes and 2 for
	 * received ones.
	 */
	public interface RedEnvDetailType {
		public int Send = 1;//< 发出的红包
		public int Receive= 2;//< 收到的红包
	}
}
