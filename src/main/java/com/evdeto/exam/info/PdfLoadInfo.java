/*
 * A PDF download job. Every constructor leads to init, which picks the folder and falls back to
 * the internal temp PDF folder when the SD card check fails. It deletes an existing file when
 * asked, then sets the state from the disk: a non-empty file is marked complete, otherwise a given
 * URL queues a download. A listener passes completion and failure on to the
 * OnLoadCompletionListener set later. startload starts only when no download is running, and
 * Release detaches the listeners and stops.
 */
package com.evdeto.exam.info;

import com.evdeto.download.DownloadJobInfo;
import com.evdeto.download.DownloadListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.HardWare;

/**
 * @brief 该类主要用于考试系统的pdf文件下载
 */
public class PdfLoadInfo extends DownloadJobInfo {
	String TAG = "PdfLoadInfo";
	String mFilePath;
	OnLoadCompletionListener mCallbacklistener;

	public PdfLoadInfo(String filePath) {
		// filePath is used as the folder, with an empty file name and no URL. needDeleteFirst is
		// false, so an existing file is kept and reported by its size.
		this("", filePath, null, false);
	}

	public PdfLoadInfo(String filename, String urlPath) {
		// Uses the external temp PDF folder and, through the three-argument init, deletes any
		// existing file first.
		this(filename, FileManager.getExTmpPdfDirPath(), urlPath);
	}

	/**
	 * Like the two-argument constructor, but needDeleteFirst chooses whether an existing file is
	 * deleted first.
	 */
	public PdfLoadInfo(String filename, String urlPath, boolean needDeleteFirst) {
		this(filename, FileManager.getExTmpPdfDirPath(), urlPath, needDeleteFirst);
	}

	public PdfLoadInfo(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl);
	}

	public PdfLoadInfo(String filename, String Dir, String downloadUrl, boolean needDeleteFirst) {
		init(filename, Dir, downloadUrl, needDeleteFirst);
	}

	private void init(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl, true);
	}

	private void init(String filename, String Dir, String downloadUrl, boolean needDeleteFirst) {
		needRequestFilesize = false;
		setFileName(filename);
		setFileRootDir(Dir);
		// 外部存储空间不足时改用内部目录
		if (!HardWare.isSDCardEnoughSpace(102400L)) {
			setFileRootDir(FileManager.getInTmpPdfDirPath());
		}
		String filePath = getFilePath();
		// Deletion happens only when the file exists and the caller asked for it.
		if (FileManager.isFileExist(filePath) && needDeleteFirst) {
			FileManager.deleteFile(filePath);
		}
		long hasCount = FileManager.getFileSize(filePath);

		// For example, an existing 5000-byte file sets the total and current size to 5000 and
		// status 4, and the URL is not stored.
		if (hasCount > 0) {
			setTotalSize(hasCount);
			setStatus(4);
		} else {
			// With a null URL and no file, both the URL and the status are left unset.
			if (null != downloadUrl) {
				setOriUrl(downloadUrl);
				setTotalSize(0L);
				setStatus(1);
			}
		}
		setCurSize(hasCount);

		setDownloadListener(new DownloadListener() {
			@Override
			public void FileSizeUpdate(String url) {
			}
			
			@Override
			public void DownLoadUpdate(String url) {
			}
			
			@Override
			public void DownLoadFinish(String url) {
				// mCallbacklistener is read when the callback runs, so a listener set after
				// construction still gets called; after Release, nothing is called.
				if (null != mCallbacklistener)
					mCallbacklistener.onLoadFinished(PdfLoadInfo.this);
			}
			
			@Override
			public void DownLoadException(String url) {
				if (null != mCallbacklistener)
					mCallbacklistener.onLoadFailure(PdfLoadInfo.this);
			}
		});
	}

	public void startload() {
		if (!isDownloadRunning())
			startDownload();
	}

	public void setOnLoadCompletionListener(OnLoadCompletionListener listener) {
		mCallbacklistener = listener;
	}

	public static interface OnLoadCompletionListener {
		public void onLoadFinished(PdfLoadInfo result);
		public void onLoadFailure(PdfLoadInfo result);
	}

	@Override
	public void setOriUrl(String Url) {
		this.oriUrl = Url;
		// The URL is stored both as oriUrl and as DownloadUrl.
		DownloadUrl = Url;
	}

	public void Release() {
		// The listeners are cleared before stopDownload, so stopping calls neither callback here.
		mCallbacklistener = null;
		setDownloadListener(null);
		stopDownload();
	}
}
