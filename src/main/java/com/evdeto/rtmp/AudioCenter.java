/*
 * Records microphone audio, Speex-encodes it and publishes it through the microphone base class,
 * and plays back Speex packets that callers queue. The publish thread reads 8000 Hz mono 16-bit
 * PCM one frame at a time. It encodes each frame, adds a one-byte header and passes the packet to
 * fireOnAudioData. The play thread takes packets from buffer2, decodes them and writes them to a
 * voice-call AudioTrack. Each thread loops until stopPublish, stopPlay or closeAll clears its
 * flag, then releases its recorder or track. While publishing, a timer drives the volume callback
 * and a one-shot timer reports when no samples arrive.
 */
package com.evdeto.rtmp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.zenvitor.library.util.GenConstant;
import com.purplefrog.speexjni.FrequencyBand;
import com.purplefrog.speexjni.SpeexDecoder;
import com.sinaapp.bashell.sayhi.Speex;
import com.smaxe.io.ByteArray;
import com.smaxe.uv.client.microphone.AbstractMicrophone;
import com.smaxe.uv.stream.support.MediaDataByteArray;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * AudioCenter class provides functions of listening/recording Speex voice
 */
public class AudioCenter extends AbstractMicrophone {

	//Defines
	private final String TAG = "AudioCenter";
	
	
	/**
	 * Set true by the play thread once its track is playing; cleared by stopPlay, which ends the
	 * play loop.
	 */
	private boolean isPlaying;
	/**
	 * Drives the publish loop; cleared by stopPublish or by the no-data timeout task.
	 */
	private boolean isPublish;
	
	/**
	 * Timeout state for the current publish; each publish start cancels and replaces it.
	 */
	private TimeOutInfo mTimeOutInfo;
	
	/**
	 * Queue of Speex packets shared by putData and the play thread; Vector methods are
	 * synchronized per call.
	 */
	private Vector<byte[]> buffer2 = new Vector<byte[]>();
	
	public AudioCenter() {
		super();
	}

	/**
	 * Use this function to put speex data to play.
	 * @param data
	 */
	public void putData(byte[] data) {
		// No size limit here; the play thread drops the oldest packets once more than 100 are
		// queued.
		buffer2.add(data);
	}
		
	/**
	 * Use this function to publish speex data.
	 * It will call fireOnAudioData to process audio.
	 */
	public void publishSpeexAudio() {
		// Each call starts a new thread with its own encoder, header and recorder.
		new Thread(new Runnable() {
			// Prepended as byte 0 of every published packet.
			byte[] SpeexRtmpHead = new byte[]{(byte) 0xB2};
			private Speex publishSpeex = new Speex();
			@Override
			public void run() {
				// Each read takes frameSize samples, and the encoder writes at most frameSize
				// bytes into processedData.
				final int frameSize = publishSpeex.getFrameSize();
				final byte[] processedData = new byte[frameSize];
		         // 8K是8000Hz   
		        final int minBufferSize = AudioRecord.getMinBufferSize(8000,   
		                AudioFormat.CHANNEL_IN_MONO,   
		                AudioFormat.ENCODING_PCM_16BIT);   
		        // Sized in shorts from a byte count, so it holds at least twice the minimum
		        // buffer; each read fills only frameSize entries.
		        final short[] mAudioRecordBuffer = new short[minBufferSize];   
		        
		        
		         AudioRecord mAudioRecord  = new AudioRecord(   
		                MediaRecorder.AudioSource.MIC, 8000,   
		                AudioFormat.CHANNEL_IN_MONO,   
		                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);  
		         try{
		        	 // Throws IllegalStateException if the recorder failed to initialise; the
		        	 // catch below handles that case.
		        	 mAudioRecord.startRecording();
		        	 
		        	 // Stops the volume timer of an earlier publish so only one timer advances
		        	 // mCurTime.
		        	 if (mVolumeTimer != null) {
		        		try {
		        			mVolumeTimer.cancel();
	        			} catch (Exception e) { }
		        		mVolumeTimer = null;
		        	 }
		        	 mVolumeTimer = new Timer();
		        	 // Advances mCurTime every VolumePeriod (500 ms), starting at once.
		        	 mVolumeTimer.schedule(new TimerTask() {
		        		@Override
		        		public void run() {
		        			mCurTime++;
		        		}
		        	 }, 0, VolumePeriod);
		         }catch(IllegalStateException e){
		        	 // Reports code NO_CREATE_RECODEER_TIMEOUT, frees the recorder and ends the
		        	 // thread without publishing.
		        	 if(mTimeOutCallback != null)
		        		 mTimeOutCallback.onTimeOut(OnNoRecodeDataTimeOutCallback.NO_CREATE_RECODEER_TIMEOUT);
		        	 mAudioRecord.release();
		        	 return;
		         }
		         
		         isPublish = true;
		         if (mTimeOutInfo != null) {
		        	 try {
		        		 mTimeOutInfo.cancel();
        			 } catch (Exception e) { }
		        	 mTimeOutInfo = null;
				 }
		         // A fresh TimeOutInfo with a new Timer and hasRecordData false.
		         mTimeOutInfo = new TimeOutInfo();
		         
		         if(isPublish) {
		        	 // One-shot check 2000 ms after start: if no read has returned samples, it
		        	 // reports the timeout, cancels its timer and clears isPublish, which ends the
		        	 // loop.
		        	 mTimeOutInfo.startCount(new TimerTask() {
		        		 @Override
				         public void run() {
		        			 if (GenConstant.DEBUG) {
		        				 Log.d(TAG, "timerTask : " + mTimeOutInfo.hasRecordData());
		        			 }
		        			 if(!mTimeOutInfo.hasRecordData() && mTimeOutCallback != null){
		        				 if (GenConstant.DEBUG) {
		        					 Log.d(TAG, "onTimeOut : " + OnNoRecodeDataTimeOutCallback.HAS_NO_RECODE_DATA_TIMEOUT);
		        				 }
		        				 mTimeOutCallback.onTimeOut(OnNoRecodeDataTimeOutCallback.HAS_NO_RECODE_DATA_TIMEOUT);
		        				 
		        				 mTimeOutInfo.cancel();
		        				 isPublish = false;
		        				 return;
		        			 }
		        			 return;
		    			 }
		        		 }, OnNoRecodeDataTimeOutCallback.HAS_NO_RECODE_DATA_TIMEOUT);
		        	 // Success is reported once the check is scheduled, before any sample has been
		        	 // read.
		        	 if(mTimeOutCallback != null){
		        		 if (GenConstant.DEBUG) {
		        			 Log.d(TAG, "onRecordSucces : " + OnNoRecodeDataTimeOutCallback.RECORD_SUCCES);
		        		 }
		        		 mTimeOutCallback.onRecordSuccess(OnNoRecodeDataTimeOutCallback.RECORD_SUCCES);
		        	 }
		         }
		         while (isPublish) {   
		            // Blocks until up to frameSize samples are read; a result of zero or less
		            // skips the frame.
		            int bufferRead = mAudioRecord.read(mAudioRecordBuffer, 0, frameSize);
		            if(bufferRead > 0){
		            	// Once set, the pending no-data check does not fire.
		            	mTimeOutInfo.setHasRecordData(true);
		            	try{
		            		if(isPublish){
		            			// At most one volume report per timer tick: with mCurTime 3 and
		            			// mlastTime 2 it reports and sets mlastTime to 3, so later frames
		            			// in the same 500 ms skip it.
		            			if (mVoiceVolumeCallback != null && mCurTime > mlastTime) {
		            				long v = 0;  
		            				// 将 buffer 内容取出，进行平方和运算  
		            				for (int i = 0; i < mAudioRecordBuffer.length; i++) {  
		            					v += mAudioRecordBuffer[i] * mAudioRecordBuffer[i];  
		            				}
		            				// 平方和除以数据总长度，得到音量大小。  
		            				double mean = v / (double) bufferRead;  
		            				// Mean square in decibels: a mean of 10000 gives 10 ×
		            				// log10(10000) = 40, reported with the 30 to 80 range.
		            				float volume = (float) (10 * Math.log10(mean));  
		            				mVoiceVolumeCallback.onVoiceVolumeChange(volume, 
		            						OnRecodeVoiceVolumeCallback.MIN_VOLUME, 
		            						OnRecodeVoiceVolumeCallback.MAX_VOLUME);
		            				mlastTime = mCurTime;
		            			}
		            			
		            			int len = publishSpeex.encode(mAudioRecordBuffer, 0, processedData, frameSize);
		            			// The header byte plus len encoded bytes: len 20 gives a 21-byte
		            			// packet.
		            			final byte[] speexData = new byte[len + 1];
		            			System.arraycopy(SpeexRtmpHead, 0, speexData, 0, 1);
		            			System.arraycopy(processedData, 0, speexData, 1, len);
		            			// Checked again so no packet is fired after stopPublish lands
		            			// during encoding.
		            			if(isPublish){
		            				fireOnAudioData(new MediaDataByteArray(20, new ByteArray(speexData))); 
		            			}
		            		}
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            }
		         }   
		         // Teardown after the loop: volume timer, timeout timer, recorder, then encoder.
		         if (mVolumeTimer != null) {
        			 try {
        				 mVolumeTimer.cancel();
        			 } catch (Exception e) { }
        			 mVolumeTimer = null;
		          }
		         mTimeOutInfo.release();
		         mAudioRecord.stop();
		         mAudioRecord.release();
		         publishSpeex.close();
		         LogHelper.d("Publish SpeexAudio Thread Release", TAG);
			}
		
		}, "Publish SpeexAudio Thread").start();
	}
	
	final public static int VolumePeriod = 500;
	/**
	 * mCurTime is advanced by the timer thread; mlastTime holds the tick of the last volume
	 * report.
	 */
	long mCurTime, mlastTime;
	Timer mVolumeTimer;
	
	/**
	 * Use this function to play audio data which was put into buffer.
	 */
	public void playSpeexAudio() {
		new Thread(new Runnable() {
			// One narrow-band decoder per play thread.
			SpeexDecoder playDecoder = new SpeexDecoder(FrequencyBand.NARROW_BAND);
			@Override
			public void run() {
	        	int minBufferSize2 = AudioTrack.getMinBufferSize(8000,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT);
	        	// Voice-call stream with twice the minimum buffer, matching the 8000 Hz mono
	        	// 16-bit capture format.
	        	final AudioTrack audioTrack = new AudioTrack( AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize2*2, AudioTrack.MODE_STREAM );
	        	audioTrack.play();
	        	isPlaying = true;
	        	final int maxPackage = 100;
	        	// Keeps polling the queue until stopPlay clears isPlaying.
	        	while(isPlaying){
	        		while(!buffer2.isEmpty()){
	        			try{
	        				int packageSize = buffer2.size();
	        				// Drops the oldest packets down to 100: with 130 queued, 30 are
	        				// removed before the next one plays.
	        				if(packageSize > maxPackage){
	        					for(int i = 0;i < packageSize - maxPackage;i++){
	        						buffer2.remove(0);
	        					}
	        				}
	        				byte[] speexData = buffer2.elementAt(0);
	        				buffer2.remove(0);
	        				if (speexData != null && isPlaying) {
	        					final short[] decData = playDecoder.decode(speexData);
	        					if (isPlaying) {
	        						// Writes 160 decoded samples per packet.
	        						audioTrack.write(decData, 0, 160);
	        					}
	        				}
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}
	        		}
	        	}
	        	audioTrack.stop();
	        	audioTrack.release();
	        	playDecoder = null;
	        	// Leftover packets are discarded so a later play starts with an empty queue.
	        	buffer2.clear();
	        	LogHelper.d("Play SpeexAudio Thread Release", TAG);
			}
		}, "Play SpeexAudio Thread").start();
	}
	
	public void stopPlay() {
		isPlaying = false;
	}
	
	public void stopPublish() {
		isPublish = false;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	/**
	 * Only clears both flags; each thread releases its resources on its next check.
	 */
	public void closeAll() {
		stopPlay();
		stopPublish();
	}
	
	public void setonNoRecodeDataTimeOutCallback(OnNoRecodeDataTimeOutCallback callback){
		mTimeOutCallback = callback;
	}
	
	public void setOnRecodeVoiceVolumeCallback(OnRecodeVoiceVolumeCallback callback){
		mVoiceVolumeCallback = callback;
	}
	
	/**
	 * Pairs a one-shot Timer with a flag that the publish loop sets and the timer task reads.
	 */
	private class TimeOutInfo {
		
		private boolean hasRecordData;
		private Timer OutTimer;
		
		public TimeOutInfo(){
			hasRecordData = false;
			OutTimer = new Timer();
		}
		
		/**
		 * Runs the task once after period milliseconds; it does not repeat.
		 */
		public void startCount(TimerTask timerTask, int period){
			OutTimer.schedule(timerTask, period);
		}
		
		public synchronized void setHasRecordData(boolean hasRecordData){
			this.hasRecordData = hasRecordData;
		}
		
		public boolean hasRecordData(){
			return this.hasRecordData;
		}
		
		public void cancel(){
			try {
				OutTimer.cancel();
			} catch(Exception e) { }
		}
		
		/**
		 * After release, cancel hits a null timer, but its catch absorbs the exception.
		 */
		public void release(){
			cancel();
			OutTimer = null;
		}
	}
	
	OnNoRecodeDataTimeOutCallback mTimeOutCallback;
	
	public interface OnNoRecodeDataTimeOutCallback{
		
		/**
		 * Used both as the delay of the no-data check and as the code passed to onTimeOut;
		 * NO_CREATE_RECODEER_TIMEOUT and RECORD_SUCCES share the value 0, so the callback method
		 * tells them apart.
		 */
		final static int HAS_NO_RECODE_DATA_TIMEOUT = 2000;
		final static int NO_CREATE_RECODEER_TIMEOUT = 0;
		final static int RECORD_SUCCES = 0;
		//如果timeout不为0表示超时
		//如果timeout的值为NO_CREATE_RECODEER_TIMEOUT表示创建录音机失败
		//如果timeout的值为HAS_NO_RECODE_DATA_TIMEOUT表示录音机周围环境太安静录不到音了
		//如果timeout的值为RECORD_SUCCES(0)表示录音成功
		void onTimeOut(int timeOut);
		void onRecordSuccess(int timeOut);
	}
	
	OnRecodeVoiceVolumeCallback mVoiceVolumeCallback;
	public interface OnRecodeVoiceVolumeCallback{
		
		/**
		 * Passed with every volume report as the display range.
		 */
		final static float MAX_VOLUME = (float)80.0;
		final static float MIN_VOLUME = (float)30.0;
		//音量发生变化
		//current当前音量
		//min音量最小范围
		//max最大音量范围
		//其中current，min，max是绝对值大于0以上的数字
		void onVoiceVolumeChange(float current,float min,float max);
	}
}
