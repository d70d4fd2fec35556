/*
 * Lets the user compose a greeting on a template and send it to in-app friends, WeChat friends,
 * WeChat Moments, or back to the person being replied to. Each send button first calls the
 * inherited saveBitmap, receives the saved image path in onSuccess, and passes it to greetSave
 * with a numeric send target. The request result comes back through onSearchFinised, which
 * branches on the data type and on that target: it opens the friend list, fetches a share link, or
 * sends the reply. mGbid, mSendTo and mAudio are shared across these steps, so the result handlers
 * rely on what the latest greetSave stored.
 */
package com.evdeto.redenvelopegreeting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.BlackgroundUtils;
import com.evdeto.user.LoginActivity;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache.RecyclingBitmapDrawable;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class SendGreetingActivity extends AbstractSendActivity {

	private Button btn_gcfriend, btn_wxfreind, btn_wxfreindcircle;
	private Button btn_send_back;
	
	/**
	 * Target of the latest greetSave (1 in-app friends, 2 WeChat friend, 3 Moments, 10 reply);
	 * read when the share link arrives to pick Moments or a friend.
	 */
	int mSendTo;
	/**
	 * Null until a GreetSave response succeeds, then replaced by the returned id, so later sends
	 * from this screen pass that id back to the server.
	 */
	String mGbid;
	
	boolean mIsReturn;
	String mUrids; // 回复时被回复者id
	String mName; // 回复时被回复者昵称
	
	/**
	 * Reply extras are read here; urids and name stay null when the screen was not opened as a
	 * reply.
	 */
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mIsReturn = intent.getBooleanExtra("isReturn", false);
		mUrids = intent.getStringExtra("urids");
		mName = intent.getStringExtra("name");
	}
	
	/**
	 * Only the buttons of the chosen layout are looked up, so the other mode's buttons remain
	 * null; setListener and init branch on the same mIsReturn flag to avoid touching them.
	 */
	public View inflateBottomView(View contentView) {
		View ret = null;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		if (mIsReturn) {
			ret = layoutInflater.inflate(R.layout.greeting_send_bottom_return,
					null);
			btn_send_back = (Button) ret.findViewById(R.id.btn_send_back);
		} else {
			ret = layoutInflater.inflate(R.layout.greeting_send_bottom, null);
			btn_gcfriend = (Button) ret.findViewById(R.id.btn_gcfriend);
			btn_wxfreind = (Button) ret.findViewById(R.id.btn_wxfreind);
			btn_wxfreindcircle = (Button) ret
					.findViewById(R.id.btn_wxfreindcircle);
		}
		return ret;
	}

	protected void setListener() {
		super.setListener();
		// Preview saves the canvas first, then opens the preview with type 1; the audio path is
		// added only when a recording exists.
		btn_preview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveBitmap(new OnOperateListener() {
					@Override
					public boolean onSuccess(Object... object) {
						// The first callback value is the saved image path, turned into a string
						// by concatenation.
						ImageAble imageAble = new ImageAble();
						imageAble.setLocalImagePath("" + object[0],
								2001, true);
						Intent intent = new Intent(mContext,
								RedGreetingPreviewActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("image", imageAble);
						if (mAudio != null) {
							intent.putExtra("audio", mAudio.getFilePath());
						}
						startActivity(intent);
						return true;
					}

					@Override
					public boolean onFail(Object... object) {
						return false;
					}

					@Override
					public boolean onCancel(Object... object) {
						return false;
					}
				});
			}
		});
		// Reply mode wires only the single reply button and sends with target 10, which
		// onSearchFinised turns into a direct send to mUrids.
		if (mIsReturn) {
			btn_send_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					saveBitmap(new OnOperateListener() {
						@Override
						public boolean onSuccess(Object... object) {
							ImageAble imageAble = new ImageAble();
							imageAble.setLocalImagePath("" + object[0],
									2001, true);
							greetSave(mGbid, 10, imageAble, mAudio);
							return true;
						}

						@Override
						public boolean onFail(Object... object) {
							return false;
						}

						@Override
						public boolean onCancel(Object... object) {
							return false;
						}
					});
				}
			});
		} else {
			btn_gcfriend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// When not logged in, nothing is saved and the login screen opens instead; the
					// user must tap again afterwards.
					if (GenConfigure.getIsLogined(mContext)) {
						saveBitmap(new OnOperateListener() {
							@Override
							public boolean onSuccess(Object... object) {
								ImageAble imageAble = new ImageAble();
								imageAble.setLocalImagePath("" + object[0],
										2001, true);
								greetSave(mGbid, 1, imageAble, mAudio);
								return true;
							}

							@Override
							public boolean onFail(Object... object) {
								return false;
							}

							@Override
							public boolean onCancel(Object... object) {
								return false;
							}
						});
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			btn_wxfreind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WXShare wxShare = WXShare.getInstance(mContext);
					// The canvas is saved only when WeChat is installed; otherwise a toast is
					// shown and no save request is made.
					if (wxShare.isWXAppInstalled()) {
						saveBitmap(new OnOperateListener() {
							@Override
							public boolean onSuccess(Object... object) {
								ImageAble imageAble = new ImageAble();
								imageAble.setLocalImagePath("" + object[0],
										2001, true);
								// A text-only greeting is shared at once as an image, with false
								// here and true in the Moments handler. A voice greeting is shared
								// as a web page later, after the save response arrives.
								if (mAudio == null) { // 文字祝福
									WXShare.getInstance(mContext)
											.shareImgMessage(
													false,
													ImagesManager
															.decodeFile(
																	imageAble
																			.getImageFilePath(),
																	1));
								}
								// The save request goes out in both cases; for voice greetings its
								// result triggers getShareIndex through cases 2 and 3.
								greetSave(mGbid, 2, imageAble, mAudio);
								return true;
							}

							@Override
							public boolean onFail(Object... object) {
								return false;
							}

							@Override
							public boolean onCancel(Object... object) {
								return false;
							}
						});
					} else {
						HardWare.ToastShort(mContext,
								R.string.wx_not_install);
					}
				}
			});
			btn_wxfreindcircle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WXShare wxShare = WXShare.getInstance(mContext);
					if (wxShare.isWXAppInstalled()) {
						saveBitmap(new OnOperateListener() {
							@Override
							public boolean onSuccess(Object... object) {
								ImageAble imageAble = new ImageAble();
								imageAble.setLocalImagePath("" + object[0],
										2001, true);
								if (mAudio == null) { // 文字祝福
									WXShare.getInstance(mContext)
											.shareImgMessage(
													true,
													ImagesManager
															.decodeFile(
																	imageAble
																			.getImageFilePath(),
																	1));
								}
								greetSave(mGbid, 3, imageAble, mAudio);
								return true;
							}

							@Override
							public boolean onFail(Object... object) {
								return false;
							}

							@Override
							public boolean onCancel(Object... object) {
								return false;
							}
						});
					} else {
						HardWare.ToastShort(mContext,
								R.string.wx_not_install);
					}
				}
			});
		}
	}

	/**
	 * Only a share result code of 0 with a logged-in user leads to the sent list (greetingType 2)
	 * and closes this screen. Other codes, or a logged-out user, leave the screen open.
	 */
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		if (MessageConstant.ShareMessage == what) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "onOtherCallback onResp : " + arg1);
			}
			switch (arg1) {
			case 0:
				if (GenConfigure.getIsLogined(mContext)) { // 注册发送完成，登录调转到发送列表
					Intent intent = new Intent(mContext,
							ReceiveSendGreetingListActivity.class);
					intent.putExtra("greetingType", 2); 
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	}
	
	/**
	 * Pen colour index 0 matches the entry that initColor marks as selected. The reply label uses
	 * mName, which comes from getIntentData.
	 */
	protected void init() {
		super.init();
		setSelectedPenColor(0);
		if (mIsReturn) {
			btn_send_back.setText("把以上拜年发给" + mName);
		}
		HardWare.setViewLayoutParams(siv_template, 1.0, 1.6);
		HardWare.setViewLayoutParams(bv_slate, 1.0, 1.6);
		siv_template.setImageResource(R.drawable.img_greeting_template);
		greetPresave();
		// The intro dialog keeps showing on each visit until it is dismissed once, because only
		// the dismiss listener clears the flag. Title and message are set after show().
		if (GenConfigure.isShowDialogGreet(mContext)) {
			GenIntroDialog intodialog = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			intodialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GenConfigure.setShowDialogGreet(mContext, false);
				}
			});
			intodialog.show();
			intodialog.setTitleStr(getString(R.string.alert_small));
			intodialog
					.setMessage("点击方框区域可以手写个性化拜年文字，点击上方录拜年语可以录制个性化拜年语音。");
		}
	}

	/**
	 * Builds one entry per GreetingColors value, with type as the index and value as the colour in
	 * text form. GreetingOvalColors is read at the same index, so it needs at least as many
	 * entries. Only index 0 starts selected.
	 */
	public List<CategoryInfo> initColor() {
		List<CategoryInfo> ret = new ArrayList<CategoryInfo>();
		for (int i = 0; i < BlackgroundUtils.GreetingColors.length; i++) {
			CategoryInfo categoryInfo = new CategoryInfo();
			categoryInfo.setType(i);
			categoryInfo.setValue("" + BlackgroundUtils.GreetingColors[i]);
			categoryInfo
					.setDrawableResid(BlackgroundUtils.GreetingOvalColors[i]);
			categoryInfo.setSel(i == 0);
			ret.add(categoryInfo);
		}
		return ret;
	}

	/**
	 * Results arrive here from the requests posted by greetSave, getShareIndex and
	 * redEnvGreetSend, and are told apart by the data type.
	 */
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		if (Constant.DataType.GreetSave == dataType) {
			CategoryInfo categoryInfo = (CategoryInfo) result;
			// An error code of "0" means success; anything else goes to ToastShortAndJump with the
			// whole result.
			if ("0".equals(categoryInfo.getErrCode())) {
				mGbid = categoryInfo.getId();
				// The response result carries the send target, which chooses the next step. Cases
				// 2 and 3 do nothing for text greetings, because those were already shared as
				// images before the save.
				int sendTo = (Integer) categoryInfo.getResult();
				switch (sendTo) {
				case 1:
					Intent intent = new Intent(mContext,
							GreetingFriendsListActivity.class);
					intent.putExtra("gbid", mGbid);
					// The friend list is opened for a result so that onActivityResult can close
					// this screen when sending there succeeds.
					startActivityForResult(intent,
							Constant.CommonIntent.SendRedEnvGreet);
					break;
				case 2:
					if (mAudio != null) { // 语音祝福
						getShareIndex(mGbid);
					}
					break;
				case 3:
					if (mAudio != null) { // 语音祝福
						getShareIndex(mGbid); // 朋友圈
					}
					break;
				case 10: // 回复发送
					redEnvGreetSend(mGbid, mUrids);
					break;
				}
			} else {
				HardWare.ToastShortAndJump(mContext, categoryInfo);
			}
		} else if (Constant.DataType.GetShareIndex == dataType) {
			ShareInfo shareInfo = (ShareInfo) result;
			if ("0".equals(shareInfo.getErrCode())) {
				// Decodes the share thumbnail; when decoding returns null, the launcher icon is
				// used so the web-page share always has an image.
				RecyclingBitmapDrawable bitmapDrawable = ImagesManager
						.decodeFile(shareInfo.getImageFilePath(),
								3);
				if (bitmapDrawable == null) {
					Bitmap bmp = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.ic_launcher);
					bitmapDrawable = new RecyclingBitmapDrawable(null, bmp);
				}
				WXShare wxShare = WXShare.getInstance(mContext);
				// Goes to Moments only when the latest greetSave used target 3, for example the
				// Moments button; target 2 shares to a friend.
				wxShare.shareWebPage(3 == mSendTo, shareInfo.getLink(), shareInfo.getTitle(), shareInfo.getContent(), bitmapDrawable);
			}
		} else if (Constant.DataType.RedEnvGreetSend == dataType) { // 向指定用户单独发送
			BaseInfo baseInfo = (BaseInfo) result;
			if ("0".equals(baseInfo.getErrCode())) {
				Intent intent = new Intent(mContext,
						ReceiveSendGreetingListActivity.class);
				intent.putExtra("greetingType", 2);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Only RESULT_OK from the friend-list request closes this screen; cancelling there returns to
	 * the editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constant.CommonIntent.SendRedEnvGreet == requestCode
				&& RESULT_OK == resultCode) {
			finish();
		}
	}

	// 发送
	protected void greetSave(String gbid, final int zsto, final ImageAble img,
			final AudioInfo audio) {
		// Stores the target before posting, because the share-link result later reads mSendTo. The
		// parameters are packed into a MapCache and posted as RequireData to the application
		// handler; the answer returns through mHandler to onSearchFinised with data type
		// GreetSave.
		mSendTo = zsto;
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GreetSave start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1510);
		mapCache.put("DataType", Constant.DataType.GreetSave);
		mapCache.put("Callback", mHandler);
		mapCache.put("gbid", gbid);
		mapCache.put("zsto", zsto);
		mapCache.put("img", img);
		mapCache.put("audio", audio);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	// 拜年祝福 分享链接
	protected void getShareIndex(String id) {
		// Asks for the share link under the "greet.send" column for the saved greeting id; the
		// result reaches onSearchFinised as GetShareIndex.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetShareIndex start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1251);
		mapCache.put("DataType", Constant.DataType.GetShareIndex);
		mapCache.put("Callback", mHandler);
		mapCache.put("column", "greet.send");
		mapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * Sends the saved greeting to the replied-to user ids taken from the intent; reached only from
	 * case 10 after a successful save.
	 */
	private void redEnvGreetSend(String gbid, String urids) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "redEnvGreetSend start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1504);
		mapCache.put("DataType", Constant.DataType.RedEnvGreetSend);
		mapCache.put("gbid", gbid);
		mapCache.put("urids", urids);
		mapCache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

}
