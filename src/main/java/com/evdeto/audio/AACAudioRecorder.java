/*
 * Captures microphone PCM audio and encodes it to an AAC file through a native encoder, reporting
 * progress through a state listener and optional volume and no-data callbacks. prepare must run
 * first: it picks a capture configuration, deletes the target file unless appending, and creates
 * the AudioRecord. startRecoding then starts capture, arms the timers and spawns a worker thread
 * that reads, encodes and writes until isRecording turns false, either from stopRecording or from
 * the max-length timer. The worker releases the AudioRecord and nulls it when it ends, so each new
 * recording needs another prepare call.
 */
package com.evdeto.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.evdeto.rtmp.AudioCenter;
import com.zenvitor.library.util.GenConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

public class AACAudioRecorder {
	String TAG = "AACAudioRecorder";

	/**
	 * State codes passed to OnRecorderStateChangeListener.onStateChange; these are this class's
	 * own values, not AudioRecord's.
	 */
	public final static int RECORDER_STATE_STOPPED = 1;
	public final static int RECORDER_STATE_RECORDING = 2;
	public final static int RECORDER_STATE_UNINITIALIZED = 3;
	public final static int RECORDER_STATE_INITIALIZED = 4;
	public final static int RECORDER_STATE_UNKOWNERROR = 5;
	public final static int RECORDER_STATE_AAC_DATAREDAY = 6;
	public final static int RECORDER_STATE_AAC_FAILURE = 7;

	AudioRecord audioRecord;
	String OutPutFilePath;
	/**
	 * Written by the caller, the timeout timer and the worker thread, and read by the worker's
	 * loop, so it is volatile.
	 */
	volatile boolean isRecording;
	private OnRecorderStateChangeListener listener;
	boolean isaacReady;
	boolean isAppend = false;

	long mCurTime;
	/**
	 * Period in milliseconds of the tick that advances mCurTime, which limits volume callbacks to
	 * at most one per 200 ms.
	 */
	public static final int VolumePeriod = 200;
	long mlastTime;
	Timer mVolumeTimer;
	
	/**
	 * Maximum recording length in seconds; zero or less, such as the default -1, arms no timeout
	 * timer.
	 */
	double MaxSeconds;
	Timer mtimer;

	/**
	 * Rates tried in ascending order by findAudioRecord when the default 8000 Hz setup reports no
	 * usable buffer size.
	 */
	private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };

	public AACAudioRecorder() {
		this(false);
	}

	public AACAudioRecorder(boolean isAppend) {
		this.isAppend = isAppend;
	}

	/**
	 * 录音状态变化监听器
	 */
	public void setOnRecorderStateChangeListener(
			OnRecorderStateChangeListener Listener) {
		this.listener = Listener;
	}

	AudioCenter.OnRecodeVoiceVolumeCallback mVoiceVolumeCallback;

	public void setOnRecodeVoiceVolumeCallback(
			AudioCenter.OnRecodeVoiceVolumeCallback callback) {
		this.mVoiceVolumeCallback = callback;
	}

	AudioCenter.OnNoRecodeDataTimeOutCallback mAudioDataTimeOutCallback;

	public void setonNoRecodeDataTimeOutCallback(
			AudioCenter.OnNoRecodeDataTimeOutCallback callback) {
		this.mAudioDataTimeOutCallback = callback;
	}

	public void prepare(String OutPutFilePath) throws IllegalStateException,
			IOException {
		prepare(OutPutFilePath,-1);
	}
	
	public void prepare(String OutPutFilePath,int maxSecond) throws IllegalStateException,
	IOException {
		prepare(OutPutFilePath,(double)maxSecond);
	}
	int audioEncoding;
	int bufferSize;
	int channelConfiguration;
	int frequency;

	/**
	 * Resets the per-recording flags before building the recorder, so isEndByTimeout and the ready
	 * flag only describe the coming session.
	 */
	public void prepare(String OutPutFilePath,double maxSecond) throws IllegalStateException,
			IOException {
		MaxSeconds = maxSecond;
		if (GenConstant.DEBUG) {
			Log.e(TAG, " maxSeconds=" + maxSecond);
		}
		this.OutPutFilePath = OutPutFilePath;
		isaacReady = false;
		mIsEndByTimeout = false;
		File f = new File(OutPutFilePath);
		if (f.exists() && !isAppend) {
			f.delete();
		}
		frequency = 8000;
		channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = AudioRecord.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);

		// Stops and releases a recorder left from an earlier prepare so two instances never hold
		// the microphone at once.
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		
		// A non-positive minimum size means the default 8000 Hz mono 16-bit setup is rejected, so
		// the fallback search picks one.
		if (bufferSize <= 0) {
			audioRecord = findAudioRecord();
			if (audioRecord != null) {
				bufferSize = AudioRecord.getMinBufferSize(audioRecord.getSampleRate(),
						audioRecord.getChannelConfiguration(), audioRecord.getAudioFormat());
			}
		} else {
			// 缓冲区至少为4096字节
			if (bufferSize < 4096) {
				// For example, a reported minimum of 640 bytes is raised to 4096, giving 2048
				// 16-bit samples per read.
				bufferSize = 4096;
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					frequency, channelConfiguration, audioEncoding, bufferSize);
		}
		if (listener != null) {
			if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)
				listener.onStateChange(this, RECORDER_STATE_UNINITIALIZED);
			else if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				listener.onStateChange(this, RECORDER_STATE_INITIALIZED);
		}

		// A failed setup is reported as a timeout with zero so callers learn at once that no data
		// will come.
		if (mAudioDataTimeOutCallback != null
				&& (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)) {
			mAudioDataTimeOutCallback.onTimeOut(0);
		}
	}

	/**
	 * Tries 16 combinations, four rates times two encodings times two channel layouts, and returns
	 * the first recorder whose state is initialized; returns null if none works.
	 */
	public AudioRecord findAudioRecord() {
		for (int mSampleRate : mSampleRates) {
			for (short format : new short[] { AudioFormat.ENCODING_PCM_8BIT,
					AudioFormat.ENCODING_PCM_16BIT }) {
				for (short channel : new short[] {
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						Log.d(TAG, "Attempting rate " + mSampleRate + "Hz, bits: " + format + ", channel: "
								+ channel);
						int buffersize = AudioRecord.getMinBufferSize(
								mSampleRate, channel, format);

						// Only ERROR_BAD_VALUE is screened here; an exception from the constructor
						// is logged and the search moves on.
						if (buffersize != AudioRecord.ERROR_BAD_VALUE) {
							// check if we can instantiate and have a success
							AudioRecord recorder = new AudioRecord(
									MediaRecorder.AudioSource.DEFAULT,
									mSampleRate, channel, format, buffersize);

							if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								return recorder;
							// Failed candidates are released before the next try so they do not
							// keep native resources.
							recorder.release();
						}
					} catch (Exception e) {
						Log.e(TAG, mSampleRate + "Exception, keep trying.", e);
					}
				}
			}
		}
		return null;
	}

	public void startRecoding() throws Exception {

		// Returns silently when prepare was not called, or after the worker thread released the
		// recorder.
		if (audioRecord == null
				|| audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			return;
		}
		if (isRecording) {
			return;
		}

		audioRecord.startRecording();

		if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			isRecording = true;
		}
		// For example, a limit of 2.5 seconds schedules the timeout task after 2500 ms.
		if (MaxSeconds > 0) {
			mtimer = new Timer();
			mtimer.schedule(new RecodingTimeoutTask(),
					(int) (MaxSeconds * 1000));
		}
		if (mVolumeTimer != null) {
			try {
				mVolumeTimer.cancel();
			} catch (Exception e) {
			}
			mVolumeTimer = null;
		}
		// Replaces any earlier tick timer; mCurTime counts 200 ms ticks from zero delay onward.
		mVolumeTimer = new Timer();
		mVolumeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCurTime++;
			}
		}, 0, VolumePeriod);
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream outputStream = null;
				try {
					AudioCoreJNI audioCore = AudioCoreJNI.getInstance();
					audioCore
							.initialize(new AudioCoreConfiguration(
									AudioCoreConfiguration.EncoderType.AAC));
					if (audioCore.isInitialized()) {
						if (listener != null)
							listener.onStateChange(AACAudioRecorder.this,
									RECORDER_STATE_RECORDING);
						outputStream = new FileOutputStream(new File(
								OutPutFilePath), isAppend);
						// Half the byte buffer size is the sample count for 16-bit audio, which
						// sizes the encoder output array.
						int outputSize = audioCore
								.getOutputBufferSize(bufferSize / 2);
						byte[] buffer = new byte[bufferSize];
						byte[] output = new byte[outputSize];
						boolean hasData = false;
						while (isRecording) {
							int bufferReadResult = audioRecord.read(buffer, 0,
									bufferSize);
							// onRecordSuccess fires once, on the first read that returns bytes.
							if (bufferReadResult > 0 && !hasData) {
								hasData = true;
								if (mAudioDataTimeOutCallback != null) {
									mAudioDataTimeOutCallback.onRecordSuccess(0);
								}
							}
							// Volume is reported only when a tick has passed since the last
							// report.
							if (mVoiceVolumeCallback != null
									&& mCurTime > mlastTime) {
								short[] shortsValue = new short[buffer.length / 2];
								ByteBuffer.wrap(buffer)
										.order(ByteOrder.LITTLE_ENDIAN)
										.asShortBuffer().get(shortsValue);
								// Sums the squares of every sample in the buffer into a long; each
								// square fits an int, at most 2^30.
								long v = 0;
								for (int i = 0; i < shortsValue.length; i++) {
									v += shortsValue[i] * shortsValue[i];
								}
								// With every sample at 100 and a 4096-byte read: 2048 squares give
								// 20,480,000, divided by 4096 gives 5000, and 10·log10 gives about
								// 37 dB, reported with bounds 30 and 80.
								float db = (float) (10 * Math.log10((double) v
										/ (double) bufferReadResult));
								mVoiceVolumeCallback.onVoiceVolumeChange(db, 30,
										80);
								mlastTime = mCurTime;
							}

							// Only the bytes this read returned are encoded, and only the
							// encoder's reported length is written.
							int outAACBufLen = audioCore.encode(buffer, 0,
									bufferReadResult, output);
							outputStream.write(output, 0, outAACBufLen);
						}
						// Flushing writes the encoder's buffered tail; closing before this would
						// cut the end of the audio.
						byte[] finishbuf = audioCore.flush();
						if (finishbuf != null) {
							outputStream.write(finishbuf);
						}
						audioCore.close();
						outputStream.close();

						if (listener != null)
							listener.onStateChange(AACAudioRecorder.this,
									RECORDER_STATE_AAC_DATAREDAY);

						// If no read ever produced data, the no-data callback fires after the file
						// is closed.
						if (mAudioDataTimeOutCallback != null && !hasData) {
							mAudioDataTimeOutCallback.onTimeOut(0);
						}

						isaacReady = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException ioe) {
						}
					}
					if (listener != null)
						listener.onStateChange(AACAudioRecorder.this,
								RECORDER_STATE_AAC_FAILURE);
				}
				// Cleanup runs after the success path, the failure path, and when the encoder did
				// not initialize.
				if (mtimer != null) {
					mtimer.cancel();
				}
				if (mVolumeTimer != null) {
					try {
						mVolumeTimer.cancel();
					} catch (Exception e) {
					}
					mVolumeTimer = null;
				}
				// STOPPED is reported only if the recorder confirms it stopped; the recorder is
				// then released either way.
				if (audioRecord != null) {
					audioRecord.stop();
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
						if (listener != null)
							listener.onStateChange(AACAudioRecorder.this,
									RECORDER_STATE_STOPPED);
					}
					audioRecord.release();
					audioRecord = null;
				}
			}
		}).start();
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Pauses the caller up to 250 ms on this object's monitor before clearing the flag, so
		// capture goes on for that time.
		try {
			synchronized (this) {
				this.wait(250);
			}
		} catch (InterruptedException e) {
		}
		isRecording = false;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 录音状态变化监听器接口 建议：用户可以实作该监听器对录音状态进行提示，如录音时间不够或者放弃录音等
	 */
	public interface OnRecorderStateChangeListener {
		public void onIntensityChange(AACAudioRecorder recorder, int intensity);

		public void onStateChange(AACAudioRecorder recorder, int new_state);
	}

	boolean mIsEndByTimeout;

	public boolean isEndByTimeout() {
		return mIsEndByTimeout;
	}

	/**
	 * Ends the capture loop and marks that the maximum length, not the caller, stopped it.
	 */
	private class RecodingTimeoutTask extends TimerTask {
		@Override
		public void run() {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "RecodingTimeout");
			}
			isRecording = false;
			mIsEndByTimeout = true;
		}
	}
}
