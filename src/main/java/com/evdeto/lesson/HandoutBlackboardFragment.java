/*
 * Lets the user draw on a blackboard, optionally starting from an existing handout image, and
 * saves the drawing as a new or edited resource. The arguments set up the handout and its id
 * mCrid, init loads the image into the board after a one-second delay, and each stroke marks the
 * board as changed. When there are changes, exit asks whether to save. Saving writes a PNG, then
 * calls addRes if there is no mCrid yet or editRes otherwise. On success, onSearchFinised returns
 * the handout and position to the caller, and it finishes the activity when the returned
 * resource's result flag is true. The lesson-event hooks are all inert.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandoutBlackboardFragment extends AbstractLessonFragment{

	public static final String MYTAG = "HandoutBlackboardFragment";
	private String mClid;
	private CategoryInfo mHandout;
	private int mPosition;
	/**
	 * Set by any stroke and cleared only after a successful save; it decides whether exit prompts
	 * and whether the Save button acts.
	 */
	private boolean mHasDraw;
	/**
	 * Empty means the handout has not been stored yet, so the next save adds a resource; once an
	 * add succeeds it holds the new id and later saves edit instead.
	 */
	private String mCrid;
	@Override
	protected void getIntentData() {
		super.getIntentData();
		mClid = getArguments().getString("Clid");
		mPosition = getArguments().getInt("Position", -1);
		mHandout = getArguments().getParcelable("Handout");
		if(mHandout != null) {
			mCrid = mHandout.getId();
			// The handout is marked type 2 with normal scaling, the same type given to a handout
			// created from scratch in the save callback.
			mHandout.setType(2);
			mHandout.setScaleType(Constant.ScaleType.Normal);
		}
		if(GenConstant.DEBUG) {
			Log.d(MYTAG, "clid : "+mClid+" position : "+mPosition+" handout : "+mHandout);
		}
	}
	
	@Override
	public View inflateTopView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	public int getColorPaletteHoldType() {
		return 0;
	}

	@Override
	public View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exit(true);
			}
		});
		tb_titlebar.setRightOperation(mContext.getString(R.string.save), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save does nothing until something has been drawn; exit(false) still shows the
				// prompt, but choosing not to save leaves the screen open.
				if(mHasDraw) {
					exit(false);
				}
			}
		});
		btn_undo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bv_slate.undo(false);
			}
		});
		bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
			
			@Override
			public void onWrite(boolean isHora, DrawEventInfo eventInfo, int x, int y) {
				// A stroke enables the Save text and hides the open color/size panel.
				mHasDraw = true;
				tb_titlebar.setRightEnableTextColor(mHasDraw);
				if(lay_color_size.getVisibility() == View.VISIBLE) {
					ll_colorpalette.setSelected(false);
					lay_color_size.setVisibility(View.GONE);
				}
			}
		});
		svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
			
			@Override
			public void onTouchUp(VerticalSeekBar seekBar) {

			}
			
			@Override
			public void onTouchDown(VerticalSeekBar seekBar) {

			}
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {

			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				// The seek bar fraction maps onto the scrollable range: with progress 50 of max
				// 100, a board 2000 px tall and a viewport 800 px tall, the view scrolls to
				// (2000-800)*0.5 = 600 px.
				float degree = progress / (float)seekBar.getMax();
				gsv_slate.scrollTo(0, (int)((bv_slate.getHeight() - gsv_slate.getHeight())*degree));
			}
		});
	}

	public void exit(final boolean canQuit) {
	    if(GenConstant.DEBUG) {
	      Log.d(TAG, "mHasDraw : "+mHasDraw);
	    }
		// Without unsaved strokes the activity finishes at once, whatever canQuit is.
		if(mHasDraw) {
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER,null) {

				@Override
				public boolean onClickFirstBtn() {
					// The save callback is registered before saveDrawing is called, so it is in
					// place when the PNG path is reported.
					bv_slate.setOnSaveCallback(new OnOperateListener() {

						@Override
						public boolean onSuccess(Object... args) {
							if (GenConstant.DEBUG) {
								Log.d(TAG, "path : " + args[0]);
							}
							if(mHandout == null) {
								mHandout = new CategoryInfo();
								mHandout.setType(2);
							}
							// args[0] is the path of the saved file; canQuit is stored on the
							// handout with setResult before the handout is sent.
							mHandout.setLocalImagePath(args[0] + "", 2002, true);
							mHandout.setResult(canQuit);
							// With no effective mCrid nothing has been stored yet, so a new
							// resource is added under mClid; otherwise the existing one is edited
							// by its id.
							if (!Validator.isEffective(mCrid)) {
								addRes(mClid, 2, mHandout);
							} else {
								editRes(mCrid, mHandout);
							}
							return true;
						}

						@Override
						public boolean onFail(Object... args) {
							HardWare.ToastShort(mContext,"保存失败！");
							// On failure a toast is shown and canQuit is returned as the
							// callback's result.
							return canQuit;
						}

						@Override
						public boolean onCancel(Object... args) {
							return true;
						}
					});
					bv_slate.saveDrawing(FileManager.getExTmpDirPath(),
							VeDate.getCurDateTime() + ".png", false);
					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					if(canQuit) {
						((Activity)mContext).finish();
					}
					return true;
				}

				@Override
				public boolean onClickThirdBtn() {
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			String message = "需要保存讲义吗？";
			dialog.setMessage(message);
			dialog.setButtonVisiable(0, 0, 0);
			// For every role other than 3, the fixed prompt text is replaced by the save_message
			// string.
			if(3 != mAsRole) {
				dialog.setMessage(HardWare.getString(mContext, R.string.save_message));
			}
			dialog.setFirstText(HardWare.getString(mContext, R.string.yes));
			dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
			dialog.setSecoundText(HardWare.getString(mContext, R.string.no));
			dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
			dialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
			dialog.setThirdBackgrounResId(R.drawable.bg_r5_c5_c6_c4);
		} else {
			((Activity)mContext).finish();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		exit(true);
		return true;
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		super.onSearchFinised(dataType, arg1, result);
		// Only add and edit results are handled here; other data types go only to the superclass.
		if(Constant.DataType.AddRes == dataType || Constant.DataType.EditRes == dataType) {
			CategoryInfo base = (CategoryInfo)result;
			// Error code "0" means success: the change flag is cleared, the handout and position
			// become the activity result, and for an add the new id is kept in mCrid so later
			// saves edit it.
			if("0".equals(base.getErrCode())) {
				mHasDraw = false;
				tb_titlebar.setRightEnableTextColor(mHasDraw);
				// 返回给主页面
				Intent intent = new Intent();
				intent.putExtra("Handout", mHandout);
				intent.putExtra("Position", mPosition);
				((Activity)mContext).setResult(Activity.RESULT_OK, intent);
				HardWare.ToastShortAndJump(mContext, base);
				ImageAble imageAble = (ImageAble)base.getResult();
				if(imageAble != null && (Boolean)imageAble.getResult()) {
					((Activity)mContext).finish();
				}
				if(Constant.DataType.AddRes == dataType) {
					mCrid = base.getId();
				}
			} else {
				ImageAble imageAble = (ImageAble)base.getResult();
				HardWare.ToastShortAndJump(mContext, base);
				tb_titlebar.setRightEnableTextColor(true);
			}
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back));
		ll_dropdown.setVisibility(View.GONE);
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.add_handout));
		tb_titlebar.setRightEnableTextColor(false);
		if(mHandout != null) {
			HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
			// The image is loaded on a Timer thread one second after init, with the loading dialog
			// shown meanwhile; cached images are released first, and the timer is cancelled after
			// its single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					ImagesManager.getInstance().release();
					loadImage2BlackBoard(6, mHandout, "", false, null, false);
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
					timer.cancel();
				}
			}, 1000);
		}
		btn_last_page.setVisibility(View.GONE);
		btn_next_page.setVisibility(View.GONE);
	}
	
	@Override
	protected List<CategoryInfo> initColors() {
		return super.initColors();
	}
	
	@Override
	protected boolean onLessonStart(LessonEventInfo lesson, ScreenInfo screen) {
		return false;
	}

	@Override
	protected boolean onLessonEnd() {
		return false;
	}

	@Override
	protected boolean onBlackBoardEvent(long currTimeStamp, BlackboardEventInfo blackboardEvent) {
		return false;
	}

	@Override
	protected boolean onUserEvent(long currTimeStamp, UserEventInfo userinfo) {
		return false;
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
	protected boolean onPdfEvent(long currTimeStamp, PdfEventInfo pdfEvent) {
		return false;
	}
	
	@Override
	protected boolean onHeartBeat(LessonEventInfo heartBeatInfo, long timeRelay) {
		return false;
	}

	public void addRes(String clid, int type, ImageAble img){  
		if (GenConstant.DEBUG) Log.d(MYTAG,"AddRes start");
		MapCache mapCache = new MapCache();  
		// The cache key joins mKey, a fixed number and img.toString(); the reply arrives on
		// mHandler with data type AddRes.
		mapCache.put("MapKey", mKey + "@" + 1322 + "@" + img.toString());
		mapCache.put("DataType", Constant.DataType.AddRes);  
		mapCache.put("Callback", mHandler);
		mapCache.put("clid", clid);
		mapCache.put("type", type);
		mapCache.put("img", img);
		HardWare.sendMessage(BaseApplication.getHandler(),  
		MessageConstant.RequireData, mapCache);  
	}
	public void editRes(String crid, CategoryInfo cate){  
		if (GenConstant.DEBUG) Log.d(MYTAG,"EditRes start");
		MapCache mapCache = new MapCache();  
		// Same request shape as addRes, but keyed by crid and typed EditRes, so onSearchFinised
		// does not overwrite mCrid afterwards.
		mapCache.put("MapKey", mKey + "@" + 1360 + "@" + cate.toString());
		mapCache.put("DataType", Constant.DataType.EditRes);  
		mapCache.put("Callback", mHandler);
		mapCache.put("crid", crid);
		mapCache.put("cate", cate);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);  
	}
}
