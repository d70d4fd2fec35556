/*
 * Lets the user compose and send a red-envelope greeting card, with two flows chosen by the
 * "isReturn" intent extra. Normal mode offers a preview, a send to in-app friends, and a WeChat
 * share. Return mode lets the user type one envelope's amount and pick a payment source. Each flow
 * saves the drawn card through saveBitmap and then queues a request on the application handler.
 * Replies come back through onSearchFinised, which opens the next screen or dialog and keeps mRbid
 * and mGreetMateriaInfo for later steps. inflateBottomView must run before setListener, because
 * setListener uses the buttons and the money field that inflateBottomView assigns.
 */
package com.evdeto.redenvelopegreeting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.exam.ShareGridDialog;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.BlackgroundUtils;
import com.evdeto.redenvelopegreeting.info.GreetMaterialInfo;
import com.evdeto.redenvelopegreeting.info.MoneyInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendRedenvelopeActivity extends AbstractSendActivity {
	
	private Button btn_gcfriend;
	private Button btn_wx;
	private Button btn_packet;

	/**
	 * Payment source passed to redEnvSave by the friend and WeChat buttons; defaults to 1 when the
	 * intent omits "zsfrom".
	 */
	int mZsfrom;
	/**
	 * Envelope count and total amount; return mode overwrites them with 1 and the typed amount
	 * just before previewing or packing.
	 */
	float mAmount;
	int mNum;
	int mSendTo;
	/**
	 * Recipient ids from the intent, sent by redEnvGreetSend once a save answers with send target
	 * 10.
	 */
	String mUrids;
	String mName;
	/**
	 * Envelope id taken from a successful RedEnvSave reply and sent back in later save, share and
	 * send requests.
	 */
	String mRbid;
	
	private EditText et_money;
	
	/**
	 * True when the intent extra "isReturn" is set; picks the bottom layout, the listeners and
	 * whether a confirm dialog appears before saving.
	 */
	boolean mIsReturn;

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Return mode forces the template id to 1, whatever the superclass read into mTid.
		mIsReturn = intent.getBooleanExtra("isReturn", false);
		if (mIsReturn) {
			mTid = 1;
		}
		mUrids = intent.getStringExtra("urids");
		mName = intent.getStringExtra("name");
		mZsfrom = intent.getIntExtra("zsfrom", 1);
		mNum = intent.getIntExtra("num", 0);
		mAmount = intent.getFloatExtra("amount", 0);
	}
	
	@Override
	protected View findViews() {
		View contentView = super.findViews();
        LinearLayout ll_play_blackground = (LinearLayout) findViewById(R.id.ll_play_blackground);
        ll_play_blackground.setBackgroundResource(R.drawable.bg_redenv_play);
		return contentView;
	}
	
	/**
	 * Inflates one of two bottom layouts. Only the views of the chosen layout are looked up, so in
	 * normal mode et_money and btn_packet stay null, and in return mode btn_gcfriend and btn_wx
	 * stay null.
	 */
	@Override
	public View inflateBottomView(View bottomView) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;
		if (mIsReturn) {
			view = inflater.inflate(R.layout.redenvelope_send_bottom_return, null);
			et_money = (EditText) view.findViewById(R.id.et_money);
			btn_packet = (Button) view.findViewById(R.id.btn_packet);
			// The pack button stays off until the text watcher sees a valid amount.
			btn_packet.setEnabled(false);
			btn_preview.setTextColor(mContext.getResources().getColor(R.color.color_11));
			btn_preview.setBackgroundResource(R.drawable.bg_c11a90_c11);
		} else {
			view = inflater.inflate(R.layout.redenvelope_send_bottom, null);
			btn_gcfriend = (Button) view.findViewById(R.id.btn_gcfriend);
			btn_gcfriend.setText("发给金榜好友");
			btn_wx = (Button) view.findViewById(R.id.btn_wx);
			// Hides the inherited preview button before the field is pointed at the one in the new
			// layout; after reassignment the old view could no longer be reached.
			btn_preview.setVisibility(View.GONE);
			btn_preview = (Button) view.findViewById(R.id.btn_preview);
			btn_preview.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	@Override
	public List<CategoryInfo> initColor() {
		List<CategoryInfo> colors = new ArrayList<CategoryInfo>();
		for (int i = 0; i < BlackgroundUtils.RedColors.length; i++) {
			CategoryInfo cate = new CategoryInfo();
			cate.setType(i);
			cate.setValue(""+BlackgroundUtils.RedColors[i]);
			cate.setDrawableResid(BlackgroundUtils.RedOvalColors[i]);
			cate.setSel(0==i);
			colors.add(cate);
		}
		return colors;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Preview saves the card image first and opens the preview screen only from the success
		// callback; on failure or cancel nothing happens.
		btn_preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveBitmap(new OnOperateListener() {
					
					@Override
					public boolean onSuccess(Object... obj) {
						ImageAble img = new ImageAble();
						img.setLocalImagePath(obj[0]+"", 2001, true);
                        if (mIsReturn) {
                        	mNum = 1;
                        	mAmount = DataConverter.parseFloat(et_money.getText().toString());
                        }
						Intent intent = new Intent(mContext, RedGreetingPreviewActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("image", img);
						if (null != mAudio) {
							intent.putExtra("audio", mAudio.getFilePath());
						}
						// Summary text shown on the preview, for example 1 envelope of 5.5 gives
						// "共1个红包，共5.5元".
						intent.putExtra("alert", "共"+mNum+"个红包，共"+mAmount+"元");
						startActivity(intent);
						return true;
					}
					
					@Override
					public boolean onFail(Object... obj) {
						return false;
					}
					
					@Override
					public boolean onCancel(Object... obj) {
						return false;
					}
				});
			}
		});
		if (mIsReturn) {
			et_money.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					String str = s.toString();
					// keep at most two decimal places
					if (str.contains(".")) {
						int index = str.indexOf(".");
						if (index + 3 < str.length()) {
							str = str.substring(0, index + 3);
							et_money.setText(str);
							et_money.setSelection(str.length());
						}
					}
					float amount = DataConverter.parseFloat(str);
					// The upper bound comes from mGreetMateriaInfo, which is filled by the
					// RedEnvPresave reply that init requests. Both outcomes post to mHandler so
					// the toast and the button state change run from the handler queue.
					if (amount < 0.01F || amount > mGreetMateriaInfo.getMaxAmount()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								HardWare.ToastShort(mContext, "单个红包金额在0.01~"+mGreetMateriaInfo.getMaxAmount()+"元");
								btn_packet.setEnabled(false);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								btn_packet.setEnabled(true);
							}
						});
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			btn_packet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	                if (mIsReturn) {
	                	mNum = 1;
	                	mAmount = DataConverter.parseFloat(et_money.getText().toString());
	                }
					// Requests presave again with the flag set to true; the reply opens the
					// payment chooser in onSearchFinised.
					redEnvPresave(""+mTid, true);
				}
			});
		} else {
			
			btn_gcfriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveBitmap(new OnOperateListener() {
						
						@Override
						public boolean onSuccess(Object... obj) {
							ImageAble img = new ImageAble();
							img.setLocalImagePath(obj[0]+"", 2001, true);
							// Target 1 makes the RedEnvSave reply open the friend picker.
							redEnvSave(mRbid, 1, mNum, mZsfrom, mAmount, mTid, img, mAudio);
							return true;
						}
						
						@Override
						public boolean onFail(Object... obj) {
							return false;
						}
						
						@Override
						public boolean onCancel(Object... obj) {
							return false;
						}
					});
				}
			});
			btn_wx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without WeChat installed, only a toast is shown and nothing is saved.
					if (WXShare.getInstance(mContext).isWXAppInstalled()) {
						saveBitmap(new OnOperateListener() {
							
							@Override
							public boolean onSuccess(Object... obj) {
								ImageAble img = new ImageAble();
								img.setLocalImagePath(obj[0]+"", 2001, true);
								final ShareInfo share = new ShareInfo();
								if (GenConstant.DEBUG) {
									Log.d(TAG, "mAudio : " + mAudio);
								}
								// With no audio, the card is shared directly as an image. With
								// audio, the save reply for target 2 fetches a share link instead
								// (see onSearchFinised).
								if (null == mAudio) {
									share.setBitmap(ImagesManager.decodeFile(img.getImageFilePath(), 1));
									share.setType(1);
									HardWare.showShareDialog((Activity)mContext, mHandler, share, 3, new ShareGridDialog.ItemOnclickCallback() {
										@Override
										public void itemOnClick(ShareGridDialog dialog, int which, int itemType) {
											// Item type 1 calls shareImgMessage with false and
											// type 2 with true; other types do nothing.
											switch (itemType) {
											default:
												break;
											case 1:
												WXShare.getInstance(mContext).shareImgMessage(false, share.getRecyclingBitmapDrawable());
												break;
											case 2:
												WXShare.getInstance(mContext).shareImgMessage(true, share.getRecyclingBitmapDrawable());
												break;
											}
										}
									}, null);
								}
								// The save request is sent whether or not the image share dialog
								// was shown.
								redEnvSave(mRbid, 2, mNum, mZsfrom, mAmount, mTid, img, mAudio);
								return true;
							}
							
							@Override
							public boolean onFail(Object... obj) {
								return false;
							}
							
							@Override
							public boolean onCancel(Object... obj) {
								return false;
							}
						});
					} else {
						HardWare.ToastShort(mContext, R.string.wx_not_install);
					}
				}
			});
		}
	}
	

	@Override
	protected void onOtherCallback(int what, int result, int arg2, Object obj) {
		super.onOtherCallback(what, result, arg2, obj);
		if (MessageConstant.ShareMessage == what) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "onResp : " + result);
			}
			// Only a result of 0 moves on to the sent-envelope list and closes this screen; other
			// results leave the user here.
			switch (result) {
			case 0:{
				Intent intent = new Intent(mContext, SendRedEnvelopeListActivity.class);
				startActivity(intent);
				finish();
				break;}
			}
		}
	}

	/**
	 * Sizes the template and slate, relabels the inherited buttons, and sets margins in pixels
	 * converted from dp. At a density of 2.0, dp5 is 10 px, so the slate gets margins 20, 10, 20,
	 * 0.
	 */
	@Override
	protected void init() {
		super.init();
		HardWare.setViewLayoutParams(siv_template, 0.9375d, 1.5d) ;
		HardWare.setViewLayoutParams( bv_slate, 0.9375d, 1.5d) ;
		btn_choose_audio.setText(getString(R.string.choose_greeting_audio2));
		btn_choose_word.setText(getString(R.string.choose_greeting_word2));
		btn_record.setText(getString(R.string.record_greeting_audio2));
		btn_record_list.setText(getString(R.string.record_greeting_audio2));
		int dp5 = HardWare.dip2px(mContext, 5.0f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gsv_slate.getLayoutParams();
		params.setMargins(dp5*2, dp5, dp5*2, 0);
		gsv_slate.setLayoutParams(params);
		

		int dp60 = HardWare.dip2px(mContext, 60.0f);
		params = (RelativeLayout.LayoutParams) ll_play.getLayoutParams();
		params.setMargins(dp5*2, dp60, 0, 0);
		ll_play.setLayoutParams(params);
		
		int dp20 = HardWare.dip2px(mContext, 20.0f);
		rl_frame.setBackgroundResource(R.drawable.shape_re_r0_cts11a70);
		params = (RelativeLayout.LayoutParams) rl_frame.getLayoutParams();
		params.setMargins(dp20, dp20/2, dp20, dp20/2);
		rl_frame.setLayoutParams(params);
		tv_click_alert.setTextColor(mContext.getResources().getColor(R.color.color_11_a70));
		siv_template.setImageResource(R.drawable.img_red_template);
		final ImageAble image = new ImageAble();
		ImageCache.RecyclingBitmapDrawable recyclingBitmapDrawable = ImagesManager.decodeResource(mContext, R.drawable.img_red_letter);
		image.setBitmap(recyclingBitmapDrawable);
		
		image.setScaleType(Constant.ScaleType.NormalNoSample);
		
		// One-shot timer: after 1000 ms it loads the letter image onto the board, and its task
		// cancels the timer so its thread ends. The task runs on the Timer's own thread, not the
		// UI thread.
		final Timer timer = new Timer();
		TimerTask tTask = new TimerTask() {
			
			@Override
			public void run() {
                timer.cancel();
                loadImage2BlackBoard(image, false);
			}
		};
		timer.schedule(tTask, 1000);
		
		// Fetches greeting material with the flag false; the reply sets mGreetMateriaInfo, which
		// the amount check needs.
		redEnvPresave(""+mTid, false);
		// Shows the intro dialog only while the stored flag is set; dismissing it clears the flag,
		// so it appears once until the flag is set again.
		if (GenConfigure.isShowDialogRedenv(mContext)) {
			GenIntroDialog mPrivacyDialog = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			mPrivacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					GenConfigure.setShowDialogRedenv(mContext, false);
				}
			});
			mPrivacyDialog.show();
			mPrivacyDialog.setTitleStr(getString(R.string.alert_small));
			mPrivacyDialog
					.setMessage("点击方框区域可以手写个性化贺岁文字，点击上方录贺岁语可以录制个性化贺岁语音。");
		}
	}
	
	/**
	 * Routes request replies by data type. An error code of "0" means success in every branch.
	 */
	@Override
	protected void onSearchFinised(int dataType, int result, Object resultObj) {
		super.onSearchFinised(dataType, result, resultObj);
		if (Constant.DataType.RedEnvSave == dataType) {
			CategoryInfo category = (CategoryInfo)resultObj;
			if ("0".equals(category.getErrCode())) {
				mRbid = category.getId();
				// The branch is chosen by the send target in the server reply, not by mSendTo: 1
				// opens the friend picker, 2 or 3 fetches a share link when audio exists, and 10
				// sends the envelope to mUrids.
				int sendTo = (Integer) category.getResult();
				switch (sendTo) {
				case 1:
					Intent i = new Intent(mContext, GreetingFriendsListActivity.class);
					i.putExtra("rbid", mRbid);
					startActivityForResult(i, Constant.CommonIntent.SendRedEnvGreet);
					break;
				case 2:
				case 3:
					if (null != mAudio) {
						getShareIndex(mRbid);
					}
					break;
				case 10:
					redEnvGreetSend(mRbid, mUrids);
					break;
				default:
					break;
				}
			} else {
				// A failed save is passed whole to ToastShortAndJump.
				HardWare.ToastShortAndJump(mContext, category);
			}
		} else if (Constant.DataType.GetShareIndex == dataType) {
			ShareInfo share = (ShareInfo) resultObj;
			if ("0".equals(share.getErrCode())) {
				// Falls back to the launcher icon when the share image file cannot be decoded.
				ImageCache.RecyclingBitmapDrawable d = ImagesManager.decodeFile(share.getImageFilePath(), 1);
				if (null == d) {
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.ic_launcher);
					d = new ImageCache.RecyclingBitmapDrawable(null, bitmap);
				}
				HardWare.showShareDialog((Activity)mContext, mHandler, share, 3, null, null);
			}
		} else if (Constant.DataType.RedEnvGreetSend == dataType) {
			if ("0".equals(((BaseInfo)resultObj).getErrCode())) {
				Intent intent = new Intent(mContext, SendRedEnvelopeListActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (Constant.DataType.RedEnvPresave == dataType) {
			GreetMaterialInfo greet = (GreetMaterialInfo) resultObj;
			// Kept even when the reply fails, so the text watcher's maximum always uses the latest
			// reply.
			mGreetMateriaInfo = greet;
			if ("0".equals(mGreetMateriaInfo.getErrCode())) {
				boolean isArm = (Boolean)mGreetMateriaInfo.getResult();
				if (isArm) {
					List<MoneyInfo> moneyList = new ArrayList<MoneyInfo>();
					moneyList.add(mGreetMateriaInfo.getPointInfo());
					MoneyInfo mi = mGreetMateriaInfo.getRedenvInfo();
					float amount = DataConverter.parseFloat(et_money.getText().toString());
					// The red-envelope balance option is enabled only if it covers the typed
					// amount; for example, a balance of 3.5 against 5.0 leaves it disabled.
					mi.setEnable(amount <= mi.getCount());
						
					moneyList.add(mi);
					RedenvolopeChoosePayDialog dialog = new RedenvolopeChoosePayDialog(mContext, R.style.Dialog_Fullscreen, moneyList);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						
						@Override
						public void onDialogCallback(boolean result, Object obj) {
							// A null selection means the chooser closed without a choice.
							if (null == obj) {
								return;
							}
							MoneyInfo payInfo = (MoneyInfo) obj;
							
							final float amount = DataConverter.parseFloat(et_money.getText().toString());
							final int zsfrom = payInfo.getType();	
							// The balance check is repeated for the chosen option. If the amount
							// exceeds that option's count, a dialog offering to buy points appears
							// instead of saving.
							boolean canPacket = amount <= payInfo.getCount();
							
							if (canPacket) {
								saveBitmap(new OnOperateListener() {
									@Override
									public boolean onSuccess(Object... obj) {
										final ImageAble img = new ImageAble();
										img.setLocalImagePath(obj[0]+"", 2001, true);
										// In return mode the user confirms sending to mName before
										// the save with target 10 and one envelope; otherwise the
										// save is sent at once.
										if (mIsReturn) {
											GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
											dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
												
												@Override
												public void onDialogCallback(boolean result, Object obj) {
													redEnvSave(mRbid, 10, 1, zsfrom, amount, mTid, img, mAudio);
												}
											});
											dialog.show();
											dialog.setMessage("您已包完红包，是否要发给"+mName);
											dialog.setButtonVisiable(0, 0, View.GONE);
											dialog.setFirstText(getString(R.string.sure));
											dialog.setSecoundText("重新包");
										} else {
											redEnvSave(mRbid, 10, 1, zsfrom, amount, mTid, img, mAudio);
										}
										return true;
									}
									@Override
									public boolean onFail(Object... obj) {
										return false;
									}
									
									@Override
									public boolean onCancel(Object... obj) {
										return false;
									}
								});
							} else {
								GenIntroDialog dialog3 = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
									@Override
									public boolean onClickFirstBtn() {
										// The first button opens the point-purchase screen;
										// returning true hands control back to the dialog.
										Intent intent = new Intent(mContext, BuyPointActivity.class);
										startActivity(intent);
										return true;
									}
								};
								dialog3.show();
								dialog3.setTitleStr("课币不足，请购买课币。");
								dialog3.setButtonVisiable(0, 0, View.GONE);
								dialog3.setFirstText(HardWare.getString(mContext, R.string.buy_point));
								dialog3.setSecoundText(HardWare.getString(mContext, R.string.cancel));
								dialog3.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
							}
						}
					});
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The friend picker returning RESULT_OK means the greeting went out, so this screen
		// closes.
		if (Constant.CommonIntent.SendRedEnvGreet == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				finish();
			}
		}
	}
	
	/**
	 * Records the target in mSendTo and queues a RequireData message on the application handler.
	 * The map carries the request key, the data type, mHandler for the reply and every save
	 * parameter, and the reply arrives in onSearchFinised as RedEnvSave.
	 */
	protected void redEnvSave(String rbid, final int zsto, int number, int zsfrom , float amount, int tid, final ImageAble img, final AudioInfo audio) {
		mSendTo = zsto;
		if (GenConstant.DEBUG) {
			Log.d(TAG, "RedEnvSave start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1511);
		mapArgs.put("DataType", Constant.DataType.RedEnvSave);
		mapArgs.put("Callback", mHandler);

		mapArgs.put("rbid", rbid);
		mapArgs.put("zsto", zsto);
		mapArgs.put("number", number);
		mapArgs.put("zsfrom", zsfrom);
		mapArgs.put("amount", amount);
		mapArgs.put("tid", tid);
		mapArgs.put("img", img);
		mapArgs.put("audio", audio);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Queues a share-link request for envelope id under column "redenv.send"; onSearchFinised
	 * handles the GetShareIndex reply by opening the share dialog.
	 */
	protected void getShareIndex(String id) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetShareIndex start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1251);
		mapArgs.put("DataType", Constant.DataType.GetShareIndex);
		mapArgs.put("Callback", mHandler);

		mapArgs.put("column", "redenv."+"send");
		mapArgs.put("id", id);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Queues the send of envelope rbid to urids; a successful RedEnvGreetSend reply opens the sent
	 * list and finishes this screen.
	 */
	private void redEnvGreetSend(String rbid, String urids) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "redEnvGreetSend start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1504);
		mapArgs.put("DataType", Constant.DataType.RedEnvGreetSend);
		mapArgs.put("rbid", rbid);
		mapArgs.put("urids", urids);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
