/*
 * Wraps one audio file as a download job that can also play itself through an Android MediaPlayer.
 * Construction picks the target directory and reads any existing file to set size and status. It
 * also installs a download listener that can start playback once the file arrives. playByDownload
 * is the user-facing toggle: with a finished file it starts or stops playback, otherwise it starts
 * the download. mIsPlaying and mMediaPlayer are shared by the play, pause, stop and callback
 * methods, and Release tears them down together with the listener and download.
 */
package com.evdeto.audio.info;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.Log;

import com.evdeto.download.DownloadJobInfo;
import com.evdeto.download.DownloadListener;
import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.spoledge.aacdecoder.PlayerCallback;

public class AudioInfo extends DownloadJobInfo implements Parcelable, ReleaseAble, PlayerCallback {
	
	/**
	 * Every event goes to the single listener held in mCallbacklistener; the methods cover
	 * loading, failure, start, stop and completion, not only completion.
	 */
	public interface OnPlayCompletionListener {
		void onCompletion();

		void onAudioLoading(AudioInfo audioInfo);

		void onAudioLoadFailure(AudioInfo audioInfo);

		void onAudioLoadFinished(AudioInfo audioInfo);

		void onAudioPlaying(AudioInfo audioInfo);

		void onAudioPlayKeeper(AudioInfo audioInfo);

		void onAudioPlayCompleted(AudioInfo audioInfo);

		void onAudioPlayCompletedForCompletionListener(AudioInfo audioInfo);
		
		void onAudioStop(AudioInfo audioInfo);
	}

	OnPlayCompletionListener mCallbacklistener;

	/**
	 * Filled from getFilePath on first play and reused afterwards, so a later directory change
	 * does not move playback.
	 */
	String mFilePath;
	MediaPlayer mMediaPlayer;
	/**
	 * This class's own playback flag, not the player's: start and resume set it, while stop,
	 * pause, errors and playerStopped clear it.
	 */
	boolean mIsPlaying;
	
	/**
	 * Length in whole seconds; 0 means not yet known, which makes getDuration probe the file.
	 */
	int mDuration;
	
	boolean mIsPlayAuto = true; // play automatically when the audio file is downloaded completely.
	
	boolean mIsForLesson = true;

	String TAG = "AudioInfo";
	
	public AudioInfo(String filename, String Dir, String downloadUrl, boolean isForLesson) {
		mIsForLesson = isForLesson;
		init(filename, Dir, downloadUrl);
	}

	/**
	 * The path is passed as the root directory with an empty name and no URL, so status is only
	 * set when a file already exists there.
	 */
	public AudioInfo(String filePath, boolean isForLesson) {
		this("", filePath, null, isForLesson);
	}

	public AudioInfo(String filename, String downloadUrl) {
		this(filename, FileManager.getExTmpAudioDirPath(), downloadUrl, true);
	}

	private void init(String filename, String Dir, String downloadUrl) {
		needRequestFilesize = false;
		setOriUrl(downloadUrl);
		setFileName(filename);
		setFileRootDir(Dir);
		
		// When the external storage check for 1024 * 100 fails, the file is placed in the internal
		// temp audio directory instead.
		if( !HardWare.isSDCardEnoughSpace(1024 * 100) ){
			setFileRootDir(FileManager.getInTmpAudioDirPath());
		}
		
		String path = getFilePath();
		if( GenConstant.DEBUG ){
			Log.d(TAG, "path : " + path );
		}

		
		// In lesson mode, a non-empty file whose job is neither at progress 100 nor in status 3
		// counts as incomplete and is deleted so it is fetched again.
		if (mIsForLesson && getDownloadJobProgress() != 100 && getDownloadJobStatus() != 3 && FileManager.getFileSize(getFilePath()) > 0 ) {
			deleteFile(1);
		}
		
		// Read after the deletion above, so a removed partial file gives 0 here.
		long filesize = FileManager.getFileSize(path);		
		if( GenConstant.DEBUG ){
			Log.d(TAG, "filesize : " + filesize + "  download Url : " + downloadUrl );
		}
		// Existing data sets total and current size to the file size with status 4; no file but a
		// URL gives total 0 and status 1; with neither, status is left as inherited.
		if (filesize > 0) {
			setTotalSize(filesize);
			setStatus(4);
		} else if (downloadUrl != null) {
			setTotalSize(0);
			setStatus(1);
		}
		setCurSize(filesize);

		
		mDuration = 0;
		
		
		setDownloadListener(new DownloadListener() {
			@Override
			public void FileSizeUpdate(String DownUrl) {
				// do nothing.
			}
			
			@Override
			public void DownLoadUpdate(String DownUrl) {
				// do nothing.
			}
			
			@Override
			public void DownLoadFinish(String downurl) {
				if( GenConstant.DEBUG ){
					Log.e(TAG, "DownLoadFinish callback, " + this );
				}
				
				// Auto play passes false, so the end of the track stops and releases the player
				// instead of replaying it.
				if( mIsPlayAuto ){
					startByMPlayer(false);
				}

				if (mCallbacklistener != null) {
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);
					mCallbacklistener.onAudioLoadFinished(AudioInfo.this);
				}
			}

			@Override
			public void DownLoadException(String downurl) { // fail to download
				if (mCallbacklistener != null) {
					mCallbacklistener.onAudioLoadFailure(AudioInfo.this);
				}
			}
		});
		
		updateDownloadJobProgress();
		updateStatusToDatabase();
	}
	
	public void setPlayAuto(boolean autoPlay ){
		mIsPlayAuto = autoPlay;
	}

	public void setOnPlayCompletionListener(OnPlayCompletionListener listener) {
		mCallbacklistener = listener;
	}

	public void setDuration(int secound){
		mDuration = secound;
	}
	
	/**
	 * Probes a throwaway MediaPlayer only while the value is 0 and the file exists; milliseconds
	 * are truncated to seconds, e.g. 83500 ms gives 83. On failure the value stays 0, so the next
	 * call tries again, and the probe player is released either way.
	 */
	public int getDuration(){
		if( mDuration == 0 && FileManager.isFileExist(getFilePath()) ){
			MediaPlayer m = new MediaPlayer();
			try{
				m.setAudioStreamType(AudioManager.STREAM_MUSIC);
				m.setDataSource(getFilePath());
				m.prepare();
				mDuration = m.getDuration()/1000;
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				m.release();
			}
			
		}
		
		return mDuration;
	}
	
	/**
	 * Whole seconds; returns 0 while paused or stopped, because pauseByMPlayer clears mIsPlaying.
	 */
	public int getCurPosition() {
		int cp =0;
		if (mIsPlaying && mMediaPlayer != null) {
			cp = mMediaPlayer.getCurrentPosition()/1000;
		}
		
		return cp;
	}

	@Override
	public void Release() {
		mCallbacklistener = null;
		setDownloadListener(null);
		
		stopDownload(); 
		stopPlayByMPlayer();
		
		// stopPlayByMPlayer only releases when mIsPlaying is set, so a paused player is released
		// here.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
	}
	
	@Override
	public void setOriUrl(String Url) {
		oriUrl = Url;
		DownloadUrl = Url;
	}
	
	public boolean isPlaying(){
		return mIsPlaying;
	}
	
	/**
	 * Toggles playback for a downloaded file or starts a missing download, and onAudioStop is
	 * always sent first. Returns 1 only when a finished file fails to start, otherwise 0; while a
	 * download is already running nothing else happens.
	 */
	public int playByDownload(){
		int err = 0;
		if ( mCallbacklistener != null ) {
			mCallbacklistener.onAudioStop(AudioInfo.this);
		}
		
		if (isFinished()) {
			if (!mIsPlaying) {
				if (mCallbacklistener != null) {
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);
				}
				boolean isPlayStarted = startByMPlayer(false);
				if( isPlayStarted ){
					if (mCallbacklistener != null) {
						mCallbacklistener.onAudioPlaying(AudioInfo.this);
					}
				}else{
					if (mCallbacklistener != null) {
						mCallbacklistener.onAudioPlayCompleted(AudioInfo.this);
					}
					err = 1;
				}
			} else {
				stopPlayByMPlayer();
				if (mCallbacklistener != null) {
					mCallbacklistener.onAudioPlayCompleted(AudioInfo.this);
				}
			}
		} else {
			if( !isDownloadRunning() ){
				if (mCallbacklistener != null) {
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);
					mCallbacklistener.onAudioLoading(AudioInfo.this);
				}
				startDownload();
			}
		}
		
		return err;
	}
	
	/**
	 * Builds a fresh MediaPlayer, prepares it synchronously and starts it, and isResumeplay
	 * chooses looping or stopping on completion. Any exception sends onCompletion and clears the
	 * flag, so the return value tells whether playback is running; if already playing it returns
	 * true at once.
	 */
	public boolean startByMPlayer(boolean isResumeplay) {
		if (!mIsPlaying) {
			try {
				mMediaPlayer = new MediaPlayer();
				mIsPlaying = true;
				
				if( GenConstant.DEBUG ){
					Log.e(TAG, "isPlaying = true");
				}
				
				if( !Validator.isEffective(mFilePath) ){
					mFilePath = getFilePath();
				}
				mMediaPlayer.setDataSource( mFilePath );
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mIsPlaying = true;
				
				startCompletionListener(isResumeplay);
			} catch (Exception e) {
				e.printStackTrace();
				if (mCallbacklistener != null) {
					mCallbacklistener.onCompletion();
				}
				mIsPlaying = false;
				if( GenConstant.DEBUG ){
					Log.e(TAG, "isPlaying = false");
				}
			}
		}

		return mIsPlaying;
	}

	public void stopPlayByMPlayer() {
		if (mIsPlaying && mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				mIsPlaying = false;
			} catch (Exception e) {
				if( GenConstant.DEBUG ){
					Log.e(TAG, "mediaPlayer stop exception");
				}
			}

			// Released and nulled even if stop threw.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Continues the player kept by pauseByMPlayer; after stopPlayByMPlayer the player is null and
	 * nothing happens.
	 */
	public void resumeByMPlayer() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.start();
			} catch (Exception e) {
				if( GenConstant.DEBUG ){
					Log.e(TAG, "mediaPlayer stop exception");
				}
			}

			mIsPlaying = true;
		}
	}
	
	/**
	 * Keeps the player so resumeByMPlayer can continue from the same position.
	 */
	public void pauseByMPlayer() {
		if (mIsPlaying && mMediaPlayer != null) {
			try {
				mMediaPlayer.pause();
			} catch (Exception e) {
				if( GenConstant.DEBUG ){
					Log.e(TAG, "mediaPlayer stop exception");
				}
			}
			mIsPlaying = false;
		}
	}

	private void startCompletionListener(final boolean isResumeplay) {
		if (mMediaPlayer != null) {
			if( GenConstant.DEBUG ){
				Log.d(TAG, "startCompletionListener");
			}
			
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					
					// With isResumeplay, calling start on a completed MediaPlayer replays from the
					// beginning, so the track loops; otherwise the player is stopped and released
					// and the listener is told.
					if( isResumeplay ){
						resumeByMPlayer();
					}else{
						stopPlayByMPlayer();
						
						if (mCallbacklistener != null) {
							mCallbacklistener.onAudioPlayCompletedForCompletionListener(AudioInfo.this);
						}
					}
					
				}
			});
		}
	}

	@Override
	public String toString() {
		return "AudioInfo, " + "duration = " + mDuration + ", " + super.toString();
	}

	@Override
	public void playerException(Throwable error) {
		if( GenConstant.DEBUG ){
			Log.e(TAG, " playerException: " + error);
		}
		
		if (mCallbacklistener != null) {
			mCallbacklistener.onCompletion();
		}
		
		stopPlayByMPlayer();
		mIsPlaying = false;
	}

	@Override
	public void playerMetadata(String arg0, String arg1) {
		 
	}
	
	@Override
	public void playerPCMFeedBuffer(boolean arg0, int arg1, int arg2) {
		 
	}

	@Override
	public void playerStarted() {
		 
	}

	/**
	 * Only clears the flag and notifies; the MediaPlayer is left in place.
	 */
	@Override
	public void playerStopped(int reason) {
		if( GenConstant.DEBUG ){
			Log.e(TAG, " playerStopped: " + reason);
		}
		mIsPlaying = false;
		
		if( GenConstant.DEBUG ){
			Log.e(TAG, "isPlaying = false");
		}
		
		if (mCallbacklistener != null) {
			mCallbacklistener.onCompletion();
		}
	}

}
