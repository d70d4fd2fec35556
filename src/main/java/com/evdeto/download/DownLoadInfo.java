/*
 * Wraps one file download job. Construction picks the target directory, falling back to internal
 * storage when external space is short, and can delete an existing file. It then sets the size and
 * status from what is already on disk. An anonymous listener installed in init passes the base
 * job's events on to two optional listeners, each given this object. Callers attach listeners and
 * call startload, and Release detaches them and stops the job.
 */
package com.evdeto.download;

import android.util.Log;

import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

public class DownLoadInfo extends DownloadJobInfo {

	String TAG = "PdfLoadInfo";
	String mFilePath;
	OnLoadCompletionListener mCallbacklistener;
	OnLoadUpdateListener mLoadUpdatelistener;

	public DownLoadInfo(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl);
	}

	public DownLoadInfo(String filename, String Dir, String downloadUrl,
			boolean needDeleteFirst) {
		init(filename, Dir, downloadUrl, needDeleteFirst);
	}

	public DownLoadInfo(String filePath) {
		// Passes an empty name, the path as directory, no URL and no deletion, so only an existing
		// file sets a size and status.
		this("", filePath, null, false);
	}

	public DownLoadInfo(String filename, String downloadUrl) {
		this(filename, FileManager.getExTmpPdfDirPath(), downloadUrl);
	}

	public DownLoadInfo(String filename, String downloadUrl, boolean needDeleteFirst) {
		this(filename, FileManager.getExTmpPdfDirPath(), downloadUrl, needDeleteFirst);
	}

	private void init(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl, true);
	}
	
	private void init(String filename, String Dir, String downloadUrl, boolean needDeleteFirst) {
		needRequestFilesize = false;
		setFileName(filename);
		setFileRootDir(Dir);

		// The check uses 100L * 1024L = 102400. It must run before getFilePath so that the path
		// uses the chosen directory.
		if (!HardWare.isSDCardEnoughSpace(100L * 1024L)) {
			setFileRootDir(FileManager.getInTmpPdfDirPath());
		}
		String path = getFilePath();
		if (GenConstant.DEBUG) {
			Log.d(TAG, "path : " + path);
		}
		if (FileManager.isFileExist(path) && needDeleteFirst ) {
			FileManager.deleteFile(path);
		}

		long filesize = FileManager.getFileSize(path);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "filesize : " + filesize + "  download Url : "+ downloadUrl);
		}

		// A non-empty file counts as loaded: for example 5000 bytes gives total 5000 and status 4.
		// With no file but a URL, the status is 1 with total 0, and with neither, no status is
		// set.
		if (filesize > 0) {
			setTotalSize(filesize);
			setStatus(4);
		} else if (downloadUrl != null) {
			setOriUrl(downloadUrl);
			setTotalSize(0);
			setStatus(1);
		}
		// Runs in every case, so the current size matches the file on disk.
		setCurSize(filesize);
		setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String url) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "FileSizeUpdate callback, " + this);
				}
				if (mLoadUpdatelistener != null) {
					mLoadUpdatelistener.onFileSizeUpdate(DownLoadInfo.this);
				}
			}

			@Override
			public void DownLoadUpdate(String url) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "FileSizeUpdate callback, " + this);
				}

				if (mLoadUpdatelistener != null) {
					mLoadUpdatelistener.onDownLoadUpdate(DownLoadInfo.this);
				}
			}

			@Override
			public void DownLoadFinish(String url) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "DownLoadFinish callback, " + this);
				}
				if (mCallbacklistener != null) {
					mCallbacklistener.onLoadFinished(DownLoadInfo.this);
				}
			}

			@Override
			public void DownLoadException(String url) {
				if (mCallbacklistener != null) {
					mCallbacklistener.onLoadFailure(DownLoadInfo.this);
				}
			}
		});
	}

	public void startload() {
		// Prevents a second start while the job is already running.
		if (!isDownloadRunning()) {
			startDownload();
		}
	}

	public static interface OnLoadCompletionListener {
		void onLoadFinished(DownLoadInfo info);

		void onLoadFailure(DownLoadInfo info);
	}

	public static interface OnLoadUpdateListener {
		void onFileSizeUpdate(DownLoadInfo info);

		void onDownLoadUpdate(DownLoadInfo info);
	}

	public void setOnLoadCompletionListener(OnLoadCompletionListener listener) {
		mCallbacklistener = listener;
	}

	public void setOnLoadUpdateListener(OnLoadUpdateListener listener) {
		mLoadUpdatelistener = listener;
	}

	/**
	 * Clears every listener before stopping, so the callbacks above find null fields and forward
	 * nothing.
	 */
	public void Release() {
		mCallbacklistener = null;
		mLoadUpdatelistener = null;
		setDownloadListener(null);
		stopDownload();
	}

	@Override
	public void setOriUrl(String Url) {
		super.oriUrl = Url;
		super.DownloadUrl = Url;
	};

}
