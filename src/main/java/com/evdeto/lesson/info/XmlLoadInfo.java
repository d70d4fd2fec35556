/*
 * A download job for an XML file that, when constructed, works out where the file lives, checks
 * whether it is already on disk and sets the job's sizes and status to match. Download callbacks
 * are forwarded to an OnLoadCompletionListener that can be registered at any time after
 * construction; startload begins the transfer and Release detaches the listener and stops it.
 */
package com.evdeto.lesson.info;

import android.util.Log;

import com.evdeto.download.DownloadJobInfo;
import com.evdeto.download.DownloadListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class XmlLoadInfo extends DownloadJobInfo {

	String TAG = "XmlInfo";

	String mFilePath;
	OnLoadCompletionListener mCallbacklistener;
	boolean mIsForLesson = true;
	private boolean parsered;

	public interface OnLoadCompletionListener {
		public void onLoadFinished(XmlLoadInfo info);
		public void onLoadFailure(XmlLoadInfo info);
	}

	public XmlLoadInfo(String file, String Dir, String downloadUrl) {
		init(file, Dir, downloadUrl);
	}
	
	/**
	 * mIsForLesson is assigned before init because init reads it when deciding whether to delete
	 * an existing file.
	 */
	public XmlLoadInfo(String file, String Dir, String downloadUrl, boolean bcourseware) {
		mIsForLesson = bcourseware;
		init(file, Dir, downloadUrl);
	}
	
	public boolean isParsered() {
		return parsered;
	}

	public void setParsered(boolean parsered) {
		this.parsered = parsered;
	}

	/**
	 * The path is passed as the directory, with an empty file name and a null URL, so when no file
	 * exists the status is left untouched.
	 */
	public XmlLoadInfo(String localfile) {
		this("", localfile, null);
	}
	public XmlLoadInfo(String localfile, boolean bcourseware) {
		this("", localfile, null, bcourseware);
	}

	public XmlLoadInfo(String file, String downloadUrl) {
		this(file, FileManager.getExTmpXmlDirPath(), downloadUrl);
	}

	private void init(String file, String Dir, String downloadUrl) {
		needRequestFilesize = false;
		setOriUrl(downloadUrl);
		setFileName(file);
		setFileRootDir(Dir);
		// If the SD card lacks room for 100*1024, the file goes to the internal temp XML directory
		// instead of Dir.
		if (!HardWare.isSDCardEnoughSpace(100*1024)) {
			setFileRootDir(FileManager.getInTmpXmlDirPath());
		}
		String path = getFilePath();
		if (GenConstant.DEBUG)
			Log.d(TAG, "path : " + path);
		// For lesson files, a non-empty file whose job is neither at progress 100 nor in status 3
		// is deleted before the size check below.
		if (mIsForLesson)
			if (getDownloadJobProgress()!= 100 && getDownloadJobStatus() != 3) {
				if (FileManager.getFileSize(getFilePath())>0)
					deleteFile(1);
			}
		
		long filesize = FileManager.getFileSize(path);
		if (GenConstant.DEBUG)
			Log.d(TAG, "filesize : " + filesize +"  download Url : " + downloadUrl);
		// An existing file sets status 4 with its size as the total. With no file but a URL, the
		// status is 1 and the total 0. With neither, the status stays as it was.
		if (filesize>0) {
			setTotalSize(filesize);
			setStatus(4);
		}
		else if (downloadUrl != null) {
			setTotalSize(0);
			setStatus(1);
		}
		setCurSize(filesize);
		// mCallbacklistener is read at callback time and checked for null, so a listener set
		// later, or cleared by Release, takes effect.
		setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String url) {
			}

			@Override
			public void DownLoadUpdate(String url) {
			}

			@Override
			public void DownLoadFinish(String url) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "DownLoadFinish callback, " + this);
				if (null != mCallbacklistener)
					mCallbacklistener.onLoadFinished(XmlLoadInfo.this);
			}

			@Override
			public void DownLoadException(String url) {
				if (null != mCallbacklistener)
					mCallbacklistener.onLoadFailure(XmlLoadInfo.this);
			}

		});
		updateDownloadJobProgress();
		updateStatusToDatabase();
	}

	//启动下载
	public void startload() {
		if (!isDownloadRunning()){
			startDownload();
		}
	}

	//注册下载回调
	public void setOnLoadCompletionListener(OnLoadCompletionListener listener) {
		mCallbacklistener = listener;
	}

	/**
	 * The listener references are cleared before stopping, so stopping the download does not call
	 * back into the old listener.
	 */
	public void Release() {
		mCallbacklistener = null;
		setDownloadListener(null);
		stopDownload();
	}
	
	/**
	 * Keeps the original URL and the download URL the same.
	 */
	@Override
	public void setOriUrl(String Url) {
		oriUrl = Url;
		DownloadUrl = Url;
	}
}
