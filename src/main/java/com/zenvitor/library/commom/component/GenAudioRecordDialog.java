/*
 * Shows a full-screen dialog that records an audio clip with AACAudioRecorder. A toggle button
 * starts and stops the recording, and a once-per-second timer shows the elapsed seconds. init
 * creates the handler, the timer and the prepared recorder. setListener connects the button and
 * the recorder's state callbacks. When the recorder reports its AAC data ready, the file path and
 * duration go to mCallback. Dismissing the dialog stops the timer and the recorder and clears the
 * recorder. A no-data timeout from the recorder shows a permission prompt and then closes this
 * dialog.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.AACAudioRecorder;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.lesson.PersmissionHtmlActivity;
import com.evdeto.rtmp.AudioCenter;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.communication.MessageConstant;

import java.util.Timer;
import java.util.TimerTask;

public class GenAudioRecordDialog extends GenDialog{
	
	/**
	 * The default recording limit in seconds, used when no limit is passed to the constructor.
	 */
	public final static int MaxSecound 		= 30;
	int mMaxSeconds = -1;
	int mSecond;

	AACAudioRecorder mRecorder = new AACAudioRecorder();
	String mFilePath;
	
	TextView	tv_alert, tv_count;
	Button		btn_switch;
	Timer mTimer;
	
	public GenAudioRecordDialog(Context context) {
		this(context,FileManager.getTempAudioPath());
	}
	
	public GenAudioRecordDialog(Context context, String filepath) {
		this(context,filepath,MaxSecound);
	}
	
	public GenAudioRecordDialog(Context context, int maxseconds){
		this(context,FileManager.getTempAudioPath(),maxseconds);
	}
	
	public GenAudioRecordDialog(Context context, String filepath, int maxseconds) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER,filepath);
		mFilePath=filepath;
		// mMaxSeconds reaches the recorder only through prepare in init, so changing it later
		// through setMaxSeconds has no effect on a recorder that is already prepared.
		mMaxSeconds = maxseconds;
	}
	
	public void setMaxSeconds(int maxseconds){
		this.mMaxSeconds = maxseconds;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.general_audiorecorddialog, null);
		tv_alert = (TextView) mView.findViewById(R.id.audiorecordbar_tv_alert);
		tv_count = (TextView) mView.findViewById(R.id.audiorecordbar_tv_count);
		btn_switch = (Button) mView.findViewById(R.id.audiorecordbar_btn_switch);
		return mView;
	}

	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		return null;
	}

	public void setAlertText(String text) {
		tv_alert.setText(text);
	}

	public void setAlertVisibility(int visibility) {
		tv_alert.setVisibility(visibility);
	}
	
	//==========初始化标题的样式
	public void initTitle(){
		// Undoes the GONE that init sets on the title and restyles it as centered text.
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setTextColor(mContext.getResources().getColor(R.color.color_12));
		tv_title.setGravity(Gravity.CENTER);
	}
	
	public void setonNoRecodeDataTimeOutCallback(AudioCenter.OnNoRecodeDataTimeOutCallback callback){
		mRecorder.setonNoRecodeDataTimeOutCallback(callback);
	}
	
	@Override
	protected void setListener(){
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if(mRecorder.isRecording()){
					mRecorder.stopRecording();
				}
				// The recorder is cleared when the dialog closes, so this dialog instance cannot
				// record again.
				mRecorder=null;
			}
		});
		
		btn_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected state of the button marks an active recording. If start throws, the
				// method returns before toggling, so the button stays unselected.
				if (!btn_switch.isSelected()) {
					try {
						mRecorder.startRecoding();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					
				} else {
					// Stopping leads to RECORDER_STATE_STOPPED, which closes the dialog.
					mRecorder.stopRecording();
				}
				btn_switch.setSelected(!btn_switch.isSelected());
			}
		});
		
		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {
			
			@Override
			public void onStateChange(AACAudioRecorder ar, int state) {
				switch (state) {
				case AACAudioRecorder.RECORDER_STATE_STOPPED:
					dismiss();
					break;
				case AACAudioRecorder.RECORDER_STATE_RECORDING:
					// This needs mTimer, which init creates. Ticks start at once and repeat every
					// 1000 ms, each one posting TimerCount to mHandler so the count is drawn on
					// the handler's thread.
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
						}
					}, 0, 1000);
					break;
				case AACAudioRecorder.RECORDER_STATE_AAC_DATAREDAY:
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mCallback != null) {
						AudioInfo audio = new AudioInfo(mFilePath,false);
						// mSecond is incremented after each display. Ticks at 0, 1 and 2 s leave
						// mSecond at 3 with "2S" shown, so mSecond - 1 = 2 matches the last value
						// the user saw.
						audio.setDuration(mSecond - 1);
						mCallback.onDialogCallback(true, audio);
					}
					break;
				case AACAudioRecorder.RECORDER_STATE_INITIALIZED:
					// The toggle is shown only once the recorder reports it is initialized.
					btn_switch.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onIntensityChange(AACAudioRecorder ar, int intensity) {
				
			}
		});
		mRecorder.setonNoRecodeDataTimeOutCallback(new AudioCenter.OnNoRecodeDataTimeOutCallback() {
			
			@Override
			public void onTimeOut(int count) {
				if(GenConstant.DEBUG){
					Log.d(TAG,"setonNoRecodeDataTimeOutCallback");
				}
				// The timeout may arrive off the UI thread, so showing the prompt and closing the
				// dialog are posted to mHandler.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showNoPersmissionDialog();
						dismiss();
					}
				});
				
			}

			@Override
			public void onRecordSuccess(int count) {
				
			}
		});
	}
	private void showNoPersmissionDialog(){
		final GenIntroDialog noPerssionDialog = new GenIntroDialog(mContext,R.style.Dialog_Fullscreen, Gravity.CENTER,null) {

			@Override
			public boolean onClickSecondBtn() {
				// "Review" opens the permission help page and closes the prompt.
				Intent intent = new Intent(mContext, PersmissionHtmlActivity.class);
				mContext.startActivity(intent);
				dismiss();
				return false;
			}

			@Override
			public boolean onClickFirstBtn() {
				dismiss();
				return true;
			}

			@Override
			public boolean onClickThirdBtn() {
				return true;
			}
		};
		noPerssionDialog.setOnTouchOutsideCallback(new OnGenDialogCallback() {
			
			@Override
			public void onDialogCallback(boolean isNext, Object object) {

			}
		});
		// Cancelling the prompt also closes the recording dialog behind it.
		noPerssionDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				GenAudioRecordDialog.this.dismiss();
			}
		});
		noPerssionDialog.show();
		// The text and button styles are set after show(), once the prompt's views exist.
		noPerssionDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		noPerssionDialog.setMessage("您的语音权限未打开，请点击“查看”打开语音权限！");
		noPerssionDialog.setButtonVisiable(0,0,View.GONE);
		noPerssionDialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
		noPerssionDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		noPerssionDialog.setFirstText(HardWare.getString(mContext, R.string.exit));
		noPerssionDialog.setSecoundText(HardWare.getString(mContext, R.string.review));
	}

	
	
	// ======初始化
	@Override
	protected void init() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MessageConstant.TimerCount:
					// The value is shown first and incremented after, so the first tick displays
					// "0S".
					tv_count.setText(mSecond + "S");
					mSecond ++;
					break;
				default:
					break;
				}
			}
		};

		
		// Registers mHandler with HardWare under this dialog's hashCode.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		// 设置固定对话框样式
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);

		tv_title.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		v_message_bottom.setVisibility(View.GONE);

		try {
			// A prepare failure is only printed, so the dialog still opens; the timer is created
			// after this whether or not prepare succeeded.
			mRecorder.prepare(mFilePath, mMaxSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer = new Timer();
	}
}
