/*
 * A lazily created singleton around one microphone AudioRecord at 8000 Hz, mono, 16-bit.
 * startRecord and stopRecord drive the recorder and keep mIsRecord in step, read passes straight
 * through to it, and release frees it.
 */
package com.evdeto.rtmp;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordManager {
	
	private boolean mIsRecord;
	private AudioRecord mAudioRecord;
	private static AudioRecordManager instance;
	
	private AudioRecordManager() {
		int iBufSize = AudioRecord.getMinBufferSize(8000, 
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
				8000, 
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, iBufSize);
	}
	
	public int getMinBufferSize() {
		return AudioRecord.getMinBufferSize(8000, 
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);
	}
	
	/**
	 * Builds the manager and its recorder on the first call and returns the same one afterwards.
	 */
	public static AudioRecordManager getInstance() {
		if (instance == null) {
			instance = new AudioRecordManager();
		}
		return instance;
	}
	
	public boolean isRecording() {
		return mIsRecord;
	}
	
	public synchronized void startRecord() {
		// Repeated starts only call startRecording once; later calls just keep the flag true.
		if (!mIsRecord) {
			mAudioRecord.startRecording();
		}
		mIsRecord = true;
	}
	
	public synchronized void stopRecord() {
		// Stops the recorder whatever the current flag is.
		mAudioRecord.stop();
		mIsRecord = false;
	}
	
	public int read(short[] audioData, int offsetInBytes, int sizeInBytes) {
		// Fills audioData from index 0 and returns the AudioRecord result: a sample count, or a
		// negative error code.
		return mAudioRecord.read(audioData, 0, sizeInBytes);
	}
	
	/**
	 * Leaves mAudioRecord null and clears instance, so the next getInstance builds a fresh
	 * manager.
	 */
	public synchronized void release() {
		mIsRecord = false;
		mAudioRecord.stop();
		mAudioRecord.release();
		mAudioRecord = null;
		if (instance == this) {
			instance = null;
		}
	}
}
